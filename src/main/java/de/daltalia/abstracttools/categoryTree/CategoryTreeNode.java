package de.daltalia.abstracttools.categoryTree;

import de.daltalia.abstracttools.TreeNode;

/**
 * Die Klasse CategoryTreeNode repraesentiert einen Knoten eines CategoryTrees und kann Subbaeume
 * besitzen. Sie erbt von der Klasse TreeNode und ergaenzt die Funktion getCategoryTree, die das 
 * zugehoerige CategoryTree Objekt liefert.
 * 
 * @see TreeNode
 *
 */
public class CategoryTreeNode extends TreeNode {
	
	/**
	 * Back-reference used by static helpers such as CategoryTree.getCategory(node) to reach the
	 * tree's identifier map.
	 */
	private CategoryTree myCategoryTree;
	
	public CategoryTreeNode(CategoryTree tree, String name, Object value) {
		super(name, value);
		myCategoryTree=tree;
	}
	
	public CategoryTree getCategoryTree() {
		return myCategoryTree;
	}
	
}
