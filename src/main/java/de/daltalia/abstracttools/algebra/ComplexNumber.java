/*
 * Represents a complex number as a pair of RealNumbers and hands its addition and multiplication
 * to ComplexField.K. Inverse, conjugate, absolute value, equality and printing are computed here
 * from the two parts. The constructors store the given RealNumbers as they are.
 */
package de.daltalia.abstracttools.algebra;

public class ComplexNumber extends FieldElement {

	@Override
	public ComplexField getField() {
		return ComplexField.K;
	}

	@Override
	public ComplexField getRing() {
		return ComplexField.K;
	}

	/**
	 * Real Part
	 */
	protected RealNumber realPart;

	/**
	 * Imaginary Part
	 */
	protected RealNumber imgPart;

	public ComplexNumber(double real, double img) {
		realPart = new RealNumber(real);
		imgPart = new RealNumber(img);
	}

	protected ComplexNumber() { };

	public ComplexNumber(RealNumber real, RealNumber img) {
		realPart=real;
		imgPart=img;

	}

	/**
	 * Create a complex number whose imaginary part is zero.
	 * @param r
	 */
	public ComplexNumber(RealNumber r) {
		realPart=r;
		imgPart=new RealNumber(0);
	}

	@Override
	public FieldElement getAdditiveInverse() {
		return new ComplexNumber((RealNumber) realPart.getAdditiveInverse(), (RealNumber)imgPart.getAdditiveInverse());
	}

	/**
	 * For a+bi with r = a²+b² the inverse is a/r − (b/r)i, e.g. 1+1i gives r = 2 and 0.5−0.5i; a
	 * zero imaginary part skips r and inverts a alone, and 0+0i throws.
	 */
	@Override
	public FieldElement getMultiplicativeInverse() {
		RealNumber r = (RealNumber) realPart.mult(realPart).add(imgPart.mult(imgPart));
		RealNumber n = new RealNumber(0);
		if (realPart.equals(n)&&imgPart.equals(n))
			throw new RuntimeException("Division by zero.");
		if (!imgPart.equals(n))
			return new ComplexNumber((RealNumber)realPart.div(r), (RealNumber)imgPart.getAdditiveInverse().div(r));
		else
			return new ComplexNumber((RealNumber)realPart.getMultiplicativeInverse(), n);
	}

	public ComplexNumber Conjugate() {
		return new ComplexNumber(realPart,(RealNumber)imgPart.getAdditiveInverse());
	}

	/**
	 * sqrt(a²+b²), e.g. 3+4i gives 5.
	 */
	public RealNumber getAbsoluteValue() {
		return ((RealNumber)realPart.mult(realPart).add(imgPart.mult(imgPart))).sqrt();
	}

	public RealNumber getRealPart() {
		return realPart;
	}

	public RealNumber getImgPart() {
		return imgPart;
	}

	/**
	 * Parts are compared with RealNumber.equals, that is by their double values.
	 */
	public boolean equals(Object other) {
		if (other instanceof ComplexNumber) {
			ComplexNumber o = (ComplexNumber)other;
			if ((realPart.equals(o.realPart))&&(imgPart.equals(o.imgPart)))
				return true;
			else
				return false;
		} else
			if (other instanceof RealNumber) {
				if (imgPart.equals(RealField.K.getAdditiveNeutral())&&realPart.equals(((ComplexNumber) other).realPart))
					return true;
				else
					return false;
			} else
				return false;
	}

	/**
	 * Parts of magnitude at most 0.01 are left out and the rest are cut to three decimals, so
	 * (0.005, 2.5) prints "2.5i" and (0.001, 0.002) prints "0".
	 */
	public String toString() {
		double t = 0.01;
		if (Math.abs(imgPart.getValue())<=t&&Math.abs(realPart.getValue())<=t)
			return "0";
		else {
			if (Math.abs(imgPart.getValue())<=t)
				return realPart.toString(3);
			else {
				if (Math.abs(realPart.getValue())<=t)
					return imgPart.toString(3)+"i";
				else
					return "("+realPart.toString(3)+" + "+imgPart.toString(3)+"i)";
			}
		}
	}

}
