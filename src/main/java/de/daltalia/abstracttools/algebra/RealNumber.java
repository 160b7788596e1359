/*
 * Wraps a double as a complex number whose real part is the object itself and whose imaginary part
 * is the shared zero constant. Field operations go through RealField.K, while equality, square
 * root, inverses and printing work on the stored double.
 */
package de.daltalia.abstracttools.algebra;

import java.math.BigDecimal;

/** A real number backed by a double value. */
public class RealNumber extends ComplexNumber {

	/**
	 * The private constructor and static blocks wire the constants to themselves without the
	 * public constructor, which reads RealField.K.getAdditiveNeutral, whose result is this
	 * constant.
	 */
	public final static RealNumber ADDITIVE_NEUTRAL = new RealNumber();
	static {
		ADDITIVE_NEUTRAL.value = 0.0;
		ADDITIVE_NEUTRAL.realPart = ADDITIVE_NEUTRAL;
		ADDITIVE_NEUTRAL.imgPart = ADDITIVE_NEUTRAL;
	}
	
	public final static RealNumber MULTIPLICATIVE_NEUTRAL = new RealNumber();
	static {
		MULTIPLICATIVE_NEUTRAL.value = 1.0;
		MULTIPLICATIVE_NEUTRAL.realPart = MULTIPLICATIVE_NEUTRAL;
		MULTIPLICATIVE_NEUTRAL.imgPart = ADDITIVE_NEUTRAL;
	}
	
	private double value;
	
	public RealNumber(double v) { 
		value = v;
		realPart = this;
		imgPart = (RealNumber) RealField.K.getAdditiveNeutral();
	};
	
	private RealNumber() {};
	
	@Override
	public RealField getField() {
		return RealField.K;
	}
	
	@Override
	public RealField getRing() {
		return RealField.K;
	}

	@Override
	public FieldElement getAdditiveInverse() {
		return new RealNumber(-1*realPart.getValue());
	}

	/**
	 * A zero value gives Infinity, following double division, rather than an exception.
	 */
	@Override
	public FieldElement getMultiplicativeInverse() {
		return new RealNumber(1/realPart.getValue());
	}
	
	public RealNumber sqrt() {
		return new RealNumber(Math.sqrt(realPart.getValue()));
	}

	/**
	 * Values are compared with ==, so 0.0 equals −0.0 and NaN equals nothing; a ComplexNumber
	 * matches when its imaginary part is zero and its real part matches.
	 */
	public boolean equals(Object other) {
		if (other instanceof RealNumber) {
			RealNumber o = (RealNumber)other;
			if (this.realPart.getValue()==o.realPart.getValue())
				return true;
			else
				return false;
		} else 
			if (other instanceof ComplexNumber) {
				ComplexNumber o = (ComplexNumber)other;
				if (o.getImgPart().equals(RealField.K.getAdditiveNeutral())&&(o.getRealPart().equals(this.realPart))) {
					return true;
				} 
				else
					return false;
				
			} else
				return false;
	
	}
	
	public double getValue() {
		return value;
	}

	/**
	 * A whole number drops its ".0" (3.0 prints "3"), and other values of magnitude at most 0.0001
	 * print "0".
	 */
	public String toString() {

		String s=""+value;
		int i = s.indexOf(".");
		if ((i!=-1)&&("0".equals(s.substring(i+1)))) 
			return s.substring(0, i);
		else {
			if (Math.abs(value)>0.0001)
				return ""+value;
			else
				return "0";
			
		}
	}
	
	/**
	 * Truncates rather than rounds, e.g. 3.14159 with 2 positions gives "3.14". The digits are
	 * written out in full, without the exponent that Double.toString uses for large and tiny values.
	 */
	public String toString(int positions) {
		// BigDecimal.valueOf throws on NaN and infinities, so those keep their Double string.
		String s=Double.isFinite(value) ? BigDecimal.valueOf(value).toPlainString() : ""+value;
		int i = s.indexOf(".");
		if ((i!=-1)&&("0".equals(s.substring(i+1)))) 
			return s.substring(0, i);
		else
			if ((i==-1)||(s.length()<i+1+positions))
				return s;
			else
				return s.substring(0,i+1+positions);
	}
	
}
