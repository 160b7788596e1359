package de.daltalia.abstracttools.tables;

import de.daltalia.abstracttools.tables.log.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Set;

/**
 * The Type class keeps the types of all columns of a table. It defines the
 * order of the columns in the table. The elements of this type are the column
 * names, which hold specific objects at the indexes of the successing
 * DataRecord. If a key is added twice, the first assignment is overwritten.
 */
public class CartesianProduct implements Cloneable {

	private final Hashtable<String, Domain> types;
	private final Hashtable<String, Integer> indices;
	private final Hashtable<Integer, String> indexNames;
	private int indexCounter;
	/**
	 * Shared counter giving each instance a distinct id in creation order. Because it is declared
	 * before EMPTY_PRODUCT, EMPTY_PRODUCT gets id 0.
	 */
	private static int idCounter = 0;
	private final int typeId;
	public static final CartesianProduct EMPTY_PRODUCT = new CartesianProduct();

	public CartesianProduct() {
		types = new Hashtable<String, Domain>();
		indices = new Hashtable<String, Integer>();
		indexNames = new Hashtable<Integer, String>();
		indexCounter = 0;
		typeId = idCounter++;
	}

	public CartesianProduct join(CartesianProduct other) {
		CartesianProduct newOne = new CartesianProduct();
		// Columns are added in Hashtable key order, not in index order, so the joined column
		// indexes need not match either source.
		for (String key1 : types.keySet()) {
			newOne.addColumn(key1, types.get(key1));
		}
		for (String key2 : other.types.keySet()) {
			newOne.addColumn(key2, other.types.get(key2));
		}
		return newOne;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	public CartesianProduct extend(String key, Domain c) {
		// A new product with the same columns, so that this one keeps its own.
		CartesianProduct newOne = new CartesianProduct();
		for (int i = 0; i < size(); i++) {
			newOne.addColumn(getKeyForIndex(i), getTypeFor(getKeyForIndex(i)));
		}
		newOne.addColumn(key, c);
		return newOne;
	}

	/**
	 * Indexes are handed out in call order. Adding "a" and then "b" gives "a" index 0 and "b"
	 * index 1.
	 */
	public void addColumn(String key, Domain type) {
		types.put(key, type);
		indices.put(key, indexCounter);
		indexNames.put(indexCounter, key);
		indexCounter++;
	}

	public Domain getTypeFor(String key) {
		return types.get(key);
	}

	public CartesianProduct getProjection(String... keys) {
		CartesianProduct p = new CartesianProduct();
		for (String k : keys) {
			p.addColumn(k, getTypeFor(k));
		}
		return p;
	}

	public int size() {
		return types.size();
	}

	/**
	 * @return The set of all keys in the type
	 */
	public Set<String> getKeys() {
		return types.keySet();
	}

	/**
	 * The key is the index (0,...,types.size()-1) of the type's
	 * value-collection, over which the Type can be iterated. Every key can have
	 * a corresponding index. On the other hand, every index has only one keys.
	 * This method allows for efficient retrieval. However, it is not required,
	 * to use this method here.
	 * 
	 * @param key
	 *            The key, for which you want to know the index
	 * @return The assigned index, which directs to a cell in the
	 *         DataRecords-value array
	 */
	public int getRecommendedIndex(String key) {
		Integer i = indices.get(key);
		if (i == null) {
			throw new RuntimeException("No index for key '" + key
					+ "' in CartesionProduct + " + this);
		}
		return i.intValue();
	}

	/**
	 * Returns the key of the column at the given index
	 * 
	 * @param index
	 *            The index, for which you want to know the key
	 * @return The corresponding key to the index
	 */
	public String getKeyForIndex(int index) {
		return indexNames.get(index);
	}
	
	/**
	 * A key that is not present is ignored. The column keeps its index and domain, and only its
	 * name changes.
	 */
	public void renameKey(String oldName, String newName){
		Domain d = types.get(oldName);
		if(d == null){
			return;
		}
		types.remove(oldName);
		types.put(newName, d);
		int i = indices.get(oldName);
		indices.remove(oldName);
		indices.put(newName, i);
		indexNames.remove(i);
		indexNames.put(i, newName);
	}

	/**
	 * Sums the domain hash codes by index and ignores key names, in line with equals. The sum may
	 * overflow and wrap.
	 */
	public int getHashCode() {
		int c = 0;
		for (int i = 0; i < types.size(); i++) {
			c += types.get(indexNames.get(i)).hashCode() % Integer.MAX_VALUE;
		}
		return c;
	}

	@Override
	public int hashCode() {
		return getHashCode();
	}

	/**
	 * Equality compares only the domains position by position. Key names are ignored.
	 */
	public boolean equals(Object other) {
		if (other instanceof CartesianProduct) {
			CartesianProduct co = (CartesianProduct) other;
			if (co.size() != size()) {
				return false;
			} else {
				for (int i = 0; i < types.size(); i++) {
					if (!types.get(indexNames.get(i)).equals(
							co.types.get(co.indexNames.get(i)))) {
						return false;
					}
				}
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * The Type is translated into a String listing the domain and the index of
	 * each column. Note that two types are equal if their domains match index
	 * by index; the keys do not have to match.
	 */
	public String toString() {
		String s = "Type(";
		for (String key : types.keySet()) {
			s += types.get(key);
			s += "[" + indices.get(key) + "], ";
		}
		if (s.endsWith(", ")) {
			s = s.substring(0, s.length() - 2);
		}
		s = s + ")";
		return s;
	}

	public void createTableInDatabase(Connection con, String tableName,
			String... keys) throws SQLException {
		if (size() == 0) {
			return;
		}
		String s = "CREATE TABLE IF NOT EXISTS " + tableName + " (";
		// Columns appear in Hashtable key order. Keys "a" and "b" give "(a <sql>, b <sql>, UNIQUE
		// KEY (a, b));".
		for (String column : types.keySet()) {
			String sqlType = types.get(column).getSqlType();
			s += column + " " + sqlType + ", ";
		}
		if (keys.length > 0) {
			s += "UNIQUE KEY (";
			for (String t : keys) {
				s += t + ", ";
			}
			s = s.substring(0, s.length() - 2);
			s += ")";
		} else {
			// Without unique keys, the ", " after the last column has to be removed.
			s = s.substring(0, s.length() - 2);
		}
		s += ");";
		Log.log(s);
		try (PreparedStatement stat = con.prepareStatement(s)) {
			stat.executeUpdate();
		}
	}

	/**
	 * m[data index] holds the 1-based column position in the result set. findColumn throws if a
	 * key is not among the result set's columns.
	 */
	public int[] getIndexMap(ResultSet rs) throws SQLException {
		int[] m = new int[size()];
		for (String key : getKeys()) {
			m[getRecommendedIndex(key)] = rs.findColumn(key);
		}
		return m;
	}

	/**
	 * Maps keys to data indexes in argument order. If "b" has index 1 and "a" has index 0, ("b",
	 * "a") gives [1, 0].
	 */
	public int[] getDataIndexesOf(String... keys) {
		int[] m = new int[keys.length];
		int i = 0;
		for (String key : keys) {
			m[i] = getRecommendedIndex(key);
			i++;
		}
		return m;
	}

	/**
	 * Entries are ordered by data index, not by key iteration order.
	 */
	public Class[] getTypeClassArray() {
		Class[] cl = new Class[size()];
		for (String key : getKeys()) {
			cl[getRecommendedIndex(key)] = getTypeFor(key).getType();
		}
		return cl;
	}
}
