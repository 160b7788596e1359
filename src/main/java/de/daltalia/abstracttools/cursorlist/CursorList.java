package de.daltalia.abstracttools.cursorlist;

import de.daltalia.abstracttools.BinaryRelation;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * A doubly linked list whose elements can be accessed and modified through their cursors.
 *
 * @param <T> the list type.
 */

public class CursorList<T> implements List<T> {

    /**
     * Holds the whole state of a list (first, last, size). Swapping this one reference replaces
     * the list in a single step, which append and sort rely on. On an empty list first and last
     * are both null and size is 0.
     */
    private class CursorListManager<S extends T>
    {
        private Cursor<S> first;
        private Cursor<S> last;
        private int size;

        public CursorListManager(Cursor<S> first, Cursor<S> last, int size) {
            this.first = first;
            this.last = last;
            this.size = size;
        }

        public Cursor<S> getFirst() {
            return first;
        }

        public void setFirst(Cursor<S> first) {
            this.first = first;
        }

        public Cursor<S> getLast() {
            return last;
        }

        public void setLast(Cursor<S> last) {
            this.last = last;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    private CursorListManager<T> manager;

    public CursorList() {
        this.manager = new CursorListManager<T>(null, null, 0);
    }

    /**
     * Builds a list of sublist.
     * The relation between list, parentList and this is:
     * this_i = parentList_{i+from}
     * This list is a static data structure, since it has no access to modify the parent list.
     *
     *
     * @param parentList the super list
     * @param fromIndex where to start sublist (including this index)
     * @param toIndex where to end sublist (including this index)
     */
    public CursorList(CursorList<T> parentList, int fromIndex, int toIndex)
    {
        // Both indices are inclusive, so fromIndex 2 and toIndex 4 give a size of 3, and toIndex
        // fromIndex - 1 an empty list.
        Cursor<T> fe = parentList.getListElemAt(fromIndex);

        // The elements are copied into a chain of its own, so the parent can never be reached or
        // changed through this list.
        this.manager = new CursorListManager<T>(null, null, 0);
        for(Cursor<T> c = fe; manager.size <= toIndex - fromIndex; c = c.getNext())
        {
            add(c.data);
        }
    }

    @Override
    public int size() {
        return manager.size;
    }

    @Override
    public boolean isEmpty() {
        return manager.size == 0;
    }

    @Override
    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public Object[] toArray() {
        Object[] a = new Object[manager.size];
        int i = 0;
        for(Cursor<T> c = manager.getFirst(); c != null; c = c.getNext())
            a[i++] = c.data;
        return a;
    }

    @Override
    public <T> T[] toArray(T[] ts) {
        Object[] a = toArray();
        if(ts.length < a.length)
            return (T[]) Arrays.copyOf(a, a.length, ts.getClass());
        System.arraycopy(a, 0, ts, 0, a.length);
        if(ts.length > a.length)
            ts[a.length] = null;
        return ts;
    }

    @Override
    public boolean add(T e) {
        // appends at the tail
        addAndPeek(manager.size, e);
        return true;
    }

    public boolean push(T e) {
        // The new cursor points forward to the old head. When the list was empty it also becomes
        // the tail.
        Cursor<T> n = new Cursor<T>(e, manager.getFirst(), null);
        if(manager.getFirst() == null)
        {
            manager.setLast(n);
        }
        else
        {
            manager.getFirst().setPrevious(n);
        }
        manager.setFirst(n);
        manager.size++;
        return true;
    }

    @Override
    public boolean remove(Object o) {
        for(Cursor<T> c = manager.getFirst(); c != null; c = c.getNext())
        {
            if(Objects.equals(o, c.data))
            {
                remove(c);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        for(Object o: collection)
            if(!contains(o))
                return false;
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        for(T e: collection)
            add(e);
        return !collection.isEmpty();
    }

    @Override
    public boolean addAll(int i, Collection<? extends T> collection) {
        for(T e: collection)
            addAndPeek(i++, e);
        return !collection.isEmpty();
    }

    /**
     * A negative index returns the first cursor, because the loop never runs. An index at or past
     * the end returns null.
     */
    public Cursor<T> getListElemAt(int index)
    {
        int count = 0;
        Cursor<T> e = manager.getFirst();
        while(e != null && count < index)
        {
            e = e.getNext();
            count++;
        }
        return e;
    }

    /**
     * Matches with equals on the stored data, so a null element stored before the match throws a
     * NullPointerException. Returns null when nothing matches.
     */
    public Cursor<T> getListElem(T data)
    {
        Cursor<T> e = manager.getFirst();
        while(e != null && !e.data.equals(data))
        {
            e = e.getNext();
        }
        return e;
    }

    public Cursor<T> getFirstCursor()
    {
        return manager.getFirst();
    }

    public Cursor<T> getLastCursor()
    {
        return manager.getLast();
    }

    public Cursor<T> getNextCursor(Cursor<T> c)
    {
        return c.getNext();
    }

    public Cursor<T> getPrevCursor(Cursor<T> c)
    {
        return c.getPrevious();
    }

    /**
     * Compares cursors by identity, not by data. Returns -1 when the cursor is not in this list.
     */
    public int getIndexOf(Cursor<T> ele)
    {
        int count = 0;
        Cursor<T> e = manager.getFirst();
        while(e != null && e != ele)
        {
            e = e.getNext();
            count++;
        }
        if(e != null)
            return count;
        else
            return -1;
    }

    /**
     * Inserts element behind the current element.
     * @return the new element
     */
    public Cursor<T> insertAfter(Cursor<T> current, T e)
    {
        // Keeps the old successor so the new cursor can sit between current and it. If current was
        // the tail, the new cursor becomes the tail.
        Cursor<T> n = current.getNext();

        Cursor<T> newEle = new Cursor<T>(e, n, current);
        current.setNext(newEle);

        if(n == null)
        {
            manager.setLast(newEle);
        }
        else
        {
            n.setPrevious(newEle);
        }

        manager.size++;
        return newEle;
    }

    public Cursor<T> insertBefore(Cursor<T> e, T element)
    {
        Cursor<T> p = e.getPrevious();

        Cursor<T> newEle = new Cursor<T>(element, e, p);
        e.setPrevious(newEle);

        if(p == null)
        {
            manager.setFirst(newEle);
        }
        else
        {
            p.setNext(newEle);
        }

        manager.size++;
        return newEle;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        // remove(Cursor) keeps the removed cursor's own links, so the walk goes on behind it
        boolean changed = false;
        for(Cursor<T> c = manager.getFirst(); c != null; c = c.getNext())
        {
            if(collection.contains(c.data))
            {
                remove(c);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean changed = false;
        for(Cursor<T> c = manager.getFirst(); c != null; c = c.getNext())
        {
            if(!collection.contains(c.data))
            {
                remove(c);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void clear() {
        manager.setFirst(null);
        manager.setLast(null);
        manager.setSize(0);
    }

    @Override
    public T get(int i) {
        Objects.checkIndex(i, manager.size);
        return getListElemAt(i).data;
    }

    @Override
    public T set(int i, T t) {
        Objects.checkIndex(i, manager.size);
        Cursor<T> c = getListElemAt(i);
        T old = c.data;
        c.data = t;
        return old;
    }

    /**
     * Each call builds a new detached cursor whose next is the head. The head does not link back
     * to it, and two calls never return the same object.
     */
    public Cursor<T> getPreFirstElement()
    {
        return new Cursor<T>(null, manager.getFirst(), null);
    }

    public Cursor<T> getPostLastElement()
    {
        return new Cursor<T>(null, null, manager.getLast());
    }


    @Override
    public void add(int index, T element) {
        addAndPeek(index, element);
    }

    /**
     * Inserts a new element into the list.
     *
     * @param index I must be an insertion index (in bound size()+1).
     * @param element the element to insert at index.
     * @return the new cursor.
     */
    public Cursor<T> addAndPeek(int index, T element)
    {
        if( index < 0 || index  > size())
        {
            throw new IndexOutOfBoundsException("Got index "+ index +" in list of size "+ manager.size);
        }

        Cursor<T> n;
        // Only an empty list has no existing cursor to link against, so first and last are both
        // set to the new cursor here.
        if(manager.size == 0 && index == 0)
        {
            // insert into empty list
            n = new Cursor<T>(element, null, null);
            manager.setFirst(n);
            manager.setLast(n);
        }
        else if(index == manager.size)
        {
            // append behind the last element
            return insertAfter(manager.getLast(), element);
        }
        else {
            Cursor<T> e = getListElemAt(index);
            // A null predecessor means the insertion is at the front, so the head must move to the
            // new cursor.
            Cursor<T> p = e.getPrevious();

            n = new Cursor<T>(element, e, p);

            if (p == null) {
                manager.setFirst(n);
            } else {
                p.setNext(n);
            }
            e.setPrevious(n);
        }
        manager.size++;
        return n;
    }

    /**
     * Always removes the first element.
     *
     * @return data of element that was removed
     */
    public T pop()
    {
        if(manager.size > 0) {
            // Advances the head. If the list becomes empty, the tail is cleared too, so first and
            // last stay null together.
            Cursor<T> f = manager.first;
            manager.size--;
            manager.first = f.getNext();
            if(manager.first == null)
                manager.last = null;
            else
                manager.first.setPrevious(null);

            return f.data;
        }
        else
            return null;
    }

    /**
     * Just returns the data of the first element.
     *
     * @return data of first element
     */
    public T peek()
    {
        // Returns null on an empty list. A caller cannot tell this apart from a stored null
        // element.
        if( manager.size > 0)
            return manager.first.data;
        else
            return null;
    }

    /**
     * Just returns the data of the last Element.
     *
     * @return data of last element
     */
    public T peekLast()
    {
        if(manager.size > 0)
            return manager.last.data;
        else
            return null;
    }

    /**
     * Removes last element.
     *
     * @return data
     */
    public T removeLast()
    {
        // Mirrors pop from the tail side. Once the last cursor is gone, first is cleared as well.
        if(manager.size > 0)
        {
            Cursor<T> f = manager.last;
            manager.size--;
            manager.last = f.getPrevious();
            if(manager.last != null)
                manager.last.setNext(null);
            else
                manager.first = null;

            return f.data;
        }
        else
            return null;
    }

    /**
     * The cursor must belong to this list, because head and tail are moved whenever its neighbours
     * are null. Its own next and previous links are left as they were. The size check keeps size
     * from going below zero.
     */
    public T remove(Cursor<T> e)
    {
        Cursor<T> p = e.getPrevious();
        Cursor<T> n = e.getNext();

        if(p!=null)
        {
            p.setNext(n);
        }
        else
        {
            manager.setFirst(n);
        }

        if(n != null)
        {
            n.setPrevious(p);
        }
        else
        {
            manager.setLast(p);
        }

        if(manager.size > 0)
            manager.size--;

        return e.data;
    }

    @Override
    public T remove(int index) {
        Objects.checkIndex(index, manager.size);
        return remove(getListElemAt(index));
    }

    @Override
    public int indexOf(Object o) {
        int count = 0;
        for(Cursor<T> c = manager.getFirst(); c != null; c = c.getNext(), count++)
            if(Objects.equals(o, c.data))
                return count;
        return -1;
    }

    @Override
    public int lastIndexOf(Object o) {
        int count = manager.size - 1;
        for(Cursor<T> c = manager.getLast(); c != null; c = c.getPrevious(), count--)
            if(Objects.equals(o, c.data))
                return count;
        return -1;
    }


    /**
     * IS NOT THREAD SAFE!!! (Adds other list behind this list.)
     *
     * @param other List to append.
     */
    public void append(CursorList<T> other) {
        // When this list is empty, it simply adopts other's manager.
        if(manager.getLast() == null)
        {
            this.manager = other.manager;
            return;
        }

        // When other is empty, other adopts this manager. From here on, both lists share one
        // state.
        if(other.manager.getLast() == null)
        {
            other.manager = this.manager;
            return;
        }

        // Links the two chains first and only then moves the tail. Afterwards other shares this
        // manager, so a change through either list shows in both.
        manager.getLast().setNext(other.manager.getFirst());
        other.manager.getFirst().setPrevious(manager.getLast());
        manager.size += other.manager.size;
        manager.setLast(other.manager.getLast());

        other.manager = this.manager;
    }


    /**
     * Left-to-right list iterator over the cursors of this list.
     *
     * @param <S> inner type
     */
    public class CursorListIterator<S extends T> implements ListIterator<S>
    {
        private Cursor<S> current;
        private Cursor<S> lastReturned;
        private int currentIndex = 0;

        /**
         * Start 0 uses a detached cursor in front of the head. Any other start, up to size(),
         * stands on the element in front of it.
         */
        public CursorListIterator(int start) {
            if(start == 0)
            {
                current = (Cursor<S>) new Cursor<T>(null, manager.getFirst(), null);
            }
            else {
                // set cursor right in front of current
                // element
                current = (Cursor<S>) getListElemAt(start - 1);
                currentIndex = start;
            }
        }

        /**
         * The cursor in front of c, or a detached one in front of the head.
         */
        private Cursor<S> stepBack(Cursor<S> c) {
            if(c.hasPrevious())
                return c.getPrevious();
            return (Cursor<S>) getPreFirstElement();
        }

        @Override
        public boolean hasNext() {
            return current != null && current.getNext() != null;
        }

        @Override
        public S next() {
            if(!hasNext())
                throw new NoSuchElementException();
            current = current.getNext();
            lastReturned = current;
            currentIndex++;
            return current.data;
        }

        @Override
        public boolean hasPrevious() {
            return currentIndex > 0;
        }

        @Override
        public S previous() {
            if(!hasPrevious())
                throw new NoSuchElementException();
            lastReturned = current;
            current = stepBack(current);
            currentIndex--;
            return lastReturned.data;
        }

        @Override
        public int nextIndex() {
            return currentIndex;
        }

        @Override
        public int previousIndex() {
            return currentIndex - 1;
        }

        @Override
        public void remove() {
            if(lastReturned == null)
                throw new IllegalStateException();
            CursorList.this.remove((Cursor<T>) lastReturned);
            // after next() the removed cursor is the current one; after previous() current may be
            // the detached cursor in front of the head, which still points at the removed one
            if(lastReturned == current)
            {
                current = stepBack(current);
                currentIndex--;
            }
            else
            {
                current.setNext(lastReturned.getNext());
            }
            lastReturned = null;
        }

        @Override
        public void set(Object o) {
            if(lastReturned == null)
                throw new IllegalStateException();
            lastReturned.data = (S) o;
        }

        @Override
        public void add(Object o) {
            current = (Cursor<S>) addAndPeek(currentIndex, (T) o);
            currentIndex++;
            lastReturned = null;
        }
    }


    /**
     * Splits the list behind the given cursor and returns the tail.
     * The sizes of both lists are recounted.
     */
    public CursorList<T> cut(Cursor<T> at)
    {
        CursorList<T> newList = new CursorList<T>();
        // A null cursor yields an empty tail and leaves this list untouched.
        if(at == null)
        {
            return newList;
        }

        Cursor<T> atn = at.getNext();
        if(atn != null)
        {
            // Detaches the tail's head from this list before the tail list takes over from there
            // to the old last.
            atn.setPrevious(null);

            newList.manager.last = this.manager.last;
            newList.manager.first = atn;

            newList.reCountSize();
        }

        at.setNext(null);
        this  .manager.last = at;

        // Both sizes are recounted by walking the list, which costs time linear in the length.
        this  .reCountSize();

        return newList;
    }

    /**
     * Splits the list behind the given cursor, which is at the given index, and returns the tail.
     */
    public CursorList<T> cut(Cursor<T> at, int index)
    {
        CursorList<T> newList = new CursorList<T>();
        if(at == null)
        {
            return newList;
        }

        Cursor<T> atn = at.getNext();
        if(atn != null)
        {
            atn.setPrevious(null);

            newList.manager.last = this.manager.last;
            newList.manager.first = atn;

            // Trusts index to be the position of at. For example, size 5 with index 1 gives this
            // list 2 elements and the tail 3.
            newList.manager.size = this.manager.size - (index+1);
        }

        at.setNext(null);
        this  .manager.last = at;

        // Set even when at was already the tail, which again assumes index matches at.
        this  .manager.size = index+1;

        return newList;
    }

    public CursorList<T> cutAt(int index)
    {
        return cut(getListElemAt(index), index);
    }

    public CursorList<T> cutInHalf()
    {
        // Keeps the larger half on the left. For example, size 5 gives m = 2 (3 left, 2 right),
        // and size 4 gives m = 1 (2 and 2).
        int m = ((manager.size / 2) + (manager.size % 2))-1;
        return cutAt(m);
    }

    public CursorList<T> cutAtFirsOccurenceOf(T element)
    {
        // If the element is absent, getListElem returns null and cut returns an empty list without
        // changing this one.
        return cut(getListElem(element));
    }

    private void reCountSize()
    {
        Cursor<T> c = manager.first;
        int count = 0;
        while(c != null)
        {
            c = c.getNext();
            count++;
        }
        manager.size = count;
    }

    public void sort(BinaryRelation r) {
        // Lists of 0 or 1 element are already sorted, and this also ends the recursion.
        if(this.manager.size <= 1)
            return;

        // Merge sort: split, sort both halves, then merge by repeatedly taking the head of one
        // half.
        CursorList<T> rightHalf = cutInHalf();

        this.sort(r);
        rightHalf.sort(r);

        // merge
        CursorList<T> newList = new CursorList<T>();

        while(this.manager.size > 0 && rightHalf.manager.size > 0)
        {
            T mine = this.peek();
            T others = rightHalf.peek();

            // Ties go to the left half whenever r holds for them. When r is reflexive, equal
            // elements keep their order.
            if(r.inRelation(mine, others))
            {
                newList.add(this.pop());
            }
            else
            {
                newList.add(rightHalf.pop());
            }
        }


        // At most one half still has elements. They are already sorted and are appended whole.
        if(this.manager.size > 0)
        {
            newList.append(this);
        }

        if(rightHalf.manager.size > 0)
        {
            newList.append(rightHalf);
        }


        // This list takes over the merged state. The old manager is dropped.
        manager = newList.manager;

    }

    public void sort() {
        sort(BinaryRelation.getLTOERelationForComparables());
    }

    public void sortDescending() {
        sort(BinaryRelation.getGTOERelationForComparables());
    }

    @Override
    public ListIterator<T> listIterator() {
        return new CursorListIterator<T>(0);
    }

    @Override
    public ListIterator<T> listIterator(int i) {
        return new CursorListIterator<T>(i);
    }

    @Override
    public Iterator<T> iterator() {
        return listIterator();
    }

    @Override
    public List<T> subList(int i, int i1) {
        return new CursorList<T>(this, i, i1 - 1);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for(Object element: this) {
            sb.append(element + ", ");
        }
        // Removes the trailing ", " only when at least one element was written.
        if(manager.size > 0)
            sb.replace(sb.length() - 2,sb.length(),"");
        sb.append("]");
        return sb.toString();
    }

}
