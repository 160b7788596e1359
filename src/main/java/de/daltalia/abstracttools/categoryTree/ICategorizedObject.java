package de.daltalia.abstracttools.categoryTree;

import java.util.LinkedList;

/**
 * Interface für Objekte, die in einem {@link CategoryTree} verwaltet werden koennen.
 * Ein Objekt muss Auskunft ueber seine Zuordnungen zu Kategorien geben koennen (getCategories).
 * Zudem muss es enableCategory und disableCategory zur Aktivierung/Deaktivierung einer
 * Kategorie anbieten (analog zu Tabellen-Spalten verstecken/anzeigen).
 * 
 * Es wird verlangt, dass die Kategorie-Unterscheidung ueber Kategorie-Identifier getroffen wird,
 * also IDs mit dem gleichen Wert treffen auf die gleiche Kategorie zu!
 * 
 * 
 */
public interface ICategorizedObject {
	/**
	 * ordnet das Objekt der Kategorie mit dem übergebenen Kategoriewert zu.
	 * 
	 * @param c Kategorie
	 * @param classification Kategoriewert
	 */
	public void addCategory(ICategory c, String classification);
	
	/**
	 * Gets list of categories
	 * @return LinkedList of ICategory objects representing the categories for this object
	 */
	public LinkedList getCategories();
	/**
	 * CategoryTree.add removes entries from the returned list. Each call should hand out a fresh
	 * list that together with getDisabledCategories covers getCategories.
	 */
	public LinkedList getEnabledCategories();
	public LinkedList getDisabledCategories();
	
	public int getNumberOfCategories();
	
	public boolean hasCategory(String catName);
	
	/**
	 * Lookup is by identifier, following the rule that equal IDs mean the same category.
	 */
	public ICategory getCategory(String catIdentifier);
	
	public String getCategorization(ICategory cat);
	
	public void enableCategory(String catIdentifier);
	public void disableCategory(String catIdentifier);
	
	public void enableCategory(ICategory c);
	public void disableCategory(ICategory c);
	
	public boolean isEnabled(String catIdentifier);
	public boolean isEnabled(ICategory category);
	
}
