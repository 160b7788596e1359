package de.daltalia.abstracttools;

/**
 * Base class for mutator, which can be used with functions of the TreeNode class, to perform some kind of
 * action on the nodes of a given tree.
 *
 *
 */
public  class TreeMutator
{
    /**
     * Both hooks do nothing and return null; a subclass overrides only the ones it needs.
     */
    public Object preRecursion(TreeNode tn,Object previousMutationValue)
    {
        return null;
    }
    public Object postRecursion(TreeNode tn,Object previousMutationValue)
    {
        return null;
    }
}
