package de.daltalia.abstracttools.tables;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.tables.log.Log;
import de.daltalia.abstracttools.tables.relations.RecordRelation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Naive implementation of a table. Loads all data into memory.
 */
public class SimpleTable<T> extends AbstractTable<T> {

    /**
     * The data of the table, stored in an array
     */
    protected DataRecord<T> data[] = null;

    /**
     * A hash value to compute HashCodes for this table.
     */
    private int hashValue;

    /**
     * Iterator over the records in a simple table. Used by the getRecords
     * method of the SimpleTable class
     */
    private class SimpleTableIterator implements TwoWayIterator<DataRecord<T>> {

        /**
         * Index of the element returned last
         */
        int index = -1;

        /**
         * Filter condition. Used to select the records to be returned
         */
        RecordRelation filter;

        /**
         * The iterator applies this relation on top of the table's own ignore filters, and a
         * record is returned only if it passes both. The cursor starts at -1, before the first
         * slot.
         */
        public SimpleTableIterator(RecordRelation filter) {
            this.filter = filter;
        }

        /**
         * Checks if there is a further table element to be returned. This
         * method performs the filtering, so that only values not
         * conflicting with the filters are "released" to the user
         */
        @Override
        public boolean hasNext() {
            // Scans forward from the slot after the cursor without moving it, so repeated calls
            // give the same answer until next is called.
            for (int i = index + 1; i < data.length; i++) {
                DataRecord<T> dr = data[i];
                if (!isFiltered(dr) && filter.isTrue(dr)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Checks if there is a preceding table element to be returned, using
         * the same filtering as hasNext.
         */
        @Override
        public boolean hasPrevious() {
            for (int i = index - 1; i >= 0; i--) {
                DataRecord<T> dr = data[i];
                if (!isFiltered(dr) && filter.isTrue(dr)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the next element of this iterator. This method performs the
         * filtering, so that only data records not conflicting with the filter
         * are returned.
         */
        @Override
        public DataRecord<T> next() throws NoSuchElementException {
            DataRecord<T> dr;

            do {
                // index is the last slot returned, so at data.length - 1 nothing is left. On an
                // empty table -1 >= -1 holds and the first call throws.
                if (index >= data.length - 1) {
                    throw new NoSuchElementException("No next element in table. Table size (including non-filtered elements): " + data.length + ", actual index is pointing to element " + index + ".");
                }
                index++;
                dr = data[index];
            } while (isFiltered(dr) || !filter.isTrue(dr));
            return dr;
        }

        /**
         * Returns the preceding element of this iterator, using the same
         * filtering as next.
         */
        @Override
        public DataRecord<T> previous() throws NoSuchElementException {
            DataRecord<T> dr;

            do {
                // Slot 0 has nothing before it, and from the start position -1 this also throws.
                if (index <= 0) {
                    throw new NoSuchElementException("No previous element in table.");
                }
                index--;
                dr = data[index];
            } while (isFiltered(dr) || !filter.isTrue(dr));
            return dr;
        }

        /**
         * Removal of data records from simple tables is not allowed.
         */
        @Override
        public void remove() throws UnsupportedOperationException {
            throw new UnsupportedOperationException("Removing is not allowed in simple tables.");
        }

        /**
         * Returns the element next would return without moving the cursor,
         * or null if there is none.
         */
        @Override
        public DataRecord<T> peekNext() {
            // Unlike next, this returns null instead of throwing when no record is left.
            for (int i = index + 1; i < data.length; i++) {
                DataRecord<T> dr = data[i];
                if (!isFiltered(dr) && filter.isTrue(dr)) {
                    return dr;
                }
            }
            return null;
        }

        /**
         * Returns the element previous would return without moving the cursor,
         * or null if there is none.
         */
        @Override
        public DataRecord<T> peekPrevious() {
            for (int i = index - 1; i >= 0; i--) {
                DataRecord<T> dr = data[i];
                if (!isFiltered(dr) && filter.isTrue(dr)) {
                    return dr;
                }
            }
            return null;
        }

    }

    /**
     * Initializes the table with information from a given result set.
     *
     * @param t
     * @param rs
     * @throws SQLException
     */
    public SimpleTable(CartesianProduct t, ResultSet rs) throws SQLException {
        super(t);
        Log.log("Memorizing table");
        readDataFromResultSet(rs);
    }

    /**
     * Initializes the table with a given array of DataRecords. Warning: the
     * data is not cloned, but the reference points to the input array.
     *
     * @param t
     * @param data
     * @throws SQLException
     */
    public SimpleTable(CartesianProduct t, DataRecord<T> data[]) throws SQLException {
        super(t);
        this.data = data;
        // The array is shared, so writes to it after this point do not reach hashValue until
        // computeHashCode(true) is called.
        hashValue = this.computeHashCode(true);
    }

    /**
     * Initializes the table with a given collection (maybe a Vector or a
     * LinkedList)
     */
    public SimpleTable(CartesianProduct t, Collection<DataRecord<T>> data) {
        super(t);
        this.data = new DataRecord[data.size()];
        int i = 0;
        // Same seed as computeHashCode, but every record is added, filtered or not. Two records
        // with hash codes 1 and 2 give 839260158, and int addition wraps on overflow.
        hashValue = 839260155;
        for (DataRecord<T> dr : data) {
            this.data[i++] = dr;
            hashValue += dr.hashCode();
        }
    }

    @Override
    public CartesianProduct getType() {
        return this.type;
    }

    /**
     * See Interface Table for description.
     */
    @Override
    public void sort(BinaryRelation r) {
        sort(r, 0, data.length - 1);
    }

    /**
     * Sorts the data between left and right with quickSort using the given
     * BinaryRelation r to compare DataRecords.
     */
    private void sort(BinaryRelation r, int left, int right) {
        // Ranges of zero or one element are already sorted. This also covers the empty table,
        // where right is -1.
        if (left >= right) {
            return;
        }

        int oldLeft = left;
        int oldRight = right;

        // The first element is the pivot and travels right. Invariant: data[oldLeft..left-1] are
        // in relation with the pivot, data[left] is the pivot, data[right+1..oldRight] are not.
        // With less-than on [3,1,4,2], 1 moves before 3, 4 is swapped to the end with 2, then 2
        // moves before 3, giving [1,2,3,4] with the pivot at slot 2.
        DataRecord<T> midElem = data[left];
        while (left < right) {
            DataRecord<T> dr = data[left + 1];
            if (r.inRelation(dr, midElem)) {
                data[left + 1] = midElem;
                data[left] = dr;
                left++;
            } else {
                data[left + 1] = data[right];
                data[right] = dr;
                right--;
            }
        }
        // The pivot at slot left is in its final place and is excluded from both halves.
        sort(r, oldLeft, left - 1);
        sort(r, left + 1, oldRight);
    }

    /**
     * Performs the reading from a given ResultSet. Here all data is loaded into
     * memory before the subsequent use of the SQL ResultSet is blocked for all
     * functions relying on it.
     */
    public void readDataFromResultSet(ResultSet rs) throws SQLException {
        // Two passes: one to size the array, then a rewind to read the rows.
        int dataSize = determineResultSetSize(rs);
        data = new DataRecord[dataSize];
        lastCountingResult = -1;
        // Counting left the cursor after the last row.
        rs.beforeFirst();
        int i = 0;
        hashValue = 839260155;
        int map[] = type.getIndexMap(rs);
        Class expectedClasses[] = type.getTypeClassArray();
        while (rs.next()) {
            DataRecord<T> r = new DataRecord<T>(rs, map, expectedClasses);

            // Only records not filtered at load time count, matching computeHashCode(true).
            if (!isFiltered(r)) {
                hashValue += r.hashCode();
            }

            data[i++] = r;
        }
    }

    /**
     * Helper method to determine the size of a result set
     *
     * @param rs
     * @return
     * @throws SQLException
     */
    private int determineResultSetSize(ResultSet rs) throws SQLException {
        rs.beforeFirst();
        int count = 0;
        while (rs.next()) {
            count++;
        }
        return count;
    }

    @Override
    public TwoWayIterator<DataRecord<T>> getRecords(RecordRelation ur) {
        return new SimpleTableIterator(ur);
    }

    /**
     * The simple table does not support toArray with a given array.
     * If called, an UnsupportedOperationException is thrown.
     *
     * @param array
     * @return
     */
    @Override
    public <S> S[] toArray(S[] array) {
        throw new UnsupportedOperationException();
    }

    /**
     * The simple table does not support remove.
     *
     * @param object
     * @return
     */
    @Override
    public boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    /**
     * The simple table does not support addAll.
     *
     * @param records
     * @return
     */
    @Override
    public boolean addAll(Collection<? extends DataRecord<T>> records) {
        throw new UnsupportedOperationException();
    }

    /**
     * The simple table does not support removeAll.
     *
     * @param collection
     * @return
     */
    @Override
    public boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * The simple table does not support retainAll.
     *
     * @param collection
     * @return
     */
    @Override
    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * The simple table does not maintain an Array structure itself. Thus, the method is just implemented for compatibility with the AbstractTable
     * class. If called, an UnsupportedOperationException is thrown.
     */
    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the hash code of the table. If recompute is set, the hash code
     * is computed again from the non-filtered records.
     *
     * @param recompute
     * @return
     */
    @Override
    public int computeHashCode(boolean recompute) {
        // Without recompute the cached value is returned, which does not reflect filters or array
        // changes made since it was last set.
        if (recompute) {
            hashValue = 839260155;
            for (DataRecord<T> dr : data) {
                if (!isFiltered(dr)) {
                    hashValue += dr.hashCode();
                }
            }
        }
        return hashValue;
    }

    @Override
    public Table<T> manifestIgnoreFilters() {
        SimpleTable<T> t = new SimpleTable<T>(this.getType());
        // size() must equal the number of records the loop yields: fewer leaves null slots, more
        // overflows the array.
        t.data = new DataRecord[this.size()];
        t.hashValue = 839260155;

        int i = 0;
        for (DataRecord<T> dr : this) {
            t.data[i++] = (DataRecord<T>) dr.clone();
            t.hashValue += dr.hashCode();
        }
        return t;
    }

    /**
     * Initializes an empty table
     *
     * @param cp
     */
    private SimpleTable(CartesianProduct cp) {
        // data stays null, so callers must assign it before any other use.
        super(cp);
    }

    @Override
    public SimpleTable<T> getSimpleTable() {
        // Returns this table itself, not a copy.
        return this;
    }

    @Override
    public Object clone() {
        // The filter list is copied shallowly, so the clone gets its own list but shares the
        // RecordRelation objects. All records are cloned, filtered ones included, and the cached
        // hash is copied as is.
        LinkedList<RecordRelation> l = (LinkedList<RecordRelation>) this.getIgnoreFilters().clone();

        SimpleTable<T> t = new SimpleTable<T>(this.getType());
        t.data = new DataRecord[this.data.length];
        t.hashValue = this.hashValue;

        int i = 0;
        for (DataRecord<T> dr : this.data) {
            t.data[i++] = (DataRecord<T>) dr.clone();
        }

        for (RecordRelation r : l) {
            t.addIgnoreFilter(r);
        }

        return t;
    }
}
