/*
 * Holds one DataRecord in a protected field for subclasses to use.
 */
package de.daltalia.abstracttools.tables;

public class DataAccessor {
	
	protected DataRecord data;
	
	public DataAccessor(DataRecord dr) {
		data = dr;
	}

}
