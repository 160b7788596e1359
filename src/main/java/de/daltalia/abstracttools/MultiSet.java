/*
 * Each stored set is one HashSet registered under all of its members in a MultipleHashMap, so
 * every lookup starts from one element's sets and filters them by size and membership. Adding
 * first checks for a set with equal content, so each content is stored once. Lookups go through
 * getValueList, which leaves an empty entry for an element not seen before.
 */
package de.daltalia.abstracttools;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

// takes sets (HashSets) and stores them in a map from every possible element to the set, so that you can take an element and easily retrieve a set containing it.
// this is what you typically need for transitive closures in equality classes.
public class MultiSet {

	private int setSize;
	
	/**
	 * Stored sets sit inside hash-based value sets, so they must not change after registration.
	 */
	private MultipleHashMap<Object, HashSet> elementSetMap = new MultipleHashMap<Object, HashSet>();
	
	private static final HashSet theEmptySet = new HashSet();
	
	private boolean containsEmptySet = false;
	
	public void addSet(Collection c) {
		// All members share the one copy h. An empty collection registers nothing, since it has no
		// member to register under.
		if (!setInMultiSet(c)) {
			HashSet h = new HashSet();
			for (Object o : c) h.add(o);
			for (Object o : c) elementSetMap.put(o, h);
		}
		
	}
	
	public void addSet(Object[] elements) {
		if (!setInMultiSet(elements)) {
			HashSet h = new HashSet();
			for (Object o : elements) h.add(o);
			for (Object o : elements) elementSetMap.put(o, h);
		}
		
	}
	
	public void addSet(Object a) {
		HashSet h = new HashSet();
		h.add(a);
		if (!elementSetMap.getValueList(a).contains(h))
			elementSetMap.put(a, h);
	}
	
	public void addSet(Object a, Object b) {
		assert !a.equals(b);

		HashSet h = new HashSet();
		h.add(a);
		h.add(b);
		// Searching a's sets is enough, because an equal set would be registered under a too.
		if (!elementSetMap.getValueList(a).contains(h))
			for (Object o : h) elementSetMap.put(o, h);
	}
	
	public void addSet(Object a, Object b, Object c) {
		assert !a.equals(b);

		HashSet h = new HashSet();
		h.add(a);
		h.add(b);
		// Only a and b are asserted distinct, and only when assertions are enabled. If c repeats
		// one of them, the stored set has two members.
		h.add(c);
		if (!elementSetMap.getValueList(a).contains(h))
			for (Object o : h) elementSetMap.put(o, h);
	}

	
	public HashSet<HashSet> getAllSets() {
		HashSet r = new HashSet();
		
		for (Object o : elementSetMap.keySet()) {
			r.addAll(elementSetMap.getValueList(o));
		}
		
		return r;
	}
	
	public boolean setInMultiSet(Object[] elements) {		
		assert elements != null;
		
		if (elements.length == 0) return containsEmptySet;
		
		// Only sets holding the first element are searched. Equal length plus full membership
		// identifies the set only if the array has no repeats, so [x, x] never matches {x}.
		Object elem = elements[0];
		HashSet<HashSet> setsContainingElem = elementSetMap.getValueList(elem);
		
		for (HashSet s : setsContainingElem) {
			if (elements.length == s.size()) {
				boolean foundOneNotContained=false;
				for (Object o : elements) {
					if (!s.contains(o)) {
						foundOneNotContained = true;
						break;
					}
				}
				if (!foundOneNotContained) return true;
			}				
		}
		
		return false;
	}
	
	public boolean setInMultiSet(Collection c) {		
		assert c != null;
		
		if (c.size()==0) return containsEmptySet;
		
		Iterator iter = c.iterator();
		Object elem = iter.next();
		HashSet<HashSet> setsContainingElem = elementSetMap.getValueList(elem);
		
		for (HashSet s : setsContainingElem) {
			if (c.size() == s.size() && s.containsAll(c))
				return true;
		}
		
		return false;
	}
	
	
	public HashSet<HashSet> getSetsContaining(Object o) {
		return elementSetMap.getValueList(o);
	}
	
	public HashSet getSetContainingExactly(Object o) {
		HashSet<HashSet> c = elementSetMap.getValueList(o);
		
		for (HashSet s : c) {
			if (s.size()==1)
				return s;
		}
		
		return null;
	}

	
	public HashSet<HashSet> getSetsContaining(Object a, Object b) {
		HashSet<HashSet> aSets = elementSetMap.getValueList(a);
		HashSet<HashSet> intersection = new HashSet();
		
		for (HashSet aSet : aSets) {
			if (aSet.contains(b))
				intersection.add(aSet);
		}
		
		return intersection;
	}
	
	public HashSet getSetContainingExactly(Object a, Object b) {
		HashSet<HashSet> c = elementSetMap.getValueList(a);
		
		for (HashSet s : c) {
			if (s.size()==2 && s.contains(b))
				return s;
		}
		
		return null;
	}	

	
	/**
	 * Extra members are allowed here, unlike in getSetContainingExactly.
	 */
	public HashSet<HashSet> getSetsContaining(Object[] a) {
		HashSet<HashSet> intersection = new HashSet<HashSet>();
		
		if (a.length==0) {
			if (containsEmptySet) intersection.add(theEmptySet);
			return intersection;
		}
				
		HashSet<HashSet> aSets = elementSetMap.getValueList(a[0]);
		
		for (HashSet aSet : aSets) {
			boolean failureFound = false;
			
			for (Object b : a) {
				if (!aSet.contains(b)) {
					failureFound = true;
					break;
				}
			}
			
			if (!failureFound)
				intersection.add(aSet);
		}
		
		return intersection;
	}
	
	public HashSet getSetContainingExactly(Object[] a) {
		if (a.length==0) {
			if (containsEmptySet) return theEmptySet;
			else return null;
		}

		HashSet<HashSet> c = elementSetMap.getValueList(a[0]);
		
		for (HashSet s : c) {
			if (s.size()==a.length) {
				boolean foundOneNotContained = false;
				
				for (Object b : a) {
					if (!s.contains(b)) {
						foundOneNotContained=true;
						break;
					}
				}
				
				if (!foundOneNotContained) 
					return s;
			}
		}
		
		return null;
	}
	
	/**
	 * All sets containing a are merged into one new set, and every member of it is registered
	 * under it instead of under the merged sets.
	 */
	public void uniteSetsContaining(Object a) {
		// This copy is needed because the removals below shrink a's live set during the loop.
		// Example: {a,b}, {a,c} and {b,d} give n = {a,b,c}, and b then keeps {b,d} and n.
		HashSet<HashSet> s = new HashSet<HashSet>(getSetsContaining(a));
		
		HashSet n = new HashSet();
		for (HashSet k : s) {
			n.addAll(k);
		}
		
		// n is complete before it is stored anywhere, so its hash code stays valid in each value
		// set.
		for (Object b : n) {
			for (HashSet k : s) elementSetMap.remove(b, k);
			elementSetMap.put(b, n);
		}

	}

}
