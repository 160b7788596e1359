/*
 * Groups DataRecords into ListTables by a String key, all of them built on the template table's
 * CartesianProduct. put creates a key's table on first use. get also creates and stores an empty
 * table on a miss, while getNumberOfEntries and containsKey leave the map unchanged. removeValue
 * drops a key once its table becomes empty, but tables created by get can stay empty until then.
 */
package de.daltalia.abstracttools.tables;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HashedTables {
	
	private CartesianProduct type;
	private Hashtable<String,ListTable> data;
	
	public HashedTables(AbstractTable template) {
		type = template.getType();
		clear();
	}
	
	public void put(String key, DataRecord dr) {
		ListTable s = data.get(key);
		if(s == null) { 
			// A new table is built from the template type, so addRecord rejects records of the
			// wrong arity.
			s = new ListTable(type);
		}
		s.addRecord(dr);
		// Storing again is needed only for a newly created table; for an existing one it replaces
		// the table with itself.
		data.put(key, s);
	}
	
	public int getNumberOfEntries(String key) {
		ListTable s = data.get(key);
		if(s == null) {
			return 0;
		}
		return s.size();
	}
	
	/**
	 * Returns the number of different keys.
	 */
	public int keySize() {
		// Counts keys whose tables are empty, such as those created by get.
		return data.size();
	}
	
	/**
	 * Computes the number of DataRecords contained in all tables.
	 */
	public int valueSize() {
		int counter = 0;
		for(String key : data.keySet()) {
			counter += data.get(key).size();
		}
		return counter;
	}
	
	public void clear() {
		data = new Hashtable<String,ListTable>();
	}
	
	public boolean contains(DataRecord value) {
		// Scans every table in turn, so the cost grows with the total number of records.
		for(AbstractTable l : data.values()) {
			if(l.contains(value)){
				return true;
			}
		}
		return false;
	}
	
	public boolean containsValue(DataRecord value) {
		return contains(value);
	}
	
	public boolean containsKey(Object k) {
		return data.containsKey(k);
	}
	
	public Set<String> keySet() {
		return data.keySet();
	}
	
	public void putAll(Map<String,DataRecord> t) {
		for(String key : t.keySet()) {
			DataRecord value = t.get(key);
			put(key, value);
		}
	}
	
	public void remove(String key) {
		data.remove(key);
	}
	
	public void removeValue(DataRecord value) {
		// iterate over a copy, since emptied tables are removed from data
		for(String key : new ArrayList<String>(data.keySet())) {
			removeValue(key, value);
		}
	}
	
	public void removeValue(String key, DataRecord value) {
		ListTable s = data.get(key);
		if(s != null) {
			s.removeRecord(value);
			if(data.get(key).size() == 0) {
				data.remove(key);
			}
		}		
	}
		
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		} else if(o instanceof HashedTables) {
			HashedTables other = (HashedTables)o;
			// Key counts must match before each of this map's keys is looked up in the other.
			if(other.data.keySet().size() != data.keySet().size()) {
				return false;
			}
			for(String key : data.keySet()) {
				// Read directly, so that a key other lacks is not added to it.
				ListTable s = other.data.get(key);
				if(s == null) {
					return false;
				}
				if(!s.equals(data.get(key))) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isEmpty() {
		if(data.isEmpty()) {
			return true;
		} else {
			// The map may be non-empty yet hold only empty tables, so each table's size is
			// checked.
			for(String key : data.keySet()) {
				ListTable l = data.get(key);
				if(l.size() > 0){
					return false;
				}
			}
			return true;
		}
	}
	
	public ListTable get(String key) {
		ListTable s = data.get(key);
		if(s == null) {
			// A miss stores the new empty table, so later writes through the returned table are
			// kept but keySize grows by one.
			s = new ListTable(type);
			data.put(key, s);
		}
		return s;
	}
	
	
}
