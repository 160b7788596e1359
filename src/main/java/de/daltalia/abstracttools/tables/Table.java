package de.daltalia.abstracttools.tables;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.tables.relations.RecordRelation;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The class Table is the basic data type of AbstractTools.
 *
 * It is used as sub data structure by both the AbstractIterator and the AbstractAutomaton.
 *
 *
 * @param <T>
 */
public interface Table<T> extends Collection<DataRecord<T>>, Cloneable {

    /**
     * Removes filters in one step instead of one by one through removeFilter. In the
     * implementations shown, filters decide which records the iterators and hash codes see, so
     * clearing them can change both. SimpleTable's cached hash is only rebuilt by
     * computeHashCode(true).
     */
    public void clearFilters();

    /**
     * Adds a filter to the table. Afterwards, only those records pass the table which satisfy the filter condition.
     * 
     * @param filter 
     */
    public void addIgnoreFilter(RecordRelation filter);

    /**
     * Removes a certain filter from the list of active filters.
     * 
     * @param filter 
     */
    public void removeFilter(RecordRelation filter);

    /**
     * The manifestIgnoreFilters method removes every filter and every ignored element from the actual table and returns a list, where this information
     * is stored by using linked DataRecords
     *
     * @return
     */
    public Table<T> manifestIgnoreFilters();

    /**
     * Returns a value from the column named name from the DataRecord dr.This
     * method will internally use Autocasting
     *
     * @param ed
     * @param name
     * @return
     */
    public Object get(DataRecord<T> ed, String name);

    /**
     * Returns a sorted List of DataRecords, which are either included or
     * excluded by the given RecordRelation r
     *
     * @param r
     * @return
     */
    public List<DataRecord<T>> getRecordList(RecordRelation r);

    /**
     * Returns the type of the Table.
     *
     * @return
     */
    public CartesianProduct getType();

    /**
     * Renames types according to the given type and assigns the new type. All CartesianTypes are named according to
     * the CartesianProduct type; currently the CartesianProduct type is copied and must have equal size. The content of tuples is not
     * changed, see further documentation at {@link DataRecord#renameTypes(CartesianProduct)}
     *
     * current data is not explicitly converted, although the conversion will be implicitly performed using autocasting, when data is accessed
     *
     * @param type
     */
    public void renameTypes(CartesianProduct type);

    /**
     * Tests if the type of this table and the provided table are equal
     * @param other
     * @return 
     */
    public boolean isTypeCompatible(Table<T> other);

    /**
     * Returns a list of all DataRecords in the Table
     * The returned list will be ordered as specified through the fields String
     *
     * @param fields Names of the columns used to restrict the result
     * @return
     */
    public List<DataRecord<T>> getRecordList(String... fields);

    /**
     * Same as getRecordList but also attaches a runtime copy of the actual table type to each record.
     * 
     * @param fields Names of the columns used to restrict the result
     * @return
     */
    public List<TypedDR<T>> getTypedRecordList(String... fields);
    
    /**
     * Same as getRecordList but also attaches a runtime copy of the actual table type to each record.
     * All columns will be returned.
     * 
     * @return 
     */
    public List<TypedDR<T>> getTypedRecordList();

    /**
     * Receive the first DataRecord, which satisfies the filter conditions
     * specified through the fields String
     *
     * @param fields Names of the columns used to restrict the result
     * @return
     */
    public DataRecord<T> getFirst(String... fields);

    /**
     * Returns a list of all Strings, which are contained within the given
     * column
     *
     * @param column
     * @return
     */
    public List<String> getAll(String column);

    /**
     * Returns all Strings, which are contained within the given column
     * @param key
     * @return
     */
    public HashSet<String> getStrings(String key);

    /**
     * Returns the first typed DataRecord restricted through the filter condition
     *
     * @param fields
     * @return
     */
    public TypedDR<T> getTypedFirst(String... fields);

    /**
     * Returns a subset of the current table. The subset includes all records for which the given relation is true.
     *
     * @param r RecordRelation used to restrict the output table
     *
     */
    public Table<T> getSubTable(RecordRelation r);

    /**
     * Returns a subset of the current table. Depending on the number of filter
     * parameters in fields, this could be a table where ever second entry is a
     * column name and every second entry is a value or also a table where only
     * the first two elements of fields form a column,value relationship
     *
     * @param fields Names of the columns used to restrict the result
     * @return
     */
    public Table<T> getSubTable(String... fields);


    /**
     * Iterates through the table and returns the first non-null value which can be extracted from column attribute
     * 
     * @param attribute
     * @return
     */
    public Object getValue(String attribute, String... fields);

    /**
     * Iterates through the table and returns the first non-null String value which can be extracted from column attribute
     *
     * @param attribute
     * @return
     */
    public String getString(String attribute, String... fields);

    /**
     * Retrieves a String value from the column attribute
     * The data record is selected by matching indexAttribute = indexValue
     * (The table must already be indexed with indexAttribute)
     * Returns empty String if no entry is found
     *
     * @param attribute The name of the column from which the value has to be retrieved
     * @param indexAttribute The name of the column with which the lookup will be performed
     * @param indexValue The value used for the lookup
     * @return The retrieved value or an empty string if no match was found
     */
    public String getStringIndexed(String attribute, String indexAttribute,
            String indexValue);

    /**
     * Returns an Integer value indexed through the indexAttribute=indexValue pair
     *
     * @param attribute
     * @param indexAttribute
     * @param indexValue
     * @return
     */
    public int getIntIndexed(String attribute, String indexAttribute,
            String indexValue);

    /**
     * Returns an Integer value from the given table. The row is selected dependent on the DataRecord from the keys filter entry.
     *
     * @param attribute
     * @param keys
     * @return
     */
    public int getInt(String attribute, String... keys);

    /**
     * Receive an indexed table where every tuple has a unique data entry with index_field=value See addIndex for an explanation of indexing
     *
     * @param index_field
     * @param value
     * @return
     */
    public Table<T> getIndexed(String index_field, String value);

    /**
     * Same as getIndexed(...) Only returns the dataRecord instead of a result
     * table
     *
     * @param index_field
     * @param value
     * @return
     */
    public DataRecord<T> getUniqueIndexed(String index_field, String value);

    /**
     * Returns a TwoWayIterator over the elements of the Table. If filter fields are set, the modulo operator is set to 0. The returned records are
     * ordered as specified through the given fields array
     *
     * @param fields By this column names the returned records are restricted
     * @return
     */
    public TwoWayIterator<DataRecord<T>> getRecords(String... fields);

    /**
     * Same as getRecords but the returned records are TypedDataRecords.
     * Note that this will create an object for each entry in the table, so this is more ram intensive. 
     * @param fields
     * @return 
     */
    public TwoWayIterator<TypedDR<T>> getTypedRecords(String... fields);

    /**
     * Adds an index to the specified column.
     * @param column 
     */
    public void addIndex(String column);


    /**
     * Unites this Table with another table, returning a new Table object with the results
     * Until another Table is united, the two tables are fully linked to each other, so if one of the tables is changed, the other table will be changed too
     * @param other
     * @return
     */
    public Table<T> unite(Table<T> other);

    /**
     * Returns a fully linked TwoWayIterator for direct access over the elements of the Table This is denoted by full link, that a DataRecord
     * returned next or previous will reflect any change that was made on this Table after this DataRecord was returned
     *
     * @return
     */
    public TwoWayIterator<DataRecord<T>> getRecords();

    /**
     * Returns a filtered record by index
     * @param i
     * @return 
     */
    public DataRecord<T> getRecord(int i);

    /**
     * Returns a subTable where the given RecordRelation r is true for any element in the table. The
     * returned Table will be full linked and all filters and Ignores will be maintained
     *
     * @param r
     * @return
     */
    public Table<T> filter(RecordRelation r);


    /**
     * Restricts the table to the given columns.
     */
    public Table<T> projection (String field);

    /**
     * Restricts the table to the given columns.
     */
    public Table<T> projection (String... fields);

    /**
     * Returns true if the record is found in the table
     * @param cont
     * @return
     */
    public boolean contains(DataRecord<T> cont);

    /**
     * Extends the current table by including a new column. The new table
     * type is specified through newType and the values are computed
     * using the provided function. The arguments for the function-call
     * are the columns indicated by fields.
     *
     * @param newType
     * @param f
     * @param fields
     * @return
     */
    public Table<T> extend(CartesianProduct newType, GeneralFunction<T> f, String... fields);

    /**
     * Returns a table which includes the records which are present in both input tables.
     * The documentation for unite is applicable for this table too
     *
     * @param other
     * @return
     */
    public Table<T> intersect(Table<T> other);

    /**
     * Returns a list of all indexed columns
     *
     * @return
     */
    public Set<String> getIndexedColumns();
    
    /**
     * Creates a new table in the given database and fills it with the records in this table.
     * Filters and ignores are not respected.
     * 
     * @param connection The database connection that should be used.
     * @param tableName The name of the new table
     */
    public void copyToDatabase(Connection connection, String tableName) throws SQLException;

    /**
     * Returns a sum-based hash over the records. SimpleTable starts from 839260155 and adds the
     * hash of every non-filtered record, and with recompute false it returns the cached value.
     * UnitedTable adds the values of its two subtables and passes recompute on, so two empty
     * SimpleTables give 1678520310. Int addition wraps, and since addition ignores order, sorting
     * does not change the result.
     */
    public int computeHashCode(boolean recompute);

    /**
     * Reorders the records by r. SimpleTable sorts its array in place with quicksort and puts a
     * before the pivot when r.inRelation(a, pivot) holds, so r should be a strict order such as
     * less-than. UnitedTable sorts both subtables and keeps r to merge their iterators.
     */
    public void sort(BinaryRelation r);

    /**
     * Typed counterpart of getRecords(RecordRelation). Each returned TypedDR pairs a record with a
     * column type.
     */
    public TwoWayIterator<TypedDR<T>> getTypedRecords(RecordRelation ur);

    /**
     * Iterator over the records that satisfy ur. SimpleTable also applies the table's own ignore
     * filters and reads its array live, without a copy. UnitedTable passes ur on to both
     * subtables. Neither implementation supports remove.
     */
    public TwoWayIterator<DataRecord<T>> getRecords(RecordRelation ur);

    /**
     * SimpleTable returns itself, so the result is not a copy and changes to it change this table.
     */
    public SimpleTable<T> getSimpleTable();

    /**
     * SimpleTable clones every record and the filter list. UnitedTable returns getSimpleTable(),
     * so its clone is a SimpleTable, never a UnitedTable.
     */
    public Object clone() throws CloneNotSupportedException;

    /**
     * Just falls back to the add method of abstractTable, just foolproof method override.
     * @param e
     * @return
     */
    @Override
    public boolean add(DataRecord<T> e);

    /**
     * Just falls back to the addAll method of abstractTable, just foolproof method override.
     * @param e
     * @return
     */
    public boolean addAll(DataRecord<T> e);

    /**
     * Just falls back to the clear method of abstractTable, just foolproof method override.
     */
    @Override
    public void clear();

    /**
     * Just falls back to the contains method of abstractTable, just foolproof method override.
     * @param o
     * @return
     */
    @Override
    public boolean contains(Object o);

    /**
     * Just falls back to the containsAll method of abstractTable, just foolproof method override.
     * @param c
     * @return
     */
    @Override
    public boolean containsAll(Collection<?> c);

    /**
     * Redeclaring hashCode here does not force implementations to override it, because Object's
     * method already satisfies the declaration.
     */
    @Override
    public int hashCode();

    /**
     * Just falls back to the isEmpty() method of abstractTable, just foolproof method override.
     * @return
     */
    @Override
    public boolean isEmpty();

    /**
     * Just falls back to the iterator method of abstractTable, just foolproof method override.
     * @return
     */
    @Override
    public TwoWayIterator<DataRecord<T>> iterator();

    /**
     * Just falls back to the remove method of abstractTable, just foolproof method override.
     * @param o
     * @return
     */
    public boolean remove(DataRecord<T> o);

    /**
     * Just falls back to the removeAll method of abstractTable, just foolproof method override.
     * @param o
     * @return
     */
    public boolean removeAll(DataRecord<T> o);

    /**
     * Just falls back to the retainAll method of abstractTable, just foolproof method override.
     * @param o
     * @return
     */
    public boolean retainAll(DataRecord<T> o);

    /**
     * Just falls back to the size method of abstractTable, just foolproof method override.
     * @return
     */
    @Override
    public int size();

    /**
     * Just falls back to the toArray method of abstractTable, just foolproof method override.
     * @return
     */
    @Override
    public Object[] toArray();
}
