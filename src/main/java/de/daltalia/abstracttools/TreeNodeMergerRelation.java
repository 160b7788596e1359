package de.daltalia.abstracttools;

/**
 * Interface for relation deciding if two nodes can be merged.
 *
 *
 */
public interface TreeNodeMergerRelation
{
    /**
     * Returns true when n1 and n2 are to be combined into one node.
     */
    public boolean nodesMerge(TreeNode n1,TreeNode n2);
}
