package de.daltalia.abstracttools;

/**
 * Interface used to generate labels for node objects of Trees.
 *
 */
public interface TreeNodeLabeler
{
    /**
     * Returns the String to be displayed for the given node.
     * @param node The node to be labeled.
     */
    public String getLabel(TreeNode node);
}
