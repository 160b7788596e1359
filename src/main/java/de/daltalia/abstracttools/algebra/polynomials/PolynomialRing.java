/*
 * Ring of polynomials over a base ring, offered as two shared instances over the real and complex
 * fields. Each builds its zero, an empty coefficient table, and its one, a constant term with the
 * base ring's one, once at construction. add merges coefficient tables exponent by exponent; mult
 * convolves coefficients read through getCoefficient, which gives the base zero for absent
 * exponents. Both return new Polynomials bound to this ring.
 */
package de.daltalia.abstracttools.algebra.polynomials;

import de.daltalia.abstracttools.algebra.ComplexField;
import de.daltalia.abstracttools.algebra.RealField;
import de.daltalia.abstracttools.algebra.Ring;
import de.daltalia.abstracttools.algebra.RingElement;

import java.util.Hashtable;

public class PolynomialRing implements Ring {

	private Ring baseRing;
	
	public static final PolynomialRing RealsPolynomialRing = new PolynomialRing(RealField.K);
	public static final PolynomialRing ComplexPolynomialRing =	new PolynomialRing(ComplexField.K);
	
	private Polynomial addNeutral;
	private Polynomial multNeutral;
	
	/**
	 * Private, so the two static instances are the only rings; the identity check in add relies on
	 * this.
	 */
	private PolynomialRing(Ring base){
		this.baseRing = base;
		this.addNeutral = new Polynomial(this,new Hashtable<Integer,RingElement>());
		Hashtable<Integer,RingElement> mn = new Hashtable<Integer,RingElement>();
		mn.put(0, this.baseRing.getMultiplicativeNeutral());
		this.multNeutral = new Polynomial(this,mn);
	}
	
	public Ring getBaseRing(){
		return this.baseRing;
	}
	
	@Override
	public RingElement add(RingElement first, RingElement second) {
		Polynomial pf = (Polynomial)first;
		Polynomial ps = (Polynomial)second;
		
		if(first.getRing() != this || second.getRing() != this){
			throw new IllegalArgumentException("Cannot add elements of another ring.");
		}
		
		Hashtable<Integer,RingElement> c1 = pf.getCoefficients();
		Hashtable<Integer,RingElement> c2 = ps.getCoefficients();
		
		Hashtable<Integer,RingElement> cn = new Hashtable<Integer,RingElement>();
		// Copying the first table keeps both operands unchanged; e.g. {0:1,1:2} plus {1:3,2:1}
		// gives {0:1,1:5,2:1}.
		cn.putAll(c1);
		
		for(Integer exp : c2.keySet()){
			RingElement k = cn.get(exp);
			if(k == null){
				cn.put(exp, c2.get(exp));
			}else{
				RingElement l = c2.get(exp);
				cn.put(exp, k.add(l));
			}
		}
		return new Polynomial(this,cn);
	}

	@Override
	public RingElement getAdditiveNeutral() {
		return this.addNeutral;
	}

	@Override
	public RingElement getMultiplicativeNeutral() {
		return this.multNeutral;
	}

	@Override
	public RingElement mult(RingElement first, RingElement second) {
		Polynomial pf = (Polynomial)first;
		Polynomial ps = (Polynomial)second;
		
		Hashtable<Integer,RingElement> cn = new Hashtable<Integer,RingElement>();
		
		// Each pair of exponents i, j adds its product into slot i+j; for (1+x)(1+x), slot 1 gets
		// 1*1+1*1 = 2.
		for(int i=0;i<=pf.getDegree();i++){
			for(int j=0;j<=ps.getDegree();j++){
				RingElement actNew = cn.get(i+j);
				if(actNew == null){
					actNew = this.baseRing.getAdditiveNeutral();
				}
				actNew = actNew.add(ps.getCoefficient(j).mult(pf.getCoefficient(i)));
				
				cn.put(i+j,actNew);
			}
		}
		
		return new Polynomial(this,cn);
	}

}
