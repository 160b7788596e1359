/*
 * Gives field elements subtraction and division by adding the additive inverse or multiplying by
 * the multiplicative inverse. add and mult go to the field of the left operand, which casts both
 * operands to its own element type.
 */
package de.daltalia.abstracttools.algebra;

public abstract class FieldElement extends RingElement{

	
	public abstract Field getField();
	public abstract FieldElement getAdditiveInverse();
	public abstract FieldElement getMultiplicativeInverse();
	
	public FieldElement sub(FieldElement other) {
		return add(other.getAdditiveInverse());
	}
	
	public FieldElement div(FieldElement other) {
		return mult(other.getMultiplicativeInverse());
	}
	
	public FieldElement add(FieldElement other) {
		Field f = this.getField();
		return (FieldElement)f.add(this, other);
	}
	
	public FieldElement mult(FieldElement other) {
		Field f = this.getField();
		return (FieldElement)f.mult(this, other);
	}
	
	
}
