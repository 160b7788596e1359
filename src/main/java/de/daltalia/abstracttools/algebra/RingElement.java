/*
 * Gives ring elements add and mult by passing both operands to the ring of the left operand,
 * subtraction by adding the additive inverse, and powers by repeated squaring.
 */
package de.daltalia.abstracttools.algebra;

public abstract class RingElement {
	
	public abstract Ring getRing();
	public abstract RingElement getAdditiveInverse();
	
	public RingElement sub(RingElement other) {
		return add(other.getAdditiveInverse());
	}
	

	public RingElement add(RingElement other) {
		Ring f = this.getRing();
		return f.add(this, other);
	}
	
	public RingElement mult(RingElement other) {
		Ring f = this.getRing();
		return f.mult(this, other);
	}
	
	/**
	 * For k ≥ 0, x^k = (x²)^(k/2) or x·(x²)^((k−1)/2); k = 5 gives x·(x²)², and the recursion ends
	 * at k = 0 with the multiplicative neutral.
	 */
	public RingElement pot(int k) {
		if (k==0)
			return this.getRing().getMultiplicativeNeutral();
		else {
			RingElement r = this.mult(this);
			if (k%2==0)
				return r.pot(k/2);
			else
				return this.mult(r.pot((k-1)/2));
		}
	}
	
	
}
