/*
 * Static helpers over raw LinkedLists: a recursive merge sort driven by a BinaryRelation,
 * ascending and descending wrappers that get sort keys from a ToComparableFunction or from a
 * getter called by reflection, plus search, ordered insertion, set-like combination and
 * conversion. The wrappers only build a relation and pass the list to mergeSort. mergeSort splits
 * the list with extractSubList, sorts both halves and merges them back into the same list object.
 * Sorting, insertion, adding and replacing change the given list, while intersection, union, conc
 * and the conversions return new ones.
 */
package de.daltalia.abstracttools;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class ListUtils {
	
	// returns a sorted copy of col, ordered by the comparables s maps its elements to
	public static LinkedList sort(Collection col, ToComparableFunction s) {
		// The copy is what gets sorted, so col itself stays unchanged.
		LinkedList l = new LinkedList();
		l.addAll(col);
		
		ListUtils.sortAscendingUsingObjectMap(l, s);
		return l;
	}
	
	
	// sorts l ascending by the comparables f maps its elements to.
	// elements mapped to null are placed last
	static public void sortAscendingUsingObjectMap(LinkedList l, ToComparableFunction f) {
		// The relation means "ao may come first". The merge takes the first-half element whenever
		// it holds, so equal non-null keys keep their input order.
		mergeSort(l, new BinaryRelation() {
			public boolean inRelation(Object ao, Object bo) {
				Comparable ca = f.getNameForObject(ao);
				Comparable cb = f.getNameForObject(bo);
				
				if (ca == null) return false;
				if (cb == null) return true;
				if (ca.compareTo(cb) <= 0) return true;
				
				return false;
			}
		});
	}
	
	// sorts l ascending using the getterName function of class c.
	// elements whose getter returns null are placed last
	static public void sortAscending(LinkedList l, Class c, String getterName) {
		mergeSort(l, new BinaryRelation() {
			public boolean inRelation(Object ao, Object bo)  {
				try {
					// The getter is looked up on every comparison. A missing method, a failing
					// call or a non-Comparable result is rethrown as an unchecked exception naming
					// the class and the getter.
					Method m = c.getMethod(getterName);
					Comparable ca = (Comparable)m.invoke(ao);
					Comparable cb = (Comparable)m.invoke(bo);
					
					if (ca == null) return false;
					if (cb == null) return true;
					if (ca.compareTo(cb) <= 0) return true;
					
					return false;
				} catch(Exception e) {
					throw new RuntimeException(e.getMessage()+"\n"+"Could not invoke "+c.toString()+"."+getterName+"().", e);
				}
			}
		});
	}
	
	static public void sortDescending(LinkedList l, Class c, String getterName) {
		mergeSort(l, new BinaryRelation() {
			public boolean inRelation(Object ao, Object bo)  {
				try {
					Method m = c.getMethod(getterName);
					Comparable ca = (Comparable)m.invoke(ao);
					Comparable cb = (Comparable)m.invoke(bo);
					
					// Testing cb first keeps nulls last here too: a non-null ca beats a null cb,
					// and of two nulls the first-half one goes first.
					if (cb == null) return true;
					if (ca == null) return false;
					// Using >= takes equal keys from the first half, so they keep their input
					// order, as in the ascending sort.
					if (ca.compareTo(cb) >= 0) return true;
					
					return false;
				} catch(Exception e) {
					throw new RuntimeException(e.getMessage()+"\n"+"Could not invoke "+c.toString()+"."+getterName+"().", e);
				}
			}
		});
	}
	
	static public void mergeSort(LinkedList l, BinaryRelation r) {
		// This also ends the recursion: a one-element list would otherwise split into an empty
		// half and a one-element half again and again.
		if (l.size() <= 1) return;
		
		LinkedList firstHalf = firstHalf(l);
		mergeSort(firstHalf, r);
		
		LinkedList secondHalf = secondHalf(l);
		mergeSort(secondHalf, r);
		
		l.clear();
		while (firstHalf.size() > 0 || secondHalf.size() > 0) {
			if (firstHalf.size() > 0) {
				if (secondHalf.size() > 0) {
					Object fo = firstHalf.peek();
					Object so = secondHalf.peek();
					if (r.inRelation(fo, so))
						moveFirstToLast(firstHalf, l);
					else
						moveFirstToLast(secondHalf, l);
				}
				else
					moveFirstToLast(firstHalf, l);
			}
			else
				moveFirstToLast(secondHalf, l);
		}
	}
	
	static public void mergeSort(LinkedList l) {
		mergeSort(l, BinaryRelation.getLTOERelationForComparables());
	}
	
	static private void moveFirstToLast(LinkedList l1, LinkedList l2) {
		l2.add(l1.getFirst());
		l1.removeFirst();
	}
	
	static private LinkedList firstHalf(LinkedList l) {
		// For size n the halves hold indices 0..n/2-1 and n/2..n-1, so size 5 gives two and three
		// elements.
		return extractSubList(l, 0, l.size()/2-1);
	}
	
	static private LinkedList secondHalf(LinkedList l) {
		return extractSubList(l, l.size()/2, l.size()-1);
	}
	
	/**
	 * Both bounds are inclusive. A start outside the list, or an end below start, gives an empty
	 * list, and an end past the last index is clipped.
	 */
	static public LinkedList extractSubList(LinkedList l, int start, int end) {
		LinkedList subList = new LinkedList();
		
		if (start >= l.size() || start < 0) return subList;
		
		ListIterator iter = l.listIterator(start);
		for (int count=start; iter.hasNext() && count <= end; count++) {
			subList.add(iter.next());
		}
		
		return subList;
	}

	static public Object getSmallestElement(LinkedList l, BinaryRelation r) {
		// Throws NoSuchElementException on an empty list. With a "less or equal" relation, the
		// last of several equal minima wins, because r(a, smallest) then holds.
		Object smallest = l.getFirst();
		
		for (Object a : l) {
			if (r.inRelation(a, smallest))
				smallest = a;
		}
		
		return smallest;
	}
		
	static public Object getSmallestElement(LinkedList l) {
		return getSmallestElement(l, BinaryRelation.getLTOERelationForComparables());
	}
	
	static public Object getElementWithProperty(LinkedList l, UnaryRelation r) {
		for (Object o : l) {
			if (r.inRelation(o))
				return o;
		}
		
		return null;
	}

	static public LinkedList getElementsWithProperty(LinkedList l, UnaryRelation r) {
		LinkedList<Object> l1 = new LinkedList<Object>();  
		
		for (Object o : l) {
			if (r.inRelation(o))
				l1.add(o);
		}
		
		return l1;
	}

	static public void insertAtRightPosition(LinkedList l, BinaryRelation r, Object o) {
		if (l.isEmpty()) 
			l.add(o);
		else {
			// Stops at the first a that o may precede, steps back and inserts before it. With
			// [1,3,5], "less or equal" and o=4, this gives [1,3,4,5].
			ListIterator iter = l.listIterator(0);
			Object a = iter.next();
			while (!r.inRelation(o, a) && iter.hasNext()) {
				a = iter.next();
			}
			// If the list ran out while r was still false, the cursor is at the end and o is
			// appended.
			if (r.inRelation(o, a))
				iter.previous();
			iter.add(o);
		}
	}
	
	static public void addBefore(LinkedList<Object> l, Object existent, Object newOne) {
		int i = l.indexOf(existent);
		if (i == -1)
			l.add(newOne);
		else
			l.add(i, newOne);
	}
	
	static public void addAfter(LinkedList<Object> l, Object existent, Object newOne) {
		int i = l.indexOf(existent);
		if (i == -1)
			l.add(newOne);
		else
			l.add(i+1, newOne);
	}
	
	static public LinkedList addArrayToList(LinkedList l, Object[] a) {
		// A null list yields a new one; otherwise the given list is filled in place and returned.
		if (l==null) l = new LinkedList();
		if (a==null) return l;
		
		for (int i=0;i<a.length;i++) {
			l.add(a[i]);
		}
		
		return l;
	}
	
	static public LinkedList restList(ListIterator iter) {
		LinkedList l = new LinkedList();

		while(iter.hasNext()) {
			l.add(iter.next());
		}
		
		return l;
	}
	
	static public LinkedList prefixList(ListIterator iter) {
		LinkedList l = new LinkedList();

		// Walking backwards with addFirst keeps the original order and leaves iter at the start.
		while(iter.hasPrevious()) {
			l.addFirst(iter.previous());
		}
		
		return l;
	}

	// returns the intersection of l1 and l2
	static public LinkedList<Object> intersection(LinkedList l1, LinkedList l2) {
		LinkedList<Object> l = new LinkedList<Object>();
		
		// Duplicates are dropped and l1's order is kept, at roughly |l1|·|l2| equals calls.
		for (Object o1 : l1)
			for (Object o2 : l2)
				if (o1.equals(o2) && !l.contains(o1))
					l.add(o1);
		
		return l;
	}
	
	// returns the union of l1 and l2
	static public LinkedList union(LinkedList l1, LinkedList l2) {
		LinkedList<Object> l = new LinkedList<Object>();
		
		for (Object o : l1) {
			if (!l.contains(o))
					l.add(o);
		}

		for (Object o : l2) {
			if (!l.contains(o))
				l.add(o);
		}		
		
		return l;
	}
	
	// returns l1 followed by l2
	static public LinkedList conc(List l1, List l2) {
		LinkedList<Object> l = new LinkedList<Object>();
		
		for (Object o : l1) {
			l.add(o);
		}

		for (Object o : l2) {
			l.add(o);
		}		
		
		return l;
	}
	
	static public List init(Object o) {
		LinkedList<Object> l = new LinkedList<Object>();
		l.add(o);
		return l;
	}
	
	static public LinkedList arrayToList(Object[] a) {
		if (a==null) return null;
		
		LinkedList<Object> l = new LinkedList<Object>();
		
		for (Object o : a) 
			l.add(o);
		
		return l;
	}
	
	static public void replaceEveryOccurrence(LinkedList l, Object remove, Object with) {
		ListIterator<Object> iter = l.listIterator();
		while(iter.hasNext()) {
			Object o = iter.next();
			
			// equals is called on each element, so l must hold no nulls.
			if (o.equals(remove)) {
				iter.set(with);
			}
		}
	}
	
	static public int numberOfOccurence(LinkedList l, Object o) {
		int count = 0;
		
		for (Object a : l)
			if (a.equals(o))
				count++;
		
		return count;
	}
	
	/**
	 * A null key sends the element to the end in sortAscendingUsingObjectMap.
	 */
	static public interface ToComparableFunction {
		public Comparable getNameForObject(Object o);
	}

}
