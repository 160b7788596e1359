package de.daltalia.abstracttools.tables;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.tables.log.Log;
import de.daltalia.abstracttools.tables.relations.EqualsRelation;
import de.daltalia.abstracttools.tables.relations.RecordRelation;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * This is the template for a table. It provides some additinal methods and
 * implements methods that would otherwise have to be implemented in
 * subclasses
 */

public abstract class AbstractTable<T> implements Table<T> {

	/**
	 * Column names that already have an entry in indexes. addIndex adds the name here before the
	 * index is filled.
	 */
	protected final HashSet<String> indexedColumns;
	protected final Hashtable<String, HashedTables> indexes;
	protected final LinkedList<RecordRelation> ignoreFilters;
	/**
	 * Incremented on every filter change so hashCode can tell whether the filter set changed since
	 * its last call.
	 */
	protected int filterChangeCounter;
	/**
	 * Used to asure that the hashcode is only recalculated if really changed
	 */
	private int filterChangeCountWhenLastCalledHashCode;
	/**
	 * Cached result of {@link #size()}, -1 if the records have to be counted
	 * again
	 */
	protected int lastCountingResult;
	protected CartesianProduct type;
	protected final static int INITIAL_HASH_VALUE = 839260155;

	public AbstractTable(CartesianProduct type) {
		this.type = type;
		lastCountingResult = -1;
		ignoreFilters = new LinkedList<RecordRelation>();
		indexedColumns = new HashSet<String>();
		indexes = new Hashtable<String, HashedTables>();
		filterChangeCounter = 0;
		filterChangeCountWhenLastCalledHashCode = 0;
	}

	/**
	 * Clears all ignore filters that were previously added to the table
	 */
	public void clearFilters() {
		// The cached size counts only unfiltered records, so any filter change has to invalidate
		// it.
		lastCountingResult = -1;
		ignoreFilters.clear();
		filterChangeCounter++;
	}

	/**
	 * Adds an ignore filter to the table. It will not show data records that
	 * fullfill the given relation.
	 * 
	 * @param drr
	 *            The relation to filter elements from filters by
	 */
	public void addIgnoreFilter(RecordRelation drr) {
		lastCountingResult = -1;
		ignoreFilters.add(drr);
		filterChangeCounter++;
	}

	/**
	 * Removes a filter that was previously added to the table
	 * 
	 * @param drr
	 *            The filter to remove. Must be the same filter object that was
	 *            previously added, an equal filter will not work.
	 */
	public void removeFilter(RecordRelation drr) {
		lastCountingResult = -1;
		ignoreFilters.remove(drr);
		filterChangeCounter++;
	}

	/**
	 * @return An iterator to all currently used ignore filters on this table
	 */
	protected LinkedList<RecordRelation> getIgnoreFilters() {
		return ignoreFilters;
	}

	/**
	 * A record is hidden as soon as any one ignore filter holds for it. With no filters, nothing
	 * is hidden.
	 */
	protected boolean isFiltered(DataRecord<T> dr) {
		for (RecordRelation relation : ignoreFilters) {
			if (relation.isTrue(dr)) {
				return true;
			}
		}
		return false;
	}

	public Object get(DataRecord<T> dr, String key) {
		return dr.get(key, type);
	}

	/**
	 * Returns all records filtered by the given filter in a newly allocated
	 * list.
	 * 
	 * @param filter
	 *            The filter to filter the records by
	 * @return A list of all datarecords that fullfill the given relation
	 */
	public LinkedList<DataRecord<T>> getRecordList(RecordRelation filter) {
		LinkedList<DataRecord<T>> l = new LinkedList<DataRecord<T>>();
		Iterator<DataRecord<T>> it = getRecords(filter);
		while (it.hasNext()) {
			l.add(it.next());
		}
		return l;
	}

	public CartesianProduct getType() {
		return type;
	}

	/**
	 * Rename the keys in this table according to the given type. It a column at
	 * index i was previously named i and is now named j, then the new type
	 * given must have type.getKeyForIndex(i) == j.
	 * 
	 * @param t
	 *            The new type to take the types and names from
	 */
	public void renameTypes(CartesianProduct t) {
		// Only the domains are compared, index by index. Key names may differ, which is what
		// allows a rename. On a mismatch the old type is kept.
		String errorMsg = "Incompatible types. Old type: " + type
				+ ", proposed new type: " + t;
		if (t.size() == type.size()) {
			for (int i = 0; i < type.size(); i++) {
				if (!type.getTypeFor(type.getKeyForIndex(i)).equals(
						t.getTypeFor(t.getKeyForIndex(i)))) {
					throw new RuntimeException(errorMsg);
				}
			}
		} else {
			throw new RuntimeException(errorMsg);
		}
		type = t;
	}

	public boolean isTypeCompatible(Table<T> other) {
		return type.equals(other.getType());
	}

	/**
	 * Works like {@link #getRecords(String[] keyAndValue)} but returns a newly
	 * allocated list with the filtered data records. (Does not use
	 * {@link TwoWayIterator})
	 * 
	 * @param keyAndValue
	 *            All constraints, even: constraint keys. uneven:
	 *            corresponding values to the previous constraint keys.
	 * @return All records that fullfil the given constraints wrt equality
	 */
	public LinkedList<DataRecord<T>> getRecordList(String... keyAndValue) {
		LinkedList<DataRecord<T>> l = new LinkedList<DataRecord<T>>();
		Iterator<DataRecord<T>> it = getRecords(keyAndValue);
		while (it.hasNext()) {
			l.add(it.next());
		}
		return l;
	}

	/**
	 * Each record is wrapped with the current type, so a later renameTypes does not affect
	 * wrappers already built.
	 */
	@SuppressWarnings("unchecked")
	public LinkedList<TypedDR<T>> getTypedRecordList(String... keyAndValue) {
		LinkedList<TypedDR<T>> l = new LinkedList<TypedDR<T>>();
		Iterator<DataRecord<T>> it = getRecords(keyAndValue);
		while (it.hasNext()) {
			l.add(new TypedDR<T>(it.next(), type));
		}
		return l;
	}

	/**
	 * Creates a new list and filles it with all typed data records of this
	 * table.
	 * 
	 * @return All typed data records contained in this table
	 */
	public LinkedList<TypedDR<T>> getTypedRecordList() {
		LinkedList<TypedDR<T>> l = new LinkedList<TypedDR<T>>();
		Iterator<DataRecord<T>> it = getRecords();
		while (it.hasNext()) {
			l.add(new TypedDR<T>(it.next(), type));
		}
		return l;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Table#getFirst(java.lang.String[])
	 */
	public DataRecord<T> getFirst(String... keyAndValue) {
		TwoWayIterator<DataRecord<T>> iter = getRecords(keyAndValue);
		return iter.hasNext() ? iter.next() : null;
	}

	/**
	 * Get a linked list of all the elements associated with a key from this
	 * Table
	 * 
	 * @param key
	 *            The key to all elements for
	 * @return A list of all elements associated with this key
	 * 
	 */
	public LinkedList<String> getAll(String key) {
		LinkedList<String> l = new LinkedList<String>();
		for (DataRecord<T> r : this) {
			l.add(r.getString(key, this));
		}
		return l;
	}

	/**
	 * Get all different String (casted) values for a given key in this table
	 * 
	 * @param key
	 *            The key to get all different string values for
	 * @return A Hashset of all different string values for the given key in the
	 *         given table
	 */
	public HashSet<String> getStrings(String key) {
		HashSet<String> l = new HashSet<String>();
		for (DataRecord<T> r : this) {
			l.add(r.getString(key, this));
		}
		return l;
	}

	/**
	 * Returns null only when getFirst returns null.
	 */
	public TypedDR<T> getTypedFirst(String... keyAndValue) {
		DataRecord<T> r = getFirst(keyAndValue);
		if (r == null) {
			return null;
		}
		return new TypedDR<T>(r, type);
	}

	public ListTable<T> getSubTable(RecordRelation filter) {
		ListTable<T> t = new ListTable<T>(type);
		TwoWayIterator<DataRecord<T>> iter = getRecords(filter);
		while (iter.hasNext()) {
			t.addRecord(iter.next());
		}
		return t;
	}

	public ListTable<T> getSubTable(String... keyAndValue) {
		ListTable<T> t = new ListTable<T>(type);
		TwoWayIterator<DataRecord<T>> iter = getRecords(keyAndValue);
		while (iter.hasNext()) {
			t.addRecord(iter.next());
		}
		return t;
	}

	/**
	 * Retrieve a value from any data record in the table that fullfills the
	 * given filter conditions
	 * 
	 * @param valueKey
	 *            The key of the column for which the value shall be retrieved
	 * @param dataRecordSpecifier
	 *            Filter for the data records to retrieve the value for. Must be
	 *            an even number of arguments. Elements at even indices are the
	 *            keys and elements at odd indices the corresponding values to
	 *            filter for.
	 * @return The first value it finds or null, when none could be found.
	 */
	public Object getValue(String valueKey, String... dataRecordSpecifier) {
		DataRecord<T> dr = getFirst(dataRecordSpecifier);
		if (dr != null) {
			return dr.get(valueKey, type);
		} else {
			return null;
		}
	}

	/**
	 * Retrieve a value from any data record in the table that fullfills the
	 * given filter conditions
	 * 
	 * @param valueKey
	 *            The key of the column for which the value shall be retrieved
	 * @param dataRecordSpecifier
	 *            Filter for the data records to retrieve the value for. Must be
	 *            an even number of arguments. Elements at even indices are the
	 *            keys and elements at odd indices the corresponding values to
	 *            filter for.
	 * @return The first value it finds or null, when none could be found.
	 */
	public String getString(String valueKey, String... dataRecordSpecifier) {
		DataRecord<T> dr = getFirst(dataRecordSpecifier);
		if (dr != null) {
			return dr.getString(valueKey, type);
		} else {
			return null;
		}
	}

	/**
	 * Retrieves the string value of a column from a record found through an
	 * index on another column
	 * 
	 * @param valueKey
	 *            The key to the column to return the value from
	 * @param indexKey
	 *            The key to the column to index by
	 * @param keyValue
	 *            The corresponding value in indexd.get(indexKey) to filter for
	 * @return The string value corresponding to the given indexKeys in the
	 *         given column valueKey
	 */
	public String getStringIndexed(String valueKey, String indexKey,
			String keyValue) {
		// The index bucket holds only records whose indexKey value matches keyValue. The same pair
		// is then passed as the filter again before the value is read.
		AbstractTable<T> t = getIndexed(indexKey, keyValue);
		return t.getString(valueKey, indexKey, keyValue);
	}

	/**
	 * Does the same as {@link #getStringIndexed(String, String, String)} but
	 * returns an int instead of a string
	 * 
	 * @param valueKey
	 *            The key to the column to return the value from
	 * @param indexKey
	 *            The key to the column to index by
	 * @param keyValue
	 *            The corresponding value in indexd.get(indexKey) to filter for
	 * @return The integer value corresponding to the given indexKeys in the
	 *         given column valueKey
	 */
	public int getIntIndexed(String valueKey, String indexKey, String keyValue) {
		AbstractTable<T> t = getIndexed(indexKey, keyValue);
		return t.getInt(valueKey, indexKey, keyValue);
	}

	/**
	 * Retrieve a value from any data record in the table that fullfills the
	 * given filter conditions. If the value is not an integer, its string
	 * representation is parsed as integer and the result is returned
	 * 
	 * @param valueKey
	 *            The key of the column for which the value shall be retrieved
	 * @param dataRecordSpecifier
	 *            Filter for the data records to retrieve the value for. Must be
	 *            an even number of arguments. Elements at even indices are the
	 *            keys and elements at odd indices the corresponding values to
	 *            filter for.
	 * @return The first value it finds or Integer.MIN_VALUE, when none could
	 *         be found.
	 */
	public int getInt(String valueKey, String... dataRecordSpecifier) {
		// Integer.MIN_VALUE is the not-found result, so a stored value of Integer.MIN_VALUE cannot
		// be told apart from a missing record.
		DataRecord<T> dr = getFirst(dataRecordSpecifier);
		if (dr != null) {
			return dr.getInt(valueKey, type);
		} else {
			return Integer.MIN_VALUE;
		}
	}

	/**
	 * The index for a column is built on its first lookup. Later lookups reuse it.
	 */
	public AbstractTable<T> getIndexed(String key, String value) {
		if (!indexedColumns.contains(key)) {
			addIndex(key);
		}
		return indexes.get(key).get(value);
	}

	/**
	 * Works like {@link #getIndexed(String, String)}, but with the assumption
	 * that each value in indexkey is unique and therefore returnes only one
	 * data record
	 * 
	 * @param key
	 *            The column key to get the unique string value from
	 * @param value
	 *            The string value to find in the given column
	 * @return The record with the given value in the given column, or null if
	 *         none was found. If multiple were found, only the first one is
	 *         returned.
	 */
	public DataRecord<T> getUniqueIndexed(String key, String value) {
		if (!indexedColumns.contains(key)) {
			addIndex(key);
		}
		AbstractTable<T> t = indexes.get(key).get(value);
		if (t.size() > 0) {
			return t.getRecords().next();
		} else {
			return null;
		}
	}

	public TwoWayIterator<DataRecord<T>> getRecords(String... keyAndValue) {
		return getRecords(new EqualsRelation(type, keyAndValue));
	}

	public TwoWayIterator<TypedDR<T>> getTypedRecords(String... keyAndValue) {
		return getTypedRecords(new EqualsRelation(type, keyAndValue));
	}

	/**
	 * Builds the index from the records iterable now. Each record is stored under the string at
	 * the column's data index, so records with equal values share one bucket.
	 */
	public void addIndex(String indexName) {
		if (indexedColumns.contains(indexName)) {
			return;
		}
		indexedColumns.add(indexName);
		HashedTables hashed = new HashedTables(this);
		indexes.put(indexName, hashed);
		TwoWayIterator<DataRecord<T>> iter = getRecords();
		DataRecord<T> r;
		// Throws a RuntimeException if the column is not part of the type.
		int index = type.getRecommendedIndex(indexName);
		while (iter.hasNext()) {
			r = iter.next();
			hashed.put(r.getString(index), r);
		}
	}

	public Table<T> unite(Table<T> other) {
		if (isTypeCompatible(other)) {
			return new UnitedTable<T>(this, other);
		} else {
			throw new IllegalArgumentException(
					"Cannot unite two tables of different type. This tables type: "
							+ type + ", other tables type: " + other.getType());
		}
	}

	public TwoWayIterator<DataRecord<T>> getRecords() {
		return getRecords(RecordRelation.getTrueRelation(type));
	}

	/**
	 * Returns the data record at a specified index of the table. Throws an
	 * {@link IndexOutOfBoundsException}, if the index is negative or not
	 * smaller than the size of the table. Should be implemented optimally in
	 * subclasses. Be careful if you want to do this multiple times, what can be
	 * done easily by unsing the EfficientTable class
	 * 
	 * @param index
	 *            The index to access the table at
	 * @return The data record at this index or null, if the iteration ends
	 *         before reaching it
	 */
	public DataRecord<T> getRecord(int index) {
		// Scans linearly from the start, so reaching index n costs n+1 steps. Size is checked
		// first to reject out-of-range indexes.
		if (index >= 0 && index < size()) {
			int count = 0;
			for (DataRecord<T> dr : this) {
				if (count == index) {
					return dr;
				}
				count++;
			}
			// Reached when iteration yields fewer records than size() reported.
			return null;
		} else {
			throw new IndexOutOfBoundsException("No element of index " + index
					+ " in this table of size " + size());
		}
	}

	public TwoWayIterator<DataRecord<T>> iterator() {
		return getRecords();
	}

	public Table<T> filter(RecordRelation filter) {
		ListTable<T> lt = new ListTable<T>(type);
		DataRecord<T> dr;
		Iterator<DataRecord<T>> iter = getRecords();
		while (iter.hasNext()) {
			dr = iter.next();
			if (filter.isTrue(dr)) {
				lt.addRecord(dr);
			}
		}
		return lt;
	}

	/**
	 * Keeps the first occurrence of each projected record, in iteration order. Duplicates are
	 * dropped because they collide in h.
	 */
	public Table<T> projection(String key) {
		Iterator<DataRecord<T>> iter = getRecords();
		DataRecord<T> dr;
		CartesianProduct npc = type.getProjection(key);
		ListTable<T> t = new ListTable<T>(npc);
		HashSet<DataRecord<T>> h = new HashSet<DataRecord<T>>();
		DataRecord<T> ndr;
		int[] indexes = type.getDataIndexesOf(key);
		while (iter.hasNext()) {
			dr = iter.next();
			ndr = dr.getProjection(indexes);
			if (!h.contains(ndr)) {
				t.addRecord(ndr);
				h.add(ndr);
			}
		}
		return t;
	}

	/**
	 * Duplicates are removed as well, but records are added in HashSet iteration order, so the
	 * source order is not preserved.
	 */
	public Table<T> projection(String... keys) {
		CartesianProduct pt = type.getProjection(keys);
		HashSet<DataRecord<T>> h = new HashSet<DataRecord<T>>();
		Iterator<DataRecord<T>> iter = getRecords();
		DataRecord<T> dr;
		int[] indexes = type.getDataIndexesOf(keys);
		while (iter.hasNext()) {
			dr = iter.next();
			h.add(dr.getProjection(indexes));
		}
		ListTable<T> lt = new ListTable<T>(pt);
		for (DataRecord<T> d : h) {
			lt.addRecord(d);
		}
		return lt;
	}

	/**
	 * Builds the type of an equi-join: all columns of this table followed by
	 * the columns of the other table that are not mapping targets
	 */
	private CartesianProduct getJoinOnEqualsCartesianProduct(
			AbstractTable<T> other, Hashtable<String, String> mapping) {
		CartesianProduct ncp = new CartesianProduct();
		for (int i = 0; i < type.size(); i++) {
			String key = type.getKeyForIndex(i);
			ncp.addColumn(key, type.getTypeFor(key));
		}
		for (int i = 0; i < other.type.size() - mapping.size(); i++) {
			String key = other.type.getKeyForIndex(i);
			if (!mapping.containsValue(key)) {
				ncp.addColumn(key, other.type.getTypeFor(key));
			}
		}
		return ncp;
	}

	/**
	 * True as soon as one visible record satisfies the equality relation built from dr.
	 */
	public boolean contains(DataRecord<T> dr) {
		Iterator<DataRecord<T>> iter = getRecords(RecordRelation
				.getEqualsRelation(type, dr));
		if (iter.hasNext()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Anything that is not a DataRecord is never contained. The cast is unchecked against T.
	 */
	public boolean contains(Object o) {
		if (o instanceof DataRecord) {
			Iterator<DataRecord<T>> iter = getRecords(RecordRelation
					.getEqualsRelation(type, (DataRecord<T>) o));
			if (iter.hasNext()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns false on the first element that is not a contained record. An empty collection
	 * yields true.
	 */
	public boolean containsAll(Collection<?> c) {
		for (Object o : c) {
			if (o instanceof DataRecord) {
				if (!contains((DataRecord<T>) o)) {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each record is extended by exactly one value computed by map from the given keys. That is
	 * why newType must have exactly one more column than this type.
	 */
	public Table<T> extend(CartesianProduct newType, GeneralFunction<T> map,
			String... keys) {
		ListTable<T> lt = new ListTable<T>(newType);
		if (newType.size() == type.size() + 1) {
			Iterator<DataRecord<T>> iter = getRecords();
			DataRecord<T> dr;
			DataRecord<T> nr;
			while (iter.hasNext()) {
				dr = iter.next();
				nr = dr.extend(map, type, keys);
				lt.addRecord(nr);
			}
			return lt;
		} else {
			throw new IllegalArgumentException("The given type " + newType
					+ " has wrong cardinality with respect to the type " + type
					+ " of this table.");
		}
	}

	/**
	 * Hashes the other table once, then keeps the matching records of this table in this table's
	 * order. Duplicates in this table stay duplicated. Matching relies on DataRecord equals and
	 * hashCode.
	 */
	public Table<T> intersect(Table<T> other) {
		if (isTypeCompatible(other)) {
			HashSet<DataRecord<T>> index = new HashSet<DataRecord<T>>();
			DataRecord<T> dr;
			Iterator<DataRecord<T>> iter = other.getRecords();
			while (iter.hasNext()) {
				dr = iter.next();
				index.add(dr);
			}
			ListTable<T> lt = new ListTable<T>(type);
			iter = getRecords();
			while (iter.hasNext()) {
				dr = iter.next();
				if (index.contains(dr)) {
					lt.addRecord(dr);
				}
			}
			return lt;
		} else {
			throw new IllegalArgumentException(
					"Cannot intersect two tables of different type. This tables type: "
							+ type + ", other tables type: " + other.getType());
		}
	}

	/**
	 * Returns the live set. Changes to it affect which columns getIndexed treats as already
	 * indexed.
	 */
	public Set<String> getIndexedColumns() {
		return indexedColumns;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AbstractTable<?>) {
			AbstractTable<?> other = (AbstractTable<?>) o;
			// Equal hash codes may collide, so the records are compared too, each with its count.
			if (o.hashCode() == hashCode() && other.size() == size() && sameCounts(other)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * True if each record of this table occurs as often in other as here. With equal sizes,
	 * other then holds no further records.
	 */
	private boolean sameCounts(AbstractTable<?> other) {
		for (DataRecord<T> dr : this) {
			if (getSubTable(RecordRelation.getEqualsRelation(type, dr)).size() != other
					.getSubTable(RecordRelation.getEqualsRelation(other.getType(), dr)).size()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Parses a string value with the domain of the given column. Thus, the
	 * specified keys and values have to match the table.
	 * 
	 * @param key
	 *            The column, i.e the attribute name
	 * @param value
	 *            The value of this specific column ins this specific record
	 * @return The parsed value
	 */
	private Object convert(String key, String value) {
		return type.getTypeFor(key).parse(value);
	}

	/**
	 * Used to manifest in memory a table to which ignore filters are added. The
	 * new table is of type {@link ListTable}. It contains copies of all
	 * datarecords the original table would iterate over.
	 * 
	 * @return A table the depends not on any other table or otherwise changed
	 *         memory
	 */
	public Table<T> manifestIgnoreFilters() {
		ListTable<T> t = new ListTable<T>(getType());
		for (DataRecord<T> dr : this) {
			// Records are cloned so the new table shares no record objects with this one.
			t.addRecord((DataRecord<T>) dr.clone());
		}
		return t;
	}

	/**
	 * Copies all data from the result set into a database. In the type of the
	 * result set (i.e in the keys) anything may stand from "?" up to column
	 * names in the database. The resultsets size must be nonnegative. The
	 * resultsets type must not be dependent on any table although the sorting
	 * is not altered in the database.
	 * 
	 * @throws SQLException
	 */
	public void copyToDatabase(Connection con, String tableName)
			throws SQLException {
		// Records are inserted 1000 per INSERT statement.
		int chunkSize = 1000;
		Log.log("Size: " + size());
		TwoWayIterator<DataRecord<T>> iter = getRecords();
		// With no columns, no valid statement can be built, so nothing is written.
		int len = type.size();
		if (len == 0) {
			return;
		}
		// Column names are listed in index order, matching the order of values in each record's
		// data.
		String keyString = "(";
		for (int i = 0; i < len; i++) {
			keyString += type.getKeyForIndex(i) + ", ";
		}
		if (keyString.endsWith(", ")) {
			keyString = keyString.substring(0, keyString.length() - 2);
		}
		keyString += ") ";
		int count = 0;
		while (iter.hasNext()) {
			StringBuffer s = new StringBuffer("INSERT INTO ");
			s.append(tableName);
			s.append(keyString);
			s.append(" VALUES ");
			// A fresh parameter list per chunk keeps the placeholder positions aligned with the
			// values of that statement only.
			LinkedList<String> params = new LinkedList<String>();
			StringBuffer chunk = getNextValueInsertStatements(iter, chunkSize,
					params);
			s.append(chunk);
			s.append(";");
			String command = s.toString();
			try (PreparedStatement stat = con.prepareStatement(command)) {
				int p = 1;
				for (String param : params) {
					stat.setString(p++, param);
				}
				stat.executeUpdate();
			}
			// Counts full chunks, so the last, shorter chunk is counted as 1000. Progress is
			// logged every 100 chunks, i.e. every 100000 records.
			count += chunkSize;
			if (count % 100000 == 0) {
				Log.log("" + count);
			}
		}
	}

	/**
	 * Appends the value tuples of up to count records; string values are
	 * written as placeholders and collected in params in order
	 */
	private StringBuffer getNextValueInsertStatements(
			TwoWayIterator<DataRecord<T>> iter, int count,
			LinkedList<String> params) {
		// Two records (1, "a") and (2, null) give "(1, ?), (2, NULL)" with params ["a"]. Strings
		// are bound as parameters, dates are quoted literals, and other values are written via
		// toString.
		StringBuffer s = new StringBuffer();
		int z = 0;
		while (iter.hasNext() && z < count) {
			z++;
			DataRecord<T> dr = iter.next();
			s.append("(");
			for (Object o : dr.data) {
				if (o == null) {
					s.append("NULL");
					s.append(", ");
				} else if (o instanceof String) {
					s.append("?");
					params.add(o.toString());
					s.append(", ");
				} else if (o instanceof Date) {
					Date d = (Date) o;
					s.append("'" + d + "', ");
				} else {
					s.append(o.toString());
					s.append(", ");
				}
			}
			// Drops the ", " after the last value. This assumes each record has at least one
			// value.
			s.setLength(s.length() - 2);
			s.append("), ");
		}
		// Drops the ", " after the last tuple. When no record was read, there is nothing to trim.
		if (z > 0) {
			s.setLength(s.length() - 2);
		}
		return s;
	}

	/**
	 * Copies this table to a {@link SimpleTable}.
	 * 
	 * @return A simple table containing all (filtered) elements of this table
	 */
	public SimpleTable<T> getSimpleTable() {
		// The list is cloned because removeFilter changes the live list, and iterating the live
		// list while removing would fail.
		LinkedList<RecordRelation> l = (LinkedList<RecordRelation>) getIgnoreFilters()
				.clone();
		for (RecordRelation rr : l) {
			removeFilter(rr);
		}
		// The table is built while no filters are active, so it is based on all records. The
		// filters are then put back on both tables.
		SimpleTable<T> t = new SimpleTable<T>(getType(), this);
		for (RecordRelation rr : l) {
			addIgnoreFilter(rr);
			t.addIgnoreFilter(rr);
		}
		return t;
	}

	public int size() {
		// -1 marks the cache as empty, since a real count is never negative.
		if (lastCountingResult != -1) {
			return lastCountingResult;
		} else {
			TwoWayIterator<DataRecord<T>> iter = getRecords();
			int count = 0;
			while (iter.hasNext()) {
				count++;
				iter.next();
			}
			lastCountingResult = count;
			return count;
		}
	}

	public boolean isEmpty() {
		int size = size();
		if (size == 0) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Table#toString()
	 */
	public String toString() {
		TwoWayIterator<DataRecord<T>> iter = getRecords();
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		DataRecord<T> r;
		boolean found = false;
		while (iter.hasNext()) {
			found = true;
			r = iter.next();
			sb.append(r.toString());
			sb.append(", ");
		}
		if (found) {
			// Removes the trailing ", ". An empty table prints "()".
			sb.replace(sb.length() - 2, sb.length(), "");
		}
		sb.append(")");
		return sb.toString();
	}

	public Object[] toArray() {
		throw new UnsupportedOperationException();
	}

	public boolean add(DataRecord<T> r) {
		throw new UnsupportedOperationException();
	}

	public boolean addAll(DataRecord<T> r) {
		throw new UnsupportedOperationException();
	}

	public boolean remove(DataRecord<T> r) {
		throw new UnsupportedOperationException();
	}

	public boolean removeAll(DataRecord<T> r) {
		throw new UnsupportedOperationException();
	}

	public boolean retainAll(DataRecord<T> r) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int hashCode() {
		// computeHashCode is told whether filters changed since the last call, so it can reuse its
		// previous result otherwise.
		return computeHashCode(filterChangeCounter != filterChangeCountWhenLastCalledHashCode);
	}

	public TwoWayIterator<TypedDR<T>> getTypedRecords(RecordRelation filter) {
		return new TypedTwoWayIterator<T>(getRecords(filter), type);
	}

	public abstract void sort(BinaryRelation comparator);

	/*
	 * (non-Javadoc)
	 * 
	 * @see Table#getRecords(de.daltalia.abstracttools.tables.relations.RecordRelation)
	 */
	public abstract TwoWayIterator<DataRecord<T>> getRecords(
			RecordRelation filter);

	public abstract void clear();

	public abstract Object clone() throws CloneNotSupportedException;
}
