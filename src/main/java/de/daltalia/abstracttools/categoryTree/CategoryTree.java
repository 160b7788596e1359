package de.daltalia.abstracttools.categoryTree;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.ListUtils;
import de.daltalia.abstracttools.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * Die Klasse CategoryTree stellt einen Baum dar, dessen Knoten mit 
 * Klassifikationsmerkmalen versehen sind.
 * Die Klassifikation erfolgt nach einer Liste von Kategorien (unbegrenzte Schicht-
 * tiefe), deren Reihenfolge durch die beim Konstruktor uebergebene ICategoryOrder
 * festgelegt wird. Jede Kategorie enthaelt Informationen ueber die Beziehung
 * zwischen zwei Objekten bezueglich dieser Kategorie.
 * 
 */
public class CategoryTree {

	/**
	 * Leaf names start with this prefix. Any node named otherwise, including "root", counts as a
	 * category node, so identifiers must not start with it.
	 */
	private final static String LEAFMARKER="categoryLeaf";
	/**
	 * Category nodes are named "identifier|classification" and leaves "categoryLeaf|counter".
	 * Names are split on this separator, so identifiers should not contain it.
	 */
	private final static String MARKER_SEPARATOR="|";
	private CategoryTreeNode root;
	private ICategoryOrder categoryOrder;
	private TreeMap<String,ICategory> identifierCategoryMap;
	/**
	 * Never reset, not even by the rebuilds, so leaf names stay unique for the tree's lifetime.
	 */
	private long leafNodeCounter; //zum generieren von eindeutigen Namen für die Blattknoten
	private HashMap<ICategorizedObject,CategoryTreeNode> objectNodeMap;
	
	public CategoryTree(ICategoryOrder order, Object info) {
		root= new CategoryTreeNode(this, "root", info);
		categoryOrder=order;
		leafNodeCounter=0;
		identifierCategoryMap=new TreeMap<String, ICategory>();
		objectNodeMap=new HashMap<ICategorizedObject, CategoryTreeNode>();
	}
	
	public void add(ICategorizedObject o) {
		LinkedList l = o.getEnabledCategories();
		// Sorts the enabled categories by categoryOrder. The first one becomes the level directly
		// under root.
		ListUtils.mergeSort(l, 
			new BinaryRelation() {
				@Override
				public boolean inRelation(Object o1, Object o2) {
					if (categoryOrder.compare((ICategory)o1,(ICategory) o2)<0) {
						return true;
					}
					return false;
				}
							 
			}
			);
		// The recursive add removes entries from l as it descends, consuming the list.
		add(o, root, l);
		// Records all categories, disabled ones included. A later category with the same
		// identifier replaces the earlier entry.
		rememberCategories(o);
	}

	public void remove(ICategorizedObject o) {
        // o must have been added. An unknown object gives null here, and the next call fails.
        CategoryTreeNode node=objectNodeMap.get(o);
        // The root stays when the last path is removed, so an emptied tree is like a new one.
        node.removeLinearPath();
		objectNodeMap.remove(o);
	}

	public boolean isObjectInTree(ICategorizedObject o) {
		return objectNodeMap.containsKey(o);
	}
	
	/**
	 * @return Liste aller ICategorizedObject-Objekte in diesem Category Tree
	 */
	public LinkedList<ICategorizedObject> getAllCategorizedObjects() {
		return getCategorizedObjectsInSubTree(root);
	}

	public void disableCategory(ICategory cat) {
		LinkedList<ICategorizedObject> l = getAllCategorizedObjects();
		for(ICategorizedObject obj: l) {
			obj.disableCategory(cat);
		}
		// Rebuilds from a fresh root that keeps the old info value. Each object is re-added so its
		// path follows the new enabled set. Stale map entries are overwritten per object by add.
		root=new CategoryTreeNode(this, "root", root.getValue());
		for(ICategorizedObject obj: l) {
			add(obj);
		}
	}

	public void enableCategory(ICategory cat) {
		LinkedList<ICategorizedObject> l = getAllCategorizedObjects();
		for(ICategorizedObject obj: l) {
			obj.enableCategory(cat);
		}
		root=new CategoryTreeNode(this, "root", root.getValue());
		for(ICategorizedObject obj: l) {
			add(obj);
		}
	}

	public void disableCategory(String catId) {
		LinkedList<ICategorizedObject> l = getAllCategorizedObjects();
		for(ICategorizedObject obj: l) {
			obj.disableCategory(catId);
		}
		root=new CategoryTreeNode(this, "root", root.getValue());
		for(ICategorizedObject obj: l) {
			add(obj);
		}
	}

	public void enableCategory(String catId) {
		LinkedList<ICategorizedObject> l = getAllCategorizedObjects();
		for(ICategorizedObject obj: l) {
			obj.enableCategory(catId);
		}
		root=new CategoryTreeNode(this, "root", root.getValue());
		for(ICategorizedObject obj: l) {
			add(obj);
		}
	}


	public void setInfoObject(Object newInfo) {
		root.setValue(newInfo);
	}

	public CategoryTreeNode getRootNode() {
		return root;
	}
	
	public Object getInfo() {
		return root.getValue();
	}
	
	public ICategory getCategory(String identifier) {
		return identifierCategoryMap.get(identifier);
	}
	
	/**
	 * Liefert alle Kategorie-Knoten, deren Pfad sich für das übergebene Objekt
	 * komplett bewahrheitet.
	 * D.h. alle Kategorien, für die o einen Wert der in der Kategorisierung hinterlegt ist.
	 * Beispiel:
	 * wenn o z.B. fuer "Geschlecht" den Wert "m" hat, also als Geschlecht "m" hat,
	 * dann liefert die Funktion alle darunter liegenden Kategoriebaeume bis zu den Blaettern,
	 * deren Pfade von der Wurzel bis zum Blatt diesen Wert für Geschlecht haben.
	 * Einzelne Kategoriebaeume mussen dann ggf. zusammenwachsen, daher ist die Menge aller
	 * erreichbaren Objekte von o ggf. fuer eine Kategorie grösser.
	 * 
	 * 
	 * Wenn gar kein passender Baum dazu gefunden wird, laesst sich der Datensatz keiner Komponente zuordnen.
	 * (diese Situation tritt üblicherweise ein, wenn Kategorien zur Betrachtungszeit bereits deaktiviert wurden).
	 * 
	 * @param o
	 * @return Liste von Kategoriebaumknoten
	 */
	public LinkedList<CategoryTreeNode> getCategoryNodesForObject(ICategorizedObject o) {
	    LinkedList<CategoryTreeNode> l = new LinkedList<CategoryTreeNode>();
	    LinkedList<CategoryTreeNode> children = (LinkedList<CategoryTreeNode>)(LinkedList)root.getChildren();
	    // Uses all of o's categories, disabled ones included, to match node identifiers.
	    LinkedList<ICategory> categories = o.getCategories();
	    Iterator<CategoryTreeNode> iIt = children.iterator();
	    while (iIt.hasNext()) {
	    	CategoryTreeNode child = iIt.next();
	    	l.addAll(getCategoryNodesForObject(o, child, categories));
	    }
	    return l;
	}
	
	/**
	 * Diese Funktion ist nur fuer interne Zwecke gedacht! Normalerweise wird die Variante ohne
	 * den Parameter node bzw. startNode benutzt.
	 * @param o
	 * @param node
	 * @param categories
	 */
	private LinkedList<CategoryTreeNode> getCategoryNodesForObject(ICategorizedObject o, CategoryTreeNode node,
	        LinkedList<ICategory> categories) {
	    LinkedList<CategoryTreeNode> l = new LinkedList<CategoryTreeNode>();
	    String categoryId=getCategoryIdentifier(node);
	    String categorization=getCategorization(node);
	    Iterator<ICategory> cIt = categories.iterator();
	    while (cIt.hasNext()) {
	        ICategory cat=cIt.next();
	        // Only the first category with this node's identifier decides. A differing
	        // classification prunes the whole subtree.
	        if (categoryId.equals(cat.getIdentifier())) {
	        	//Kategorie identifiziert:
	            if (o.getCategorization(cat).equals(categorization)) {
	            	//Pfad bestätigt sich:
	            	l.add(node);
	            	LinkedList<CategoryTreeNode> children = (LinkedList<CategoryTreeNode>)(LinkedList)node.getChildren();
	            	Iterator<CategoryTreeNode> iIt = children.iterator();
	            	while (iIt.hasNext()) {
	            		CategoryTreeNode child = iIt.next();
	            		//rekursion: zu allen Kindern wiederum alle anderen Pfade hinzufuegen.
	            		l.addAll(getCategoryNodesForObject(o, child, categories));
	            	}
	            	return l;
	            }
	            else {
	            	return l;
	            }
	        }
	    }
	    //diese Stelle muss nicht mehr erreicht werden, wird aber auch auch korrekte Weise zurueckgeliefert, falls
        //zu viele Kategorien in categories sind (mehr als die verfuegbaren), z.B. ist cIt ans Ende durchgelaufen
        //ohne was zu finden.
        return l;
	}
	
    public static String getCategoryName(CategoryTreeNode node){
        String result = "";
        if (node!=null){
            if (isCategory(node)){
                // A category node's value is the object that first created that node, not
                // necessarily the one being asked about.
                ICategorizedObject catO = (ICategorizedObject)node.getValue();
                ICategory cat = catO.getCategory(StringUtils.getNextField(node.getName(),MARKER_SEPARATOR));
                result = cat.getName();
            }
        }
        return result;
    }
    
	public static String getCategoryIdentifier(CategoryTreeNode node){
		String result = "";
        //pruefe, ob ein korrekter CatIdentifier ueberhaupt existiert:
        if (node!=null){
            if (isCategory(node)){
            	result = StringUtils.getNextField(node.getName(),MARKER_SEPARATOR);
            }
        }
		return result;
	}
	
	/**
	 * Resolves through the node's own tree. Returns null for an identifier the tree has not
	 * recorded.
	 */
	public static ICategory getCategory(CategoryTreeNode node) {
		CategoryTree t = node.getCategoryTree();
		String id = getCategoryIdentifier(node);
		return t.getCategory(id);
	}
	
    public static String getCategorization(CategoryTreeNode node){
        String result = "";
        if (node!=null ){
            if (isCategory(node)){
                result = StringUtils.getEntry(node.getName(),2,MARKER_SEPARATOR);
            }
        }
        return result;
    }
    
	public static boolean isCategorizedObject(CategoryTreeNode node) {
		if (node.getName().startsWith(LEAFMARKER)){
			return true;
		}
		return false;
	}

	public static boolean isCategory(CategoryTreeNode node) {
		if (node.getName().startsWith(LEAFMARKER)){
			return false;
		}
		return true;
	}
	
	/**
	 * Leaves hold the objects. Category nodes only recurse, so the result is in depth-first child
	 * order.
	 */
	private LinkedList<ICategorizedObject> getCategorizedObjectsInSubTree(CategoryTreeNode node) {
		LinkedList<ICategorizedObject> l = new LinkedList<ICategorizedObject>();
		if (!isCategorizedObject(node)) {
			LinkedList<CategoryTreeNode> children = (LinkedList<CategoryTreeNode>)(LinkedList)node.getChildren();
			Iterator<CategoryTreeNode> iIt=children.iterator();
			while (iIt.hasNext()) {
				CategoryTreeNode child = iIt.next();
				l.addAll(getCategorizedObjectsInSubTree(child));
			}
		}
		else {
			l.add((ICategorizedObject)node.getValue());
		}
		return l;
	}

	
	private void add(ICategorizedObject o, CategoryTreeNode parent, LinkedList remainingCategories) {
		if (remainingCategories.size()>0) {
			ICategory c=(ICategory) remainingCategories.getFirst();
			remainingCategories.removeFirst();
			String categorization = o.getCategorization(c);
			String childName = c.getIdentifier()+MARKER_SEPARATOR+categorization;
			// Objects with the same identifier and classification at this level share the node. A
			// new node stores c.objectRelation() on its edge.
			CategoryTreeNode child = (CategoryTreeNode) parent.getChildWithName(childName);
			if (child==null) {
				CategoryTreeNode newChild = new CategoryTreeNode(this, childName, o);
				parent.addChild(newChild, c.objectRelation());
				add(o, newChild, remainingCategories);
			}
			else {
				add(o, child, remainingCategories);
			}
		}
		else {
			//add leaf:
			CategoryTreeNode leaf=new CategoryTreeNode(this, LEAFMARKER+MARKER_SEPARATOR+leafNodeCounter, o);
			parent.addChild(leaf);
			// Kept so remove can start at the leaf without searching.
			objectNodeMap.put(o,leaf); //Referenz auf den Blattknoten fuer dieses Objekt speichern (macht Loeschen einfacher)
			leafNodeCounter++;
		}
	}
	
	private void rememberCategories (ICategorizedObject o) {
	    LinkedList l = o.getCategories();
	    Iterator<ICategory> cIt = l.iterator();
	    while (cIt.hasNext()) {
	        ICategory cat=cIt.next();
	        identifierCategoryMap.put(cat.getIdentifier(),cat);
	    }
	}
}
