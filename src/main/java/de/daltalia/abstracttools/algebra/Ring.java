package de.daltalia.abstracttools.algebra;

/** 
 * A "Ring" abstraction.
 * Abstracting over the concept of (semi-)rings and fields this interface represents a
 * mathematical structure implementing an addition operation and a multiplication
 *  operation that satisfy the following axioms.
 *  <ul>
 * 		<li>Associativity
 * 			<ul>
 * 			<li> \forall a: (a+b)+c = a+(b+c)
 * 			<li> \forall a: (a*b)*c = a*(b*c)
 * 			</ul>
 * 		<li>Commutativity: \forall a,b: a+b = b+a
 * 		<li>Neutral element
 * 		<li>Distributivity
 * 			<ul>
 * 			<li> \forall a,b,c: a*(b+c) = (a*b)+(a*c)
 * 			<li> \forall a,b,c: (a+b)*c = (a*c)+(b*c)
 * 			</ul>
 *  </ul>
 * In this package we deal with structures that are (+,*) -(semi-)rings or fields.
 * 
 *
 */

public interface Ring {

	/** Abstractly the additive neutral element is just an "Element."*/
	public RingElement getAdditiveNeutral();
	/**
	 * RingElement.pot(0) returns this element.
	 */
	public RingElement getMultiplicativeNeutral();
	/**
	 * RingElement.add and mult call these with the receiver as first argument, so the receiver's
	 * ring chooses the arithmetic.
	 */
	public RingElement add(RingElement first, RingElement second);
	public RingElement mult(RingElement first, RingElement second);
	
	
}
