package de.daltalia.abstracttools.algebra;

/** 
 * A "Field" abstraction.
 * This interface represents a mathematical structure implementing an addition
 *  operation and a multiplication operation that satisfy the following axioms.<br>
 *  <ul>
 * 		<li>Associativity
 * 			<ul>
 * 			<li> \forall a: (a+b)+c = a+(b+c)
 * 			<li> \forall a: (a*b)*c = a*(b*c)
 * 			</ul>
 * 		<li>Commutativity: \forall a,b: a+b = b+a; a*b=b*a
 * 		<li>Neutral elements: addition: "0"; multiplication: "1"
 * 		<li>Distributivity
 * 			<ul>
 * 			<li> \forall a,b,c: a*(b+c) = (a*b)+(a*c)
 * 			<li> \forall a,b,c: (a+b)*c = (a*c)+(b*c)
 * 			</ul>
 *  </ul>
 * The differences to a ring are that
 * <ul>
 * <li> In a field every element has an additive inverse and every non-zero element has a multiplicative inverse 
 * <li> The additive and the multiplication neutral elements differ
 * </ul>
 */

public interface Field extends Ring {

}
