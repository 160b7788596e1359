package de.daltalia.abstracttools.csv;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.FastString;

import java.util.Hashtable;
import java.util.List;

/** Container for a single collection of data with distinct field labels. */

public class DataRecord {
	/* Type of field labels */
	private DataRecordType myType;
	/** Sum of lengths of all data values contained within. */
	private int sumOfValueLengths;

	/* The real data. */
	public Hashtable<String,String> data;
	
	/** Creates a new (empty) record with a fixed DataRecordType */
	public DataRecord( DataRecordType t ){
		myType = t;
		data = new Hashtable<String,String>();
		sumOfValueLengths = 0;
	}
	
	/** Sets an entry with a given key. */
	public void set( String key, String value ){
		// Only keys of the record's type are accepted.
		if( myType.isAllowedKey( key ) ){
			String s = data.get( key );
			// Subtracting the old length keeps sumOfValueLengths equal to the sum of the current
			// values when a key is overwritten.
			if( s!=null ){
				sumOfValueLengths = sumOfValueLengths - s.length();
			}
			data.put( key, value );
			sumOfValueLengths = sumOfValueLengths + value.length();
		} else {
			throw new IllegalArgumentException( "Key " + key + " is not an allowed key in this DataRecord." );
		}
	}
	
	/** Gets an entry with a given key. */
	public String get( String key ){
		return data.get( key );
	}
	
	/** Returns the (fixed) type of this record. */
	public DataRecordType getRecordType(){
		return myType;
	}
	
	/** Returns the length of the linear rendering of this record (labels, values and separators). */
	public int getRecordStringLength(){
		// For example, keys "id","name" with values "7","Bob" give 4 + 6 + 3*2 = 16, the length of
		// "id: 7;name: Bob;".
		return sumOfValueLengths + myType.getSumOfLabelSizes() + 3*myType.size();
		// the +3 comes from (label ": " data ";")
	}
	
	public List<String> getKeys(){
		return myType.getKeys();
	}
	
	/** Returns a linear rendering of this DataRecord. */
	public FastString toFastString(){
		FastString s = new FastString( getRecordStringLength() );
		int p=0;
		for( int i = 0; i < myType.size() ; i++ ){
			String key = myType.getKey( i );
			// Every key of the type must have been set before rendering.
			String value = data.get( key );
			s.insert(p, key);
			p = p + key.length();
			s.insertChar(p, ':');
			p++;
			s.insertChar(p, ' ');
			p++;
			s.insert(p, value);
			p = p + value.length();
			s.insertChar(p, ';');
			p++;
		}
		return s;
	}
	public String toString(){
		return toFastString().toString();
	}
	
	public static class RecordRelation extends BinaryRelation{
		private String key;
		
		public RecordRelation( String key ){
			this.key = key;
		}
		
		/**
		 * Returns true when a's value is at most b's. Values are compared as ints if both parse,
		 * else as doubles if both parse, else by String.compareTo.
		 */
		public boolean inRelation( Object a, Object b ){ //TODO: Generify BinaryRelation!!??
			DataRecord ar = (DataRecord) a;
			DataRecord br = (DataRecord) b;
			
			String as = ar.get( key );
			String bs = br.get( key );
			try {
				// If either value fails to parse, the pair falls through to the next, looser
				// comparison.
				Integer ai = Integer.parseInt(as);
				Integer bi = Integer.parseInt(bs);
				if( ai <= bi ){
					return true;
				} else {
					return false;
				}
			} catch( NumberFormatException e) {
				try {
					Double ad = Double.parseDouble(as);
					Double bd = Double.parseDouble(bs);
					if( ad <= bd ){
						return true;
					} else {
						return false;
					}
				} catch( NumberFormatException e1 ) {
					if( as.compareTo(bs) <= 0 ){
						return true;
					} else {
						return false;
					}
				}
			}
			
			
		}
	}
}
