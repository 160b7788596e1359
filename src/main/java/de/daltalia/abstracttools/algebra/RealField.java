/*
 * Field of RealNumbers: the neutral elements are the RealNumber constants, and add and mult unwrap
 * the doubles and wrap the sum or product in a new RealNumber.
 */
package de.daltalia.abstracttools.algebra;

/** The canonical Field environment for the RealNumbers.
 *
 * 
 */
public class RealField extends ComplexField {
	
	private static FieldElement ADDITIVE_NEUTRAL = RealNumber.ADDITIVE_NEUTRAL;
	private static FieldElement MULT_NEUTRAL = RealNumber.MULTIPLICATIVE_NEUTRAL;
	public static final RealField K = new RealField();

	private RealField() {};

	@Override
	public FieldElement getAdditiveNeutral() {
		return ADDITIVE_NEUTRAL;
	}

	@Override
	public FieldElement getMultiplicativeNeutral() {
		return MULT_NEUTRAL;
	}

	/**
	 * Both operands are cast to RealNumber, so a ComplexNumber that is not a RealNumber raises
	 * ClassCastException here.
	 */
	@Override
	public RingElement add(RingElement first, RingElement second) {
		return add((RealNumber)first, (RealNumber)second);
	}

	public RealNumber add(RealNumber first, RealNumber second) {
		return new RealNumber(first.getValue()+second.getValue());
	}

	@Override
	public RingElement mult(RingElement first, RingElement second) {
		return mult((RealNumber)first, (RealNumber)second);
	}

	public RealNumber mult(RealNumber first, RealNumber second) {
		return new RealNumber(first.getValue()*second.getValue());
	}

}
