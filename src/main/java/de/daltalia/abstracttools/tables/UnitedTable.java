package de.daltalia.abstracttools.tables;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.tables.relations.RecordRelation;

import java.util.Collection;

/**
 * UnitedTable is a combined Table from two subtables of the same type 
 *
 * @param <T>
 */
public class UnitedTable<T> extends AbstractTable<T> {

    /**
     * The two subtables
     */
    private final Table<T> t1, t2;
    
    /**
     * null selects the unsorted iterator variants. sort sets it, which switches the iterators to
     * merging by this relation.
     */
    private BinaryRelation tableSorting = null;

    /**
     * Implementation of a TwoWayIterator for united tables.
     */
    private class UnitedTableIterator implements TwoWayIterator<DataRecord<T>> {

        TwoWayIterator<DataRecord<T>> t1Iterator;
        TwoWayIterator<DataRecord<T>> t2Iterator;
        TwoWayIterator<DataRecord<T>> currentIterator;

        /**
         * Both subtables are read through it, so a subiterator can be started anew.
         */
        private final RecordRelation wanted;

        /**
         * The record the walk stands on, taken from currentIterator, and the record the other
         * subiterator stands on: its last one before the current record. null before a first one.
         */
        private DataRecord<T> current, otherCurrent;

        /**
         * Both subtables filter by ur and by this table's ignore filters. currentIterator stays null
         * until the first record is taken.
         */
        public UnitedTableIterator(final RecordRelation ur) {
            wanted = new RecordRelation(type) {
                public boolean isTrue(DataRecord dr) {
                    return !isFiltered(dr) && ur.isTrue(dr);
                }
            };
            //Initialize soft linked TwoWayIterators for the input tables
            t1Iterator = t1.getRecords(wanted);
            t2Iterator = t2.getRecords(wanted);
            currentIterator = null;
        }

        /**
         * The record before the current one on its side: on the current side the one before it,
         * on the other side the one that side stands on.
         */
        private DataRecord<T> previousOn(TwoWayIterator<DataRecord<T>> it) {
            return it == currentIterator ? it.peekPrevious() : otherCurrent;
        }

        /**
         * Takes the next record of it; the side left behind keeps standing on its last record.
         */
        private DataRecord<T> stepForward(TwoWayIterator<DataRecord<T>> it) {
            DataRecord<T> r = it.next();
            if (it != currentIterator) {
                otherCurrent = current;
                currentIterator = it;
            }
            current = r;
            return r;
        }

        /**
         * Takes the record that previousOn(it) names.
         */
        private DataRecord<T> stepBack(TwoWayIterator<DataRecord<T>> it) {
            if (it == currentIterator) {
                current = it.previous();
                return current;
            }
            // The other side already stands on the record. The current side steps back behind
            // it, or starts anew in front of its first record.
            DataRecord<T> r = otherCurrent;
            if (currentIterator.hasPrevious()) {
                otherCurrent = currentIterator.previous();
            } else {
                otherCurrent = null;
                if (currentIterator == t1Iterator) {
                    t1Iterator = t1.getRecords(wanted);
                } else {
                    t2Iterator = t2.getRecords(wanted);
                }
            }
            currentIterator = it;
            current = r;
            return r;
        }

        /**
         * Returns the next element of the iterator. Ignored or filtered objects of t1
         * and t2 are not returned.
         *
         * The next object returned depends on the sorting relation to be applied
         * Thus, when using this iterator, the following consequences should be respected:
         * * The code is much more inefficient since every call to next or previous invokes an invocation of peekNext and peekPrevious respectively
         * * The returned objects are sorted depending on the specified sorting relation when created
         * @return
         */
        public DataRecord<T> nextWithSorting() {
            // Merge step. When both sides have a record, t1's is taken if inRelation(o1, o2)
            // holds, else t2's. With less-than and equal keys 5 and 5, t2's goes first. Returns
            // null when both are exhausted instead of throwing.
            if (t1Iterator.hasNext()) {
                if (t2Iterator.hasNext()) {
                    DataRecord<T> o1 = t1Iterator.peekNext();
                    DataRecord<T> o2 = t2Iterator.peekNext();
                    if (tableSorting.inRelation(o1, o2)) {
                        return stepForward(t1Iterator);
                    } else {
                        return stepForward(t2Iterator);
                    }
                } else {
                    return stepForward(t1Iterator);
                }
            } else if (t2Iterator.hasNext()) {
                return stepForward(t2Iterator);
            } else {
                return null;
            }
        }

        /**
         * Returns the next element of the iterator.
         * This method is functionally equivalent to nextWithSorting, but does not apply the specified sorting relation during the lookup.
         * Thus it can be much more efficient, but the returned elements are not properly sorted. (The sorting of both tables should be respected)
         * Additionally this method will be able to work in an infinity loop, if either element of any table depends on the other.
         * @return
         */
        public DataRecord<T> nextWithoutSorting() {
            // All of t1 comes first. The subiterators skip records of this table's own filters.
            return stepForward(t1Iterator.hasNext() ? t1Iterator : t2Iterator);
        }

        /**
         * Returns the previous element of the iterator. Ignored or filtered objects of t1
         * and t2 are not returned.
         *
         * The previous object returned depends on the sorting relation to be applied
         * Thus, when using this iterator, the following consequences should be respected:
         * * The code is much more inefficient since every call to next or previous invokes an invocation of peekNext and peekPrevious respectively
         * * The returned objects are sorted depending on the specified sorting relation when created
         * @return
         */
        public DataRecord<T> previousWithSorting() {
            // Mirror of nextWithSorting: walking backward, the later record goes first. With
            // less-than, o1 = 3 and o2 = 7 satisfy inRelation, so t2's 7 is returned.
            if (previousOn(t1Iterator) != null) {
                if (previousOn(t2Iterator) != null) {
                    DataRecord<T> o1 = previousOn(t1Iterator);
                    DataRecord<T> o2 = previousOn(t2Iterator);
                    if (tableSorting.inRelation(o1, o2)) {
                        return stepBack(t2Iterator);
                    } else {
                        return stepBack(t1Iterator);
                    }
                } else {
                    return stepBack(t1Iterator);
                }
            } else if (previousOn(t2Iterator) != null) {
                return stepBack(t2Iterator);
            } else {
                return null;
            }
        }

        /**
         * Returns the previous element of the iterator.
         * This method is functionally equivalent to previousWithSorting, but does not apply the specified sorting relation during the lookup.
         * Thus it can be much more efficient, but the returned elements are not properly sorted. (The sorting of both tables should be respected)
         * Additionally this method will be able to work in an infinity loop, if either element of any table depends on the other.
         * @return
         */
        public DataRecord<T> previousWithoutSorting() {
            // Going backward the walk moves from t2 to t1 once t2 is drained.
            if (previousOn(t2Iterator) != null) {
                return stepBack(t2Iterator);
            }
            return previousOn(t1Iterator) == null ? null : stepBack(t1Iterator);
        }

        /**
         * Returns the next element WITHOUT advancement in the iterator. Ignored or filtered objects of t1
         * and t2 are not returned.
         *
         * The next object returned depends on the sorting relation to be applied.
         * Thus, when using this iterator, the following consequences should be respected:
         * * The code is much more inefficient since every call to next or previous invokes an invocation of peekNext and peekPrevious respectively
         * * The returned objects are sorted depending on the specified sorting relation when created
         * @return
         */
        public DataRecord<T> peekNextWithSorting() {
            if (t1Iterator.hasNext()) {
                if (t2Iterator.hasNext()) {
                    DataRecord<T> o1 = t1Iterator.peekNext();
                    DataRecord<T> o2 = t2Iterator.peekNext();
                    if (tableSorting.inRelation(o1, o2)) {
                        return o1;
                    } else {
                        return o2;
                    }
                } else {
                    return t1Iterator.peekNext();
                }
            } else if (t2Iterator.hasNext()) {
                return t2Iterator.peekNext();
            } else {
                return null;
            }
        }

        /**
         * Returns the next element WITHOUT advancement in the iterator.
         * This method is functionally equivalent to peekNextWithSorting, but does not apply the specified sorting relation during the lookup.
         * Thus it can be much more efficient, but the returned elements are not properly sorted. (The sorting of both tables should be respected)
        *
        * @return
        */
        public DataRecord<T> peekNextWithoutSorting() {
            // currentIterator is shared by both directions and by the peek methods. Once forward
            // movement has reached t2, backward movement starts from t2 too.
            if (currentIterator == null) {
                currentIterator = t1Iterator;
            }

            // When t1 is drained, t2 is peeked without changing currentIterator. The switch happens
            // only in nextWithoutSorting.
            if (currentIterator == t1Iterator) {
                if (t1Iterator.hasNext()) {
                    return t1Iterator.peekNext();
                } else {
                    return t2Iterator.peekNext();
                }
            } else {
                return t2Iterator.peekNext();
            }
        }

        /**
         * Returns the previous element WITHOUT advancement in the iterator. Ignored or filtered objects of t1
         * and t2 are not returned.
         *
         * The previous object returned depends on the sorting relation to be applied.
         * Thus, when using this iterator, the following consequences should be respected:
         * * The code is much more inefficient since every call to next or previous invokes an invocation of peekNext and peekPrevious respectively
         * * The returned objects are sorted depending on the specified sorting relation when created
         * @return
         */
        public DataRecord<T> peekPreviousWithSorting() {
            if (previousOn(t1Iterator) != null) {
                if (previousOn(t2Iterator) != null) {
                    DataRecord<T> o1 = previousOn(t1Iterator);
                    DataRecord<T> o2 = previousOn(t2Iterator);
                    if (tableSorting.inRelation(o1, o2)) {
                        return o2;
                    } else {
                        return o1;
                    }
                } else {
                    return previousOn(t1Iterator);
                }
            } else if (previousOn(t2Iterator) != null) {
                return previousOn(t2Iterator);
            } else {
                return null;
            }
        }

        /**
         * Returns the previous element WITHOUT advancement in the iterator.
         * This method is functionally equivalent to peekPreviousWithSorting, but does not apply the specified sorting relation during the lookup.
         * Thus it can be much more efficient, but the returned elements are not properly sorted. (The sorting of both tables should be respected)
         *
         * @return
         */
        public DataRecord<T> peekPreviousWithoutSorting() {
            if (currentIterator == null) {
                currentIterator = t2Iterator;
            }

            if (currentIterator == t2Iterator) {
                if (t2Iterator.hasPrevious()) {
                    return t2Iterator.peekPrevious();
                } else {
                    return previousOn(t1Iterator);
                }
            } else {
                return t1Iterator.peekPrevious();
            }
        }

        /**
         * Removal of records from united tables is not allowed.
         */
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean hasNext() {
            // The subtables' iterators apply ur and this table's own filters.
            return t1Iterator.hasNext() || t2Iterator.hasNext();
        }

        // Uses the sorted variants only when a sorting relation has been set
        @Override
        public DataRecord<T> next() {
            if (tableSorting == null) {
                return nextWithoutSorting();
            }
            return nextWithSorting();
        }

        @Override
        public boolean hasPrevious() {
            return previousOn(t1Iterator) != null || previousOn(t2Iterator) != null;
        }

        @Override
        public DataRecord<T> previous() {
            if (tableSorting == null) {
                return previousWithoutSorting();
            }
            return previousWithSorting();
        }

        @Override
        public DataRecord<T> peekNext() {
            if (tableSorting == null) {
                return peekNextWithoutSorting();
            }
            return peekNextWithSorting();
        }

        @Override
        public DataRecord<T> peekPrevious() {
            if (tableSorting == null) {
                return peekPreviousWithoutSorting();
            }
            return peekPreviousWithSorting();
        }
    }

    /**
     * Constructor for united tables.
     *
     * @param t1
     * @param t2
     */
    public UnitedTable(Table<T> t1, Table<T> t2) {
        super(t1.getType());
        // Java requires the super call first, so the type check follows it. Types are compared
        // with equals, and unequal types raise a RuntimeException.
        if (!t1.getType().equals(t2.getType())) {
            throw new RuntimeException("Tables cannot be united, since they do not belong to the same data type.");
        }
        // Subtables are held by reference, so later changes to them show up here.
        this.t1 = t1;
        this.t2 = t2;
        this.tableSorting = null;
    }

    /**
     * Returns a direct access fully linked iterator over the predefined records of the table
     *
     * @param ur
     * @return
     */
    @Override
    public TwoWayIterator<DataRecord<T>> getRecords(RecordRelation ur) {
        return new UnitedTableIterator(ur);
    }

    /**
     * Returns the sum of subtable sizes
     *
     * @return
     */
    @Override
    public int size() {

        // Records present in both subtables are counted twice. With ignore filters of its own, the
        // visible records are counted one by one.
        if (getIgnoreFilters().isEmpty()) {
            return t1.size() + t2.size();
        }
        lastCountingResult = -1;
        return super.size();
    }

    @Override
    public Table<T> extend(CartesianProduct type, GeneralFunction<T> map, String... fields) {
        throw new UnsupportedOperationException();
    }

    /**
     * The united table does not maintain an Array structure itself. Thus, the method is just implemented for compatibility with the AbstractTable
     * class. If called, an UnsupportedOperationException is thrown.
     *
     * @param array
     * @return
     */
    @Override
    public <S> S[] toArray(S[] array) {
        throw new UnsupportedOperationException();
    }

    /**
     * The united table does not support remove.
     *
     * @param object
     * @return
     */
    @Override
    public boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    /**
     * The united table does not support addAll.
     *
     * @param records
     * @return
     */
    @Override
    public boolean addAll(Collection<? extends DataRecord<T>> records) {
        throw new UnsupportedOperationException();
    }

    /**
     * The united table does not support removeAll.
     *
     * @param collection
     * @return
     */
    @Override
    public boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * The united table does not support retainAll.
     *
     * @param collection
     * @return
     */
    @Override
    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * The united table does not maintain an Array structure itself. Thus, the method is just implemented for compatibility with the AbstractTable
     * class. If called, an UnsupportedOperationException is thrown.
     */
    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * See Interface Table for description.
     *
     * @param recompute
     * @return
     */
    @Override
    public int computeHashCode(boolean recompute) {
        // Sum of both subtable hashes. With SimpleTable subtables the seed 839260155 is counted
        // twice, and int addition wraps on overflow.
        return t1.computeHashCode(recompute) + t2.computeHashCode(recompute);
    }

    @Override
    public void sort(BinaryRelation r) {
        // The relation is stored first. Iterators read tableSorting on every call, so existing
        // ones switch to merging too. The merge is correct only if each subtable is ordered by r,
        // which the two sort calls establish in place.
        tableSorting = r;
        t1.sort(r);
        t2.sort(r);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The result is a SimpleTable, never a UnitedTable, so callers must not cast it back.
        return getSimpleTable();
    }

}
