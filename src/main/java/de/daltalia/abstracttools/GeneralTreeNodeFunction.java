/*
 * Callback computing an Object result from a TreeNode and an accumulator.
 */
package de.daltalia.abstracttools;

public interface GeneralTreeNodeFunction {
	public Object compute(TreeNode tn, Object accumulator);

}
