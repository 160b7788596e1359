package de.daltalia.abstracttools.algebra.polynomials;

import de.daltalia.abstracttools.algebra.RealNumber;
import de.daltalia.abstracttools.algebra.RingElement;

import java.util.Hashtable;

/**
 * Diese Klasse implementiert Polynome von
 * der Menge der reelen Zahlen auf RR. Die Koeffizienten der Polynome werden
 * in einer Hashtable gespeichert, wobei der Schluessel den Exponent der 
 * formalen Variable bezeichnet. Zudem wird der Grad des Polynoms in einer 
 * Ganzzahl gespeichert.
 * 
 */
public class RealPolynomial extends Polynomial{

	/**
	 * Stellt das durch den Vektor coefficients gegebene Polynom da. Die i-te 
	 * Koordinate von coefficients ist der Koeffizient von x hoch i.
	 *  
	 * @param coefficients Koeffizienten des Polynoms.
	 */
	public RealPolynomial(double... coefficients){
		// The table built by the empty super call is replaced here.
		super(PolynomialRing.RealsPolynomialRing);
		this.coefficients = new Hashtable<Integer,RingElement>();
		int exp = 0;
		// Every value is wrapped, zeros included. RealPolynomial(1, 0, 2) is 1 + 2x^2 with degree
		// 2. No arguments give degree 0 and no coefficients.
		for(double re: coefficients){
			RealNumber c = new RealNumber(re);
			this.coefficients.put(exp, c);
			exp++;
		}
		this.degree = exp-1;
		if(coefficients.length == 0){
			this.degree = 0;
		}
	}
}
