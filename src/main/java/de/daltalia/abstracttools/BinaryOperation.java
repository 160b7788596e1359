/*
 * Combines two objects into one; CollectionUtils.iterateOperation folds collections with it.
 */
package de.daltalia.abstracttools;

public interface BinaryOperation {
	public Object calc(Object a, Object b);
}
