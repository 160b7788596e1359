/*
 * Records which categories an object belongs to: each category maps to its classification string
 * in one TreeMap and to an enabled flag in another. Categories enter enabled and are never
 * dropped; disabling only flips the flag, so getCategories still lists them and the enabled and
 * disabled lists split that list. Identifier-based methods find the category by a linear scan in
 * getCategory and then pass it to the ICategory overloads.
 */
package de.daltalia.abstracttools.categoryTree;

import java.util.LinkedList;
import java.util.TreeMap;

/**
 * Implementierung von {@link ICategorizedObject}, die in der Lage ist,
 * beliebig vielen Kategorien zugeordnet zu werden. 
 * 
 */
public class AbstractCategorizedObject implements ICategorizedObject {

    /**
     * Keyed by the category itself, so ordering and equality follow its compareTo; both maps get
     * the same keys in addCategory.
     */
    private TreeMap<ICategory,String> m_categories;
    private TreeMap<ICategory,Boolean> m_enabledMap;


    public AbstractCategorizedObject() {
        m_categories = new TreeMap<ICategory,String>();
        m_enabledMap = new TreeMap<ICategory,Boolean>();
    }

    /**
     * Alle Kategorien werden als aktiviert uebernommen.
     * 
     * @see ICategorizedObject#addCategory(ICategory, String)
     */
	public void addCategory(ICategory c, String classification) {
        // An enabled category with this identifier blocks the add, keeping its first
        // classification; hasCategory is false for a disabled one, so re-adding it writes both
        // maps again and sets it enabled.
        if(!hasCategory(c.getIdentifier())){
 			m_categories.put(c, classification);
 			m_enabledMap.put(c, Boolean.TRUE);
        }
	}

	/**
	 * Returns a fresh list in the TreeMap's ascending key order, disabled categories included.
	 */
	public LinkedList getCategories() {
        LinkedList l = new LinkedList();

        for(ICategory cat : m_categories.keySet()){
            l.add(cat);
        }
        return l;
	}

	public int getNumberOfCategories() {
		return m_categories.size();
	}

	/**
	 * Linear scan by identifier. A null identifier or an unknown one gives null; disabled
	 * categories are found too, so that they can be enabled again.
	 */
	public  ICategory getCategory(String catIdentifier){
		
		if(catIdentifier!=null){
			for(ICategory cat : m_categories.keySet()) {
				if  (catIdentifier.equals(cat.getIdentifier())) {
					return cat;
				}                  
			}
		}
		return null;
	}
	
	public boolean hasCategory (String catName) {
		ICategory c=getCategory(catName);
		if (c!=null && isEnabled(c)) {
			return true;
		}
        return false;
    }

	public  String getCategorization(ICategory cat){
		return m_categories.get(cat);
	}

	public void disableCategory(String catIdentifier) {
		// An unknown identifier yields null, which the ICategory overload ignores.
		disableCategory(getCategory(catIdentifier));
    }

	public void enableCategory(String catIdentifier) {
		enableCategory(getCategory(catIdentifier));
    }

	public void enableCategory(ICategory c) {
		if (c!=null) {
			m_enabledMap.put(c,Boolean.TRUE);
		}
    }

    public void disableCategory(ICategory c) {
    	if (c!=null) {
			m_enabledMap.put(c,Boolean.FALSE);
		}
    }

    public boolean isEnabled(String catIdentifier){
    	ICategory c = getCategory(catIdentifier);
    	if (c!=null) {
    		Boolean b = m_enabledMap.get(c);
    		if (b!=null) {
    			return b.booleanValue();
    		}
    	}
    	// A null or unknown identifier counts as not enabled.
    	return false;
    }

	public boolean isEnabled(ICategory category) {
		if (category!=null) {
			Boolean b = m_enabledMap.get(category);
			if (b!=null) {
				return b.booleanValue();
			}
		}
		return false;
	}

	public LinkedList getEnabledCategories(){
		LinkedList<ICategory> l1 = getCategories();
		LinkedList<ICategory> l2 = new LinkedList<ICategory>();
		for(ICategory c : l1) {
			if (isEnabled(c)) {
				l2.add(c);
			}
		}
		return l2;
	}

	public LinkedList getDisabledCategories(){
		LinkedList<ICategory> l1 = getCategories();
		LinkedList<ICategory> l2 = new LinkedList<ICategory>();
		for(ICategory c : l1) {
			if (!isEnabled(c)) {
				l2.add(c);
			}
		}
		return l2;
	}
    
    
}
