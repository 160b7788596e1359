/*
 * Stores values under one, two or three keys by putting the keys in order into a LinkedList and
 * using its hashCode, boxed as an Integer, as the TreeMap key. LinkedList hashes elements in
 * order, so key order matters, and put(k1, k2, o) is found by get on a list holding k1 then k2.
 */
package de.daltalia.abstracttools;

import java.util.LinkedList;
import java.util.TreeMap;

public class AssociationMap {
	private TreeMap map=new TreeMap();
	
	public void put(LinkedList keyList, Object o){
		map.put(getKey(keyList),o);
	}
	
	public void put(Object key1, Object key2, Object o){
		map.put(getKey(key1,key2),o);
	}
	
	public void put(Object key1, Object key2, Object key3, Object o){
		map.put(getKey(key1,key2,key3),o);
	}

	public Object get(LinkedList keyList){
		return map.get(getKey(keyList));
	}

	public Object get(Object key1, Object key2){
		return map.get(getKey(key1,key2));
	}

	public Object get(Object key1, Object key2, Object key3){
		return map.get(getKey(key1,key2,key3));
	}

	
	private Object getKey(LinkedList keyList){
		return new Integer(keyList.hashCode());
	}

	private Object getKey(Object o1, Object o2){
		LinkedList l=new LinkedList();
		l.add(o1);
		l.add(o2);
		return getKey(l);
	}

	private Object getKey(Object o1, Object o2, Object o3){
		LinkedList l=new LinkedList();
		l.add(o1);
		l.add(o2);
		l.add(o3);
		return getKey(l);
	}

}
