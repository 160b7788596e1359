package de.daltalia.abstracttools.csv;

import de.daltalia.abstracttools.FastString;
import de.daltalia.abstracttools.ListUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** 
 * Complex container for the data contained in a CSV file.
 * The data is arranged in several distinct fields that have distinct labels.
 */

public class DataCollection{

	/** This Type of field labels has to be kept by all Records contained within the Collection. */
	private DataRecordType myType;
	
	/** A list of all records in the Collection. */
	private LinkedList<DataRecord> records;
	
	/** Constructor that enforces the record type. */
	public DataCollection( DataRecordType t ){
		myType = t;
		records = new LinkedList<DataRecord>();
	}
	
	/**
	 * Records whose key set differs from this collection's type are rejected with
	 * IllegalArgumentException.
	 */
	public void addRecord( DataRecord d ){
		if( hasMatchingType( d ) ){
			records.add( d );
		} else {
			throw new IllegalArgumentException( "Data record type is not matching." );
		}
	}
	
	/** True if the collection can contain this record according to Type constraints. */
	public boolean hasMatchingType( DataRecord d ) {
		//TODO: Change Type from (ordered) List to (unordered) Set.
		return myType.equals( d.getRecordType() );
	}
	
	/**
	 * This is the internal list, so adding to it bypasses the type check in addRecord.
	 */
	public LinkedList<DataRecord> getRecordList(){
		return records;
	}
	
	public Iterator<DataRecord> iterator(){
		return records.iterator();
	}
	
	public List<String> getKeys(){
		return myType.getKeys();
	}
	
	public int size(){
		return records.size();
	}
	
	/** Returns the sum of the string lengths of all data in the Collection. */
	public int getCollectionStringLength(){
		int l = 0;
		for( DataRecord dr : records ){
			l = l + dr.getRecordStringLength();
		}
		// Adds one newline per record, matching toFastString. For example, records rendering to 16
		// and 10 characters give 28.
		return l + records.size(); //extra +1 per Record for separator
	}
	
	/** Returns a "linear" conversion of Strings that can be used to write the data to a text file. */
	public FastString toFastString(){
		// The buffer is sized by getCollectionStringLength, so that method and this layout must
		// change together.
		FastString s = new FastString( getCollectionStringLength() );
		int p=0;
		for( DataRecord d : records ){
			FastString ds = d.toFastString();
			s.insert(p, ds);
			p = p + ds.getSize();
			s.insertChar(p, '\n');
			p++;
		}
		return s;
	}
	public String toString(){
		return toFastString().toString();
	}
	
	public void sort( String typeKey ){
		// Sorts in place by one key, in the order defined by RecordRelation.
		ListUtils.mergeSort( records, new DataRecord.RecordRelation( typeKey ) );
	}
	
}
