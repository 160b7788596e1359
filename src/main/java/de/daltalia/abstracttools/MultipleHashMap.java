/*
 * A multimap that keeps a HashSet of values per key in a Hashtable, with valueSize counting the
 * stored key-value pairs. put and the two-argument remove adjust valueSize by the change in set
 * size, so repeated puts of an equal value count once. getValueList hands out the live set and
 * adds an empty one for an unseen key, so such keys appear in keySet and size. Changes made
 * through that set do not update valueSize. Hashtable rejects null keys, so a null key throws
 * NullPointerException.
 */
package de.daltalia.abstracttools;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MultipleHashMap<K,V> {
	private Hashtable<K, HashSet<V>> map = new Hashtable<K, HashSet<V>>();
	private int valueSize = 0;

	public int valueSize() {
		return valueSize;
	}
	
	public int valueSize(K k) {
		HashSet h = map.get(k);
		if (h==null) return 0; else return h.size();
	}
	
	public HashSet<V> getValueList(K k) {
		HashSet<V> hs = map.get(k);
		if (hs==null) {
			hs = new HashSet<V>();
			map.put(k, hs);
		}
		
		return hs;
	}
	
	public void remove(K k, V v) {
		HashSet<V> hs = map.get(k);
		if (hs==null)
			return;
		else {
			int oldSize = hs.size();
			hs.remove(v);
			valueSize = valueSize - oldSize + hs.size();
			if (hs.size()==0)  map.remove(k); else map.put(k, hs);
		}
	}
	
	public Hashtable<K, V> getUnambigous() {
		Hashtable<K, V> t = new Hashtable<K, V>();
		
		for (K key : map.keySet()) {
			HashSet<V> values = map.get(key);
			if (values.size()==1)
				t.put(key, values.iterator().next());
		}
		
		return t;
	}
	

	public V remove(Object k) {
		HashSet<V> hs = map.get(k);
		map.remove(k);
		if (hs!=null) {
			valueSize = valueSize - hs.size();
			// Drops every value of k and returns an arbitrary one of them, or null.
			if (hs.size() > 0) return hs.iterator().next(); else return null;
		}
		
		return null;
	}
	
	public Set<K> keySet() {
		return map.keySet();
	}

	public int size() {
		return map.size();
	}

	public Collection<V> values() {
		HashSet<V> s = new HashSet<V>();
		for (K k : map.keySet()) {
			HashSet<V> l = map.get(k);
			if (l != null)
				for (V v : l)
					s.add(v);
		}
		return s;
	}

	public void clear() {
		map.clear();
		valueSize = 0;
	}

	public V put(K key, V value) {
		HashSet<V> hs = map.get(key);
		if (hs==null)
			hs = new HashSet<V>();
		
		int oldSize = hs.size();
		hs.add(value);
		map.put(key, hs);
		
		// Example: put(k, v) twice leaves valueSize at 1.
		valueSize += hs.size()-oldSize;
		
		return value;
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public void putAll(Map<? extends K,? extends V> t) {
		for (K key : t.keySet()) {
			put(key, t.get(key));
		}
	}

	public V get(Object key) {
		HashSet<V> hs = map.get(key);
		if (hs != null && hs.size() > 0) return hs.iterator().next(); else return null;
	}

	public boolean containsValue(Object o) {
		for (K k : map.keySet()) {
			if (map.get(k).contains(o)) return true;
		}
		
		return false;
	}
	
	
}
