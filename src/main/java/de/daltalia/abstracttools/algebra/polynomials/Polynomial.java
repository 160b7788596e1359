package de.daltalia.abstracttools.algebra.polynomials;

import de.daltalia.abstracttools.algebra.ComplexField;
import de.daltalia.abstracttools.algebra.ComplexNumber;
import de.daltalia.abstracttools.algebra.Field;
import de.daltalia.abstracttools.algebra.FieldElement;
import de.daltalia.abstracttools.algebra.MathVector;
import de.daltalia.abstracttools.algebra.RealField;
import de.daltalia.abstracttools.algebra.Ring;
import de.daltalia.abstracttools.algebra.RingElement;

import java.util.Hashtable;
import java.util.Map;

/**
 * Sparse polynomial: coefficients maps exponent to coefficient. Loops run over 0..degree and skip
 * absent keys, so gaps are allowed.
 */
public class Polynomial extends RingElement{

	/**
	 * Depends on the constructor: the last vararg index, the largest map key, or the last nonzero
	 * vector entry. Stored zeros are not trimmed, so this can exceed the true degree.
	 */
	protected int degree;
	
	protected PolynomialRing polRing;
	
	/**
	 * Absent keys mean zero, but zero coefficients may also be stored explicitly.
	 */
	protected Hashtable<Integer,RingElement> coefficients;
	
	/**
	 * Stellt das durch den Vektor coefficients gegebene Polynom da. Die i-te 
	 * Koordinate von coefficients ist der Koeffizient von x hoch i.
	 *  
	 * @param coefficients Koeffizienten des Polynoms.
	 */
	public Polynomial(PolynomialRing r,RingElement... coefficients){
		// Zero coefficients are stored as given, so trailing zeros raise the degree: (r, a, b,
		// zero) has degree 2. Empty varargs give degree 0 and an empty table.
		this.polRing = r;
		this.coefficients = new Hashtable<Integer,RingElement>();
		int exp = 0;
		for(RingElement re: coefficients){
			this.coefficients.put(exp, re);
			exp++;
		}
		this.degree = exp-1;
		if(coefficients.length == 0){
			this.degree = 0;
		}
	}
	
	/**
	 * Stellt das durch den Vektor coefficients gegebene Polynom da. Die i-te 
	 * Koordinate von coefficients ist der Koeffizient von x hoch i.
	 *  
	 * @param coefficients Koeffizienten des Polynoms.
	 */
	public Polynomial(PolynomialRing r,Map<Integer,RingElement> coefficients){
		this.polRing = r;
		this.coefficients = new Hashtable<Integer,RingElement>();
		// Starting at 0 makes an empty map yield degree 0. Entries are copied as references into a
		// new table.
		int largestExp = 0;
		for(Integer exp : coefficients.keySet()){
			this.coefficients.put(exp, coefficients.get(exp));
			if(exp > largestExp){largestExp = exp;}
		}
		this.degree = largestExp;
	}
	
	public Polynomial(MathVector coefficients){
		Field F = coefficients.getField();
		// Only the complex and real fields are accepted. Any other field throws before any
		// coefficient is read.
		if(F.equals(ComplexField.K)){
			this.polRing = PolynomialRing.ComplexPolynomialRing;
		}else if(F.equals(RealField.K)){
			this.polRing = PolynomialRing.RealsPolynomialRing;
		}else{
			throw new IllegalArgumentException("Unknown field: "+F);
		}
		this.coefficients = new Hashtable<Integer,RingElement>();
		this.degree = 0;//Grad = letzter Koeffizient
		for(int i=0;i<coefficients.getDimension();i++){
			RingElement c = coefficients.get(i);
			// Zero entries are dropped, so degree ends at the last nonzero index. An all-zero
			// vector gives degree 0 and an empty table.
			if (polRing.getBaseRing().getAdditiveNeutral().equals(c)){//Koeffizient ist kein Element von coefficients
				//Null-Koeffizienten werden weggeworfen (trim)
			}else{
				this.coefficients.put(i, c);
				degree = i;
			}
		}
		
	}
	
	/**
	 * Gibt den Grad des Polynoms zurueck. Das ist der hoechste Exponent der 
	 * formalen Variable.
	 * 
	 * @return Grad des Polynoms.
	 */
	public int getDegree(){
		return degree;
	}
	
	/**
	 * Any exponent without an entry, including one above degree or a negative one, yields the base
	 * ring's zero.
	 */
	public RingElement getCoefficient(int exponent){
		RingElement e = coefficients.get(exponent);
		if (e == null){
			e = this.polRing.getBaseRing().getAdditiveNeutral();
		}
		return e;
	}
	
	@Override
	public Ring getRing(){
		return this.polRing;
	}
	
	/**
	 * Returns the live table, not a copy. Changing it changes this polynomial without updating
	 * degree.
	 */
	public Hashtable<Integer,RingElement> getCoefficients(){
		return this.coefficients;
	}

	
	@Override
	public RingElement getAdditiveInverse(){
		// Keeps every stored exponent, including stored zeros, so the degree is preserved.
		Hashtable<Integer,RingElement> c = new Hashtable<Integer,RingElement>();
		for(Integer exp : coefficients.keySet()){
			c.put(exp, coefficients.get(exp).getAdditiveInverse());
		}
		return new Polynomial(this.polRing,c);
	}
	
	/**
	 * Setzt in das Polynom ein weiteres Polynom ein, d.h. this(p(x)).
	 * 
	 * @param p
	 */
	public Polynomial substitute(Polynomial p){
		Hashtable<Integer, RingElement> r = new Hashtable<Integer, RingElement>();
		// Starts from the zero polynomial of the same ring: no coefficients, degree 0.
		Polynomial q = new Polynomial(this.polRing);
		for (int i=0;i<=degree;i++){
			RingElement f = coefficients.get(i);//Koeffizient von x hoch i
			// Absent exponents add nothing. A stored zero still adds a zero multiple of p^i.
			if (f != null){
				Polynomial r1 = ((Polynomial) p.pot(i)).multSkalar(f);
				//Polynom der Form f*p(x)^i
				q = (Polynomial) q.add(r1);
			}
		}
		return q;
	}
		
	/**
	 * Berechnet das Polynom fuer einen speziellen Wert.
	 * 
	 * @param x Stelle
	 * @return Funktionswert.
	 */
	public RingElement eval(FieldElement x){
		// The zero polynomial evaluates to the base ring's zero.
		RingElement r = this.polRing.getBaseRing().getAdditiveNeutral();
		for(int i=0;i<=degree;i++){
			RingElement c = coefficients.get(i);
			if (c == null || polRing.getBaseRing().getAdditiveNeutral().equals(c)){
				continue;
			}
			r = r.add(c.mult(x.pot(i)));
		}
		return r;
	}
	
	/**
	 * @return the vector representation of the point in the codomain of the discrete
	 * Fourier Transformation, i.e. F(a_0,a_1,...,a_n) = (f(eps^0),f(eps^1),f(eps^2),...) with 
	 * eps = e^(-2*pi*i/(n+1))
	 */
	public MathVector fourierTransform(){
		
		if(!this.polRing.getBaseRing().equals(ComplexField.K)){
			throw new RuntimeException("Can only transform complex polynomials.");
		}
		// One value per exponent 0..degree, so n = degree+1 and stored leading zeros change n. For
		// point i the angle is -2*pi*i/n. Degree 3 gives angles 0, -pi/2, -pi, -3*pi/2.
		MathVector v = new MathVector(ComplexField.K, this.degree+1);
		for(int i = 0;i<=this.degree;++i){
			ComplexNumber cn = (ComplexNumber)this.eval(ComplexField.exp(0, (double)-2*Math.PI/(double)(this.degree+1)*i));
			v.set(i, cn);
		}
		return v;
		
	}
	
	public MathVector inverseFourierTransform(){
		if(!this.polRing.getBaseRing().equals(ComplexField.K)){
			throw new RuntimeException("Can only transform complex polynomials.");
		}
		MathVector v = new MathVector(ComplexField.K, this.degree+1);
		for(int i = 0;i<=this.degree;++i){
			// Same points with a positive angle, each value then scaled by 1/(degree+1). Degree 3
			// divides by 4.
			ComplexNumber cn = (ComplexNumber)this.eval(ComplexField.exp(0, (double)2*Math.PI/(double)(this.degree+1)*i));
			cn = (ComplexNumber)cn.mult(new ComplexNumber(this.degree+1,0).getMultiplicativeInverse());
			v.set(i, cn);
		}
		return v;
	}
	
	
	/**
	 * Multipliziert das Polynom mit einem Skalar.
	 * 
	 * @param c Skalar mit dem das Polynom multipliziert werden soll.
	 * @return Polynom multipliziert mit c.
	 */
	public Polynomial multSkalar(RingElement c){
		Hashtable<Integer,RingElement> co = new Hashtable<Integer,RingElement>();
		for(Integer exp : coefficients.keySet()){
			co.put(exp, coefficients.get(exp).mult(c));
		}
		return new Polynomial(this.polRing,co);
	}
	
	/**
	 * Multipliziert das Polynom mit einem anderen Polynom.
	 * 
	 * @param p Polynom.
	 * @return Produkt der beiden Polynome.
	 */
	public Polynomial mult(Polynomial p){
		// Degrees 2 and 1 give d = 3 and four coefficients. c[i] sums a_j*b_(i-j) for j <= i, and
		// out-of-range terms read as zero. Every exponent 0..d is stored, zeros included.
		int d = degree+p.degree;
		RingElement[] c = new RingElement[d+1];
		for(int i=0;i<=d;i++){
			c[i] = this.polRing.getBaseRing().getAdditiveNeutral();//Startwert
			for(int j=0;j<=i;j++){
				RingElement e1 = this.getCoefficient(j);
				RingElement e2 = p.getCoefficient(i-j);
				c[i] = c[i].add(e1.mult(e2));
			}
		}
		return new Polynomial(this.polRing,c);
	}
	
	@Override
	public String toString(){
		String s = "";
		for (int i = 0; i <= degree; i++) {
			RingElement c = this.coefficients.get(i);
			if (c == null){continue;}
			if(this.polRing.getBaseRing().getAdditiveNeutral().equals(c)){continue;}
			// A coefficient equal to one is left out for x terms: coefficients 3, 0, 1 print as "3
			// + x^2".
			if(!this.polRing.getBaseRing().getMultiplicativeNeutral().equals(c) || i == 0){
				s += c.toString();
				if(i > 0){
					s+="*";
				}
			}
			if(i > 0){
				s += "x";
				if (i != 1) {
					s += "^" + i;
				}
			}
			s += " + ";
		}
		// The zero polynomial has no terms and prints as the zero of the base ring.
		if (s.equals("")) {
			return this.polRing.getBaseRing().getAdditiveNeutral().toString();
		}
		// Cuts the trailing " + " left by the last term.
		return s.substring(0, s.length() - 3);
	}
}
