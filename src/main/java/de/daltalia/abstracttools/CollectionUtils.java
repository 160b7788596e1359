/*
 * Runs mutators, relations and operations over any Collection through its iterator, so results
 * follow that collection's iteration order. unite copies both inputs into a new LinkedList. The
 * iterateOperation overloads fold a BinaryOperation from the left.
 */
package de.daltalia.abstracttools;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class CollectionUtils {

	public static void iterate(Collection c, Mutator m){
		Iterator iter = c.iterator();
		while(iter.hasNext()){
			m.mutate(iter.next());
		}
	}
	
	public static Object getSmallest(Collection c, BinaryRelation r){
		Iterator iter = c.iterator();
		Object smallest=null;
		if(iter.hasNext())
			smallest=iter.next();
		while(iter.hasNext()){
			Object o=iter.next();
			// An empty collection gives null; a later element replaces the candidate whenever the
			// relation holds, so a non-strict relation keeps the last of equal minima.
			if(r.inRelation(o,smallest))
				smallest=o;
		}
		return smallest;
	}

	
	public static Collection unite(Collection c1, Collection c2){
		LinkedList l=new LinkedList();
		Iterator iter=c1.iterator();
		while(iter.hasNext()){
			l.add(iter.next());
		}
		iter=c2.iterator();
		while(iter.hasNext()){
			l.add(iter.next());
		}
		return l;
	}
	
	public static Object iterateOperation(Collection c, BinaryOperation o){
		if(c==null||c.size()==0)
			return null;
		// A lone element is returned without calling the operation; otherwise [1, 2, 3] with
		// addition computes calc(calc(1, 2), 3).
		if(c.size()==1)
			return c.iterator().next();
		Iterator iter=c.iterator();
		Object last=o.calc(iter.next(),iter.next());
		while(iter.hasNext()){
			last=o.calc(last,iter.next());
		}
		return last;
	}
	
	public static Object iterateOperation(Collection c, BinaryOperation bop, UnaryOperation uop){
		if(c==null||c.size()==0)
			return null;
		// uop transforms every element, a lone one included, before bop combines them.
		if(c.size()==1)
			return uop.calc(c.iterator().next());
		Iterator iter=c.iterator();
		Object last=bop.calc(uop.calc(iter.next()),uop.calc(iter.next()));
		while(iter.hasNext()){
			last=bop.calc(last,uop.calc(iter.next()));
		}
		return last;
	}

}
