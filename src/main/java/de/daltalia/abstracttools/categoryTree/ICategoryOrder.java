package de.daltalia.abstracttools.categoryTree;

/**
 * Geordnete Liste von Kategorien.
 * 
 * 
 */
public interface ICategoryOrder {

	/**
	 * @param c1
	 * @param c2
	 * 
	 * @return 1 wenn c1<c2, 0 wenn c1=c2 und -1 wenn c1>c2
	 */
	public int compare(ICategory c1, ICategory c2);
	
	/**
	 * @param pred Vorgänger
	 * @param succ Nachfolger
	 * @return true wenn succ nachfolger von pred ist
	 */
	public boolean IsSuccessor(ICategory pred, ICategory succ);
}
