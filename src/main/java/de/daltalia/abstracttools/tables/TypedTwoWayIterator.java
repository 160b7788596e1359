/*
 * Wraps a record iterator so that each record it returns comes back as a new TypedDR bound to one
 * fixed CartesianProduct, letting callers read columns by name without passing the type. All
 * movement, checks and removal are delegated to the wrapped iterator.
 */
package de.daltalia.abstracttools.tables;

/**
 * A TwoWayIterator which returns TypedDRs over the given Table.
 */
public class TypedTwoWayIterator<T> implements TwoWayIterator<TypedDR<T>> {
    
    private TwoWayIterator<DataRecord<T>> iter;
    private CartesianProduct type;
     
    public TypedTwoWayIterator(TwoWayIterator<DataRecord<T>> iter, CartesianProduct type){
        this.iter = iter;
        this.type = type;
    }

    public boolean hasNext() {
        return iter.hasNext();
    }

    public TypedDR<T> next() {
        DataRecord<T> dr = iter.next();
        // A new wrapper is built on every call; it takes over the data field of dr.
        return new TypedDR(dr,type);
    }

    public void remove() {
        // The iterators of SimpleTable and UnitedTable both throw UnsupportedOperationException
        // here.
        iter.remove();
    }

    public boolean hasPrevious() {
        return iter.hasPrevious();
    }

    public TypedDR<T> previous() {
        return new TypedDR(iter.previous(),type);
    }

    public TypedDR<T> peekNext() {
        return new TypedDR(iter.peekNext(),type);
    }

    public TypedDR<T> peekPrevious() {
        return new TypedDR(iter.peekPrevious(),type);
    }
    
}
