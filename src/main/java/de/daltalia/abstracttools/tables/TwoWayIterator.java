package de.daltalia.abstracttools.tables;

import java.util.Iterator;

/**
 * The TwoWayIterator provides additional information about next and preceding elements of the current one.
 *
 * The full implementation of TwoWayIterator guarantees two-sided forward-preview without the next()-Element being yet released.
 *
 * Method details could be accessed through {@link java.util.Iterator Iterator} in case of conflicts
 */
public interface TwoWayIterator<T> extends Iterator<T> {

    /**
     * returns true if there is a preceding element and false otherwise
     *
     * @return
     */
    public boolean hasPrevious();

    /**
     * Returns the preceding element of the iterator and moves the cursor position back
     * @return
     */
    public T previous();

    /**
     * Returns the next element of the iterator WITHOUT advancing the cursor position.
     * Note: This method does not be implemented in every TwoWayIterator. In a 'full' TwoWayIterator implementation it should return the same
     * element as next() excepting the fact, that the internal cursorPosition is NOT advanced.
     * @return
     */
    public T peekNext();

    /**
     * Returns the preceding element of the iterator WITHOUT advancing the cursor position.
     * Note: This method does not be implemented in every TwoWayIterator. In a 'full' TwoWayIterator implementation it should return the same
     * element as previous() excepting the fact, that the internal cursorPosition is NOT advanced.
     * @return
     */
    public T peekPrevious();

}
