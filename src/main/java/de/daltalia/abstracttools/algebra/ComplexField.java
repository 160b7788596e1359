/*
 * Implements complex arithmetic as a singleton field K. The Ring overrides cast both operands to
 * ComplexNumber and pass them to typed overloads, which build a new ComplexNumber from real and
 * imaginary parts computed through RealNumber and RealField. ComplexNumber.getField and getRing
 * return K, so adding or multiplying two ComplexNumbers comes back here.
 */
package de.daltalia.abstracttools.algebra;

public class ComplexField implements Field {

	private static FieldElement ADDITIVE_NEUTRAL = new ComplexNumber( RealNumber.ADDITIVE_NEUTRAL, RealNumber.ADDITIVE_NEUTRAL);
	private static FieldElement MULT_NEUTRAL = new ComplexNumber( RealNumber.MULTIPLICATIVE_NEUTRAL, RealNumber.ADDITIVE_NEUTRAL);
	public static final ComplexField K = new ComplexField();

	protected ComplexField() {};

	@Override
	public RingElement getAdditiveNeutral() {
		return ADDITIVE_NEUTRAL;
	}

	@Override
	public RingElement getMultiplicativeNeutral() {
		return MULT_NEUTRAL;
	}

	@Override
	public RingElement add(RingElement first, RingElement second) {
		return add((ComplexNumber)first, (ComplexNumber)second);
	}

	public ComplexNumber add(ComplexNumber first, ComplexNumber second) {
		return new ComplexNumber( (RealNumber) first.getRealPart().add(second.getRealPart()),
				(RealNumber)first.getImgPart().add(second.getImgPart()));
	}

	@Override
	public RingElement mult(RingElement first, RingElement second) {
		return mult((ComplexNumber)first, (ComplexNumber)second);
	}

	/**
	 * (a+bi)(c+di) = (ac−bd) + (ad+cb)i, e.g. (1+2i)(3+4i) gives 3−8 = −5 and 4+6 = 10, so −5+10i.
	 */
	public ComplexNumber mult(ComplexNumber first, ComplexNumber second) {
		RealNumber a = first.getRealPart();
		RealNumber b = first.getImgPart();
		RealNumber c = second.getRealPart();
		RealNumber d = second.getImgPart();
		return new ComplexNumber((RealNumber)RealField.K.mult(a,c).sub(RealField.K.mult(b,d)),
				(RealNumber)RealField.K.mult(a,d).add(RealField.K.mult(c,b)) );
	}

	/**
	 * Calculate e^(a+b*i)
	 * @param exponent
	 * @return
	 */
	public static ComplexNumber exp(ComplexNumber exponent) {
		return exp(exponent.getRealPart().getValue(), exponent.getImgPart().getValue());
	}

	/**
	 * Uses Euler's formula e^real·(cos img + i·sin img), so exp(0, π) gives about −1 with a
	 * rounding-sized imaginary part.
	 */
	public static ComplexNumber exp(double real, double img) {
		ComplexNumber c1 = new ComplexNumber(new RealNumber(Math.cos(img)), new RealNumber(Math.sin(img)) );
		ComplexNumber c2 = new ComplexNumber( new RealNumber(Math.exp(real)) );

		return (ComplexNumber) c1.mult(c2);
	}

}
