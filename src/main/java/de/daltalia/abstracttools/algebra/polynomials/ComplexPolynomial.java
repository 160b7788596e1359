/*
 * Builds a complex-coefficient copy of a real polynomial, wrapping each stored nonzero coefficient
 * in a ComplexNumber and keeping the source degree.
 */
package de.daltalia.abstracttools.algebra.polynomials;

import de.daltalia.abstracttools.algebra.ComplexNumber;
import de.daltalia.abstracttools.algebra.RealField;
import de.daltalia.abstracttools.algebra.RealNumber;
import de.daltalia.abstracttools.algebra.RingElement;

import java.util.Hashtable;

public class ComplexPolynomial extends Polynomial{

	public ComplexPolynomial(RealPolynomial p) {
		// The empty varargs call only binds the complex ring; the table and degree it sets are
		// replaced below.
		super(PolynomialRing.ComplexPolynomialRing);
		this.coefficients = new Hashtable<Integer,RingElement>();
		for(int i=0;i<=p.degree;i++){
			RealNumber ce = (RealNumber)p.coefficients.get(i);
			if(ce == null){continue;}
			if(RealField.K.getAdditiveNeutral().equals(ce)){continue;}
			this.coefficients.put(i, new ComplexNumber(ce));
		}
		this.degree = p.degree;
	}
}
