/*
 * Stores one row of a table as an Object array cast to T[], one slot per column position.
 * Key-based accessors ask a CartesianProduct for the slot of a column name, while index-based ones
 * use the position directly. Rows can be filled from the current row of a JDBC ResultSet, with a
 * few fixed type conversions. They can also be projected onto fewer columns or extended by one
 * computed value. Equality compares values position by position, and the hash is an
 * order-independent sum.
 */
package de.daltalia.abstracttools.tables;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DataRecord<T> {
	
	protected T[] data;
		
	public DataRecord(CartesianProduct t) {
		// The array length comes from the product's size, so key lookups through the same product
		// fit inside it.
		data = (T[])(new Object[t.size()]);
	}
	
	public DataRecord(int size) {
		data = (T[])(new Object[size]);
	}
	
	@Override
	public Object clone() {
		// The copy is shallow: a new array that holds the same element references.
		DataRecord<T> n = new DataRecord<T>();
        n.data = (T[])(new Object[this.data.length]);
        for (int i = 0; i < data.length; i++) {
            n.data[i] = this.data[i];
        }
        return n;
	}
	
	public DataRecord() {
		data = null;
	}
	
	/**
	 * Creates a new DataRecord from the (current) position in the ResultSet rs. The array indexMap indexes rs. The
	 * array expectedClasses says of which class the i-th returned value should be.
	 */
	public DataRecord(ResultSet rs, int[] indexMap, Class[] expectedClasses) throws SQLException {
		// The result has one slot per entry in indexMap; slot i is read from ResultSet column
		// indexMap[i].
		data = (T[])(new Object[indexMap.length]);
		
		assignValues(rs, indexMap, expectedClasses);
	}
	
	public T[] get() {
		return data;
	}
	
	
	
	
	public DataRecord(ResultSet rs, CartesianProduct t) throws SQLException {
		data = (T[])(new Object[t.size()]);
		
		assignValues(rs, t);
	} 
	
	public Object get(String key, CartesianProduct type) {
		return data[type.getRecommendedIndex(key)];
	}
	
	public Object get(String key, AbstractTable t) {
		return get(key, t.getType());
	}
	
	public String getString(String key, CartesianProduct type) {
		Object o = data[type.getRecommendedIndex(key)];
		if(o == null) {
			// A null value yields the four-letter text "null", not a Java null.
			return "null";
		} else {
			return o.toString();
		}
	}
	
	public String getString(String key, AbstractTable t) {
		return getString(key, t.getType());
	}
	
	public String getString(int index) {
		Object o = data[index];
		if(o == null) {
			return "null";
		} else {
			return o.toString();
		}
	}
	
	
	public int getInt(String key, CartesianProduct type) {
		Object o = data[type.getRecommendedIndex(key)];
		
		// Integer is returned as is, and numeric text is parsed: "42" gives 42. Text that does not
		// parse, such as "x", gives Integer.MIN_VALUE. A Double is truncated, so 3.9 gives 3, and
		// anything else, null included, throws.
		if(o instanceof Integer) {
			return (Integer)o;
		} else if(o instanceof String) {
			try{
				int n = Integer.parseInt((String)o);
				return n;
			} catch(NumberFormatException exc) {
				return Integer.MIN_VALUE;
			}
		} else if(o instanceof Double) {
			return ((Double)o).intValue();
		} else {
			throw new RuntimeException("Could not convert to int: "+o);
		}
	}
	
	public int getInt(String key, AbstractTable t) {
		return getInt(key, t.getType());
	}
	
	public int getInt(int index) {
		Object o = data[index];
		
		// Unlike the keyed variant, a Double or null here gives Integer.MIN_VALUE instead of an
		// exception.
		if(o instanceof Integer) {
			return (Integer)o;
		} else if(o instanceof String) {
			try{
				int n = Integer.parseInt((String)o);
				return n;
			} catch(NumberFormatException exc) {
				return Integer.MIN_VALUE;
			}
		} else {
			return Integer.MIN_VALUE;
		}
	}
	
	public Object get(int index) {
		return data[index];
	}
	
	public void set(String key, T value, CartesianProduct type) {
		data[type.getRecommendedIndex(key)] = value;
	}
	
	public void set(int index, T value) {
		data[index] = value;
	}
	
	
	public void assignValues(ResultSet rs, int[] indexMap, Class[] expectedClasses) throws SQLException {
		for(int i=0; i<indexMap.length; i++) {
			Object o = rs.getObject(indexMap[i]);
			// Values that already match the expected class are stored unchanged; others go through
			// the fixed conversions below.
			if(!expectedClasses[i].isInstance(o)) {
				o = tryToConvertToProperClass(o, expectedClasses[i]);
			}
			data[i] = (T)o;
		}
	}
	
	public void assignValues(ResultSet rs, CartesianProduct t) throws SQLException {
		// Columns are read by name, so the ResultSet must carry a column labelled with each key of
		// the product.
		for(String key : t.getKeys()) {
			Class expectedClass = t.getTypeFor(key).getType();
						
			Object o = rs.getObject(key);
			if(!expectedClass.isInstance(o)) {
				o = tryToConvertToProperClass(o, expectedClass);
			}
						
			set(key, (T)o, t);
		}
	}
	
	private Object tryToConvertToProperClass(Object o, Class c) {
		if(o == null) {
			return null;
		} else if((o instanceof Integer) && (c == String.class)) {
			return o.toString();
		} else if((o instanceof String) && (c == Integer.class)) {
			return new Integer((String)o);
		} else if((o instanceof String) && (c == Character.class)) {
			return o;
		} else if((o instanceof Character) && (c == String.class)) {
			return o.toString();
		}
		
		throw new RuntimeException("Encountered object "+o+" of "+o.getClass()+" which should be "
				+"of class "+c+". There are no standard conversion methods known for these classes.");
	}
	
	
	public DataRecord<T> extend(GeneralFunction map, CartesianProduct oldType, String... keys) {
		// The function gets the values of the named keys in the given order. With keys "a","b"
		// holding "x","y" and the string concatenator, the new last slot is "xy".
		Object[] args = new Object[keys.length];
		for(int i=0; i<keys.length; i++) {
			args[i] = get(keys[i], oldType);
		}
		
		T result = (T)map.compute(args);
		
		DataRecord<T> dr = new DataRecord<T>(oldType);
		// The array sized from oldType is replaced by one slot longer than this record.
		dr.data = (T[])(new Object[data.length+1]);
		for(int i=0; i<data.length; i++) {
			dr.data[i] = data[i];
		}
		dr.data[data.length] = result;
				
		return dr;
	}
	
	
	public boolean equals(Object other) {
		if (other instanceof DataRecord) {
			DataRecord<T> dro = (DataRecord<T>) other;
			if (dro.data.length == this.data.length) {
				for (int i = 0; i < this.data.length; i++) {
					if (this.data[i] == null) {
						if (!(dro.data[i] == null)) {
							return false;
						}
					} else if (!this.data[i].equals(dro.data[i])) {
						return false;
					}
				}
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * This record's i-th value is compared with the other record's value for the same key, so the
	 * two types may order their columns differently.
	 */
	public boolean equals(DataRecord<T> other, CartesianProduct thisType, CartesianProduct otherType) {
		if (other.data.length == this.data.length) {
			for (int i = 0; i < this.data.length; i++) {
				Object o = other.get(thisType.getKeyForIndex(i),otherType);
				if (this.data[i] == null) {
					if (o != null) {
						return false;
					}
				} else if (!this.data[i].equals(o)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public int getArity() {
		return data.length;
	}
	
	public DataRecord<T> getProjection(CartesianProduct myType, CartesianProduct projectionType) {
		DataRecord<T> p = new DataRecord<T>(projectionType);
		for (int i = 0; i < p.data.length; i++) {
			// Each position of the projection takes its key from projectionType and reads that
			// key's slot in this record.
			p.data[i] = this.data[myType.getRecommendedIndex(projectionType.getKeyForIndex(i))];
		}
		return p;
	}
	
	public DataRecord<T> getProjection(int[] indexes) {
		DataRecord<T> p = new DataRecord<T>(indexes.length);
		for (int i = 0; i < p.data.length; i++) {
			p.data[i] = this.data[indexes[i]];
		}
		return p;
	}
	
	@Override
	public int hashCode() {
		// Nulls add a fixed constant and other values add their own hash, so [1, null] gives 1 +
		// 76298801 = 76298802. Records holding the same values in another order share a hash,
		// while equals still tells them apart.
		int c = 0;
		for(Object o : data) {
			if(o == null) {
				c += 76298801;
			} else {
				c += o.hashCode();
			}
		}		
		return c;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for(int i=0; i<data.length; i++) {
			Object o = data[i];
			if(o == null) {
				sb.append("null");
			} else {
				sb.append(data[i].toString());
			}
			if(i<data.length-1) {
				sb.append(", ");
			}
		}
		sb.append("]");
		return sb.toString();
	}

}
