/*
 * Describes a named column domain, pairing a name with a Java value class and an optional
 * precision. It parses text into that class and maps the class to and from SQL type names and
 * java.sql.Types codes. It also records the CartesianProducts it has been added to. Equality and
 * hashing use only name and class, so precision and known products do not affect them.
 */
package de.daltalia.abstracttools.tables;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.HashSet;

public class Domain {
	
	private String name;
	
	private Class type;
	
	/**
	 * Precision gives information about the precision of the type.
	 * It is -1 if it has not been set (and thus a default value will be used).
	 * Its meaning depends on the type. If it is INTEGER, it describes
	 * how long the types value can be (i.e. its number of digits). If it is STRING
	 * it says lengths of a character array.
	 */
	private int precision;
	
	/**
	 * Filled only through addKnownCartesianProduct, and the getter hands out this same set.
	 */
	private HashSet<CartesianProduct> inKnownProducts;
	
	public Domain(String name, Class type) {
		this.name = name;
		this.type = type;
		this.precision = -1;
		
		inKnownProducts = new HashSet<CartesianProduct>();
	}
	
	public Domain(String name, Class type, int precision) {
		this.name = name;
		this.type = type;
		this.precision = precision;
		
		inKnownProducts = new HashSet<CartesianProduct>();
	}
	
	public String getName() {
		return name;
	}
	
	public Class getType() {
		return type;
	}
	
	public void addKnownCartesianProduct(CartesianProduct cp) {
		inKnownProducts.add(cp);
	}
	
	public Collection<CartesianProduct> getKnownCartesianProducts() {
		return inKnownProducts;
	}
	
	public Object parse(String w) {
		if(w == null) {
			return null;
		} else if(type.equals(Integer.class)) {
			// Integer and Double text is parsed by the wrapper constructors, which throw
			// NumberFormatException on bad input; String and Character both return the text
			// itself.
			return new Integer(w);
		} else if(type.equals(Double.class)) {
			return new Double(w);
		} else if(type.equals(String.class) || type.equals(Character.class)) {
			return w;
		} else {
			throw new RuntimeException("No parsing method for class "+type);
		}
	}
	
	
	public int hashCode() {
		// Java's % keeps the sign, so an overflowed negative sum stays negative; the result lies
		// strictly between -Integer.MAX_VALUE and Integer.MAX_VALUE.
		return (name.hashCode()+type.hashCode())%Integer.MAX_VALUE;
	}
	
	public boolean equals(Object other) {

		if(other instanceof Domain) {
			Domain od = (Domain)other;
			if(od.getName().equals(name) && od.getType().equals(type)) {
				return true;
			} else {
				return false;
			}			
		} else {
			return false;
		}
	}
	
	public String toString() {
		return "Domain("+name+": "+type+")";
	}
	
	
	
	
	public String getSqlType() {
		if(type.equals(String.class)) {
			if(precision == -1) {
				return "VARCHAR";
			} else {
				return "VARCHAR("+precision+")";
			}
		} else if(type.equals(Integer.class)) {
			if(precision == -1) {
				// Without a precision an Integer becomes INT(2); precision 10 gives INT(10).
				return "INT(2)";
			} else {
				return "INT("+precision+")";
			}
		} else if(type.equals(Character.class)) {
			if(precision == -1) {
				return "CHAR";
			} else {
				return "CHAR("+precision+")";
			}
		} else if(type.equals(Date.class)) {
			return "DATE";
		} else if(type.equals(Double.class)) {
			return "DOUBLE";
		} else {
			throw new RuntimeException("No SQL-Type for class "+type+" known.");
		}
	}
	
	public Class getClassForSqlType(String sqlType) {
		// Names are trimmed and matched ignoring case, so " VarChar " gives String.
		if("varchar".equalsIgnoreCase(sqlType.trim())) {
			return String.class;
		} else if("int".equalsIgnoreCase(sqlType.trim())) {
			return Integer.class;
		} else if("char".equalsIgnoreCase(sqlType.trim())) {
			return Character.class;
		} else if("double".equalsIgnoreCase(sqlType.trim())) {
			return Double.class;
		} else {
			throw new RuntimeException("No class for SQL-Type "+sqlType+" known.");
		}
	}
	
	/**
	 * The precision argument is not consulted, and a CHAR code maps to String here, whereas the
	 * name variant maps "char" to Character.
	 */
	public Class getClassForSqlType(int sqlType, int precision) {
		if(Types.VARCHAR == sqlType) {
			return String.class;
		} else if(Types.INTEGER == sqlType) {
			return Integer.class;
		} else if(Types.CHAR == sqlType) {
			return String.class;
		} else if(Types.DOUBLE == sqlType) {
			return Double.class;
		} else {
			throw new RuntimeException("No class for SQL-Type "+sqlType+" known.");
		}
	}
	
	/**
	 * The column's JDBC type code picks the class, and only String and Integer columns yield a
	 * value; any other class reaching this point throws.
	 */
	public Object getObjectWithCorrectType(ResultSet rs, String key) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int i = rs.findColumn(key);
		
		int typeId = md.getColumnType(i);
		int precision = md.getPrecision(i);
		Class c = getClassForSqlType(typeId, precision);
		
		if(c.equals(String.class)) {
			return rs.getString(key);
		} else if(c.equals(Integer.class)){
			return rs.getInt(key);
		} else {
			throw new RuntimeException("No class for SQL-Type with sql.Types-id "+typeId+" known.");
		}
	}
	
	

}
