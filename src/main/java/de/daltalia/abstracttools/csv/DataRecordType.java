package de.daltalia.abstracttools.csv;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

//TODO: Maybe refactor type info into DataCollection.
// This class can almost as well carry a simple hashset<String>.
// The benefit from this class is, that it is easy to edit the type later on.

/** Each value in a set of Data belonging to the same DataRecordType has a label from the Type set. */

public class DataRecordType {
	private Vector<String> allowedKeys;
	private int sumOfLabelSizes;
	
	/** Constructs an empty DataRecordType. Fields may be added. */
	public DataRecordType(){
		allowedKeys = new Vector<String>();
		sumOfLabelSizes = 0;
	}
	
	/** Adds another label. */
	public void addKey( String key ){
		allowedKeys.add( key );
		// The running total lets getRecordStringLength avoid re-summing label lengths.
		sumOfLabelSizes = sumOfLabelSizes + key.length();
	}
	
	/** Returns true if the given key is a valid field label according to this Type. */
	public boolean isAllowedKey( String k) {
		// Membership test only. The position of the key is not checked.
		return allowedKeys.contains( k );
	}
	
	/** Returns the list of allowed field labels. */
	public List<String> getKeys(){
		// Returns a copy, so changing the list does not change this type.
		LinkedList<String> l = new LinkedList<String>();
		l.addAll( allowedKeys );
		return l;
	}
	
	/** Returns the number of field labels. */
	public int size(){
		return allowedKeys.size();
	}
	
	public String getKey( int index ){
		return allowedKeys.get(index);
	}
	
	public int getSumOfLabelSizes(){
		return sumOfLabelSizes;
	}
	
	/** Returns true if both types contain the same representation of keys. */
	public boolean equals( Object other ){
		if( other instanceof DataRecordType ){
			DataRecordType ort = (DataRecordType) other;
			if( ort.allowedKeys.size() != this.allowedKeys.size() ){
				return false;
			}
			for( String k : this.allowedKeys ){
				if( !( ort.allowedKeys.contains( k ) ) ){
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
}
