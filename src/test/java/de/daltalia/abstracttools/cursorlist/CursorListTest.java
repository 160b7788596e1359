/*
 * Checks CursorList, a list whose elements can also be reached through Cursor handles. It covers
 * inserting around a cursor, access by index and by iterator, removal by value, by cursor and by
 * index, sorting, splitting and sublists. of() appends values in order. Many checks copy the list
 * into an ArrayList or an array, which exercises its java.util.List side as well as its own
 * methods.
 */
package de.daltalia.abstracttools.cursorlist;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class CursorListTest {
	private static CursorList<Integer> of(final Integer... values) {
		final CursorList<Integer> l = new CursorList<Integer>();
		for (final Integer v : values) {
			l.add(v);
		}
		return l;
	}

	@Test
	void buildAndReadBackByIndexAndIterator() {
		final CursorList<Integer> l = of(1, 3);
		// getListElemAt(1) gives the cursor that holds 3. The inserts then put 2 before it and 4
		// after it, and push puts 0 at the front.
		final Cursor<Integer> three = l.getListElemAt(1);
		l.insertBefore(three, 2);
		l.insertAfter(three, 4);
		l.push(0);
		assertEquals("[0, 1, 2, 3, 4]", l.toString());
		assertEquals(5, l.size());
		assertEquals(2, l.get(2));
		// Copying into an ArrayList and toArray go through the collection interface, so its
		// iterator and size must agree with toString.
		assertEquals(List.of(0, 1, 2, 3, 4), new ArrayList<Integer>(l));
		assertArrayEquals(new Integer[] { 0, 1, 2, 3, 4 }, l.toArray(new Integer[0]));
		assertEquals(3, l.indexOf(3));
		assertTrue(l.containsAll(List.of(0, 4)));
		// Index 5 equals the size and must throw rather than return null.
		assertThrows(IndexOutOfBoundsException.class, () -> l.get(5));

		final CursorList<Integer> front = of(2);
		// Inserting before the first cursor must move the list's head, so peek then sees 1.
		front.insertBefore(front.getFirstCursor(), 1);
		assertEquals(List.of(1, 2), new ArrayList<Integer>(front));
		assertEquals(1, front.peek());
	}

	@Test
	void iteratorWalksBothWaysAndStopsAtTheEnds() {
		final CursorList<Integer> l = of(1, 2, 3);
		final ListIterator<Integer> it = l.listIterator();
		// A fresh iterator starts before the first element.
		assertFalse(it.hasPrevious());
		assertEquals(1, it.next());
		assertEquals(2, it.next());
		// previous right after next returns the same element again, as java.util.ListIterator
		// requires.
		assertEquals(2, it.previous());
		assertEquals(1, it.previous());
		assertFalse(it.hasPrevious());
		assertEquals(1, it.next());
		// remove deletes the 1 just returned, and add puts 9 at the iterator's position before 2.
		// So next still returns 2, and the list ends as [9, 2, 3].
		it.remove();
		it.add(9);
		assertEquals(2, it.next());
		assertEquals(3, it.next());
		assertFalse(it.hasNext());
		// Past the end, next must throw NoSuchElementException.
		assertThrows(NoSuchElementException.class, it::next);
		assertEquals("[9, 2, 3]", l.toString());
		// listIterator(1) starts before index 1, so it yields 2 and 3.
		assertEquals(List.of(2, 3), toList(l.listIterator(1)));
	}

	@Test
	void iteratorFromTheEndAndRemoveAfterPrevious() {
		final CursorList<Integer> l = of();
		for (int i = 0; i < 20; i++) {
			l.add(i);
		}
		// Collections.reverse works through the list's own set and iterator methods, so those must
		// stay consistent when walking from both ends of 20 elements.
		Collections.reverse(l);
		assertEquals(19, l.get(0));
		assertEquals(0, l.get(19));

		final CursorList<Integer> m = of(1, 2, 3);
		final ListIterator<Integer> it = m.listIterator();
		assertEquals(1, it.next());
		assertEquals(1, it.previous());
		// remove after previous deletes the element previous returned (1), so next then yields 2.
		it.remove();
		assertEquals(2, it.next());
		assertEquals("[2, 3]", m.toString());
	}

	private static List<Integer> toList(final ListIterator<Integer> it) {
		final List<Integer> r = new ArrayList<Integer>();
		while (it.hasNext()) {
			r.add(it.next());
		}
		return r;
	}

	@Test
	void removeByObjectCursorAndIndex() {
		final CursorList<Integer> l = of(1, 2, 3, 2, 4);
		// The cast selects remove(Object) over remove(int), and only the first 2 is removed.
		assertTrue(l.remove((Object) 2));
		assertEquals("[1, 3, 2, 4]", l.toString());
		// In [1, 3, 2, 4], index 3 holds 4, yet removing the result of getListElem(3) returns 3,
		// so getListElem finds the cursor by value.
		assertEquals(3, l.remove(l.getListElem(3)));
		// The list is now [1, 2, 4], so remove(2) by index takes out 4.
		assertEquals(4, l.remove(2));
		assertEquals("[1, 2]", l.toString());
		assertFalse(l.remove((Object) 7));

		final CursorList<Integer> m = of(1, 2, 3, 4);
		// removeAll and retainAll return true when the list changed.
		assertTrue(m.removeAll(List.of(2, 4)));
		assertEquals("[1, 3]", m.toString());
		assertTrue(m.retainAll(List.of(3)));
		assertEquals("[3]", m.toString());
		m.clear();
		assertTrue(m.isEmpty());
		assertEquals("[]", m.toString());
	}

	@Test
	void sortAscendingAndDescending() {
		final CursorList<Integer> l = of(5, 1, 4, 2, 3);
		l.sort();
		assertEquals("[1, 2, 3, 4, 5]", l.toString());
		l.sortDescending();
		assertEquals("[5, 4, 3, 2, 1]", l.toString());
		assertEquals(5, l.size());
	}

	@Test
	void cutsAndSubLists() {
		final CursorList<Integer> l = of(1, 2, 3, 4, 5);
		// With five elements, the first three stay and the last two move into the returned list.
		final CursorList<Integer> tail = l.cutInHalf();
		assertEquals("[1, 2, 3]", l.toString());
		assertEquals("[4, 5]", tail.toString());

		final CursorList<String> p = new CursorList<String>();
		p.addAll(List.of("a", "b", "c", "d"));
		final CursorList<String> sub = new CursorList<String>(p, 1, 2);
		assertEquals(2, sub.size());
		// Asking for a position beyond the two elements gives null, not an exception.
		assertEquals(null, sub.getListElemAt(2));
		// subList treats the end as exclusive, so (1,3) gives b and c. (0,0) is empty, even on an
		// empty list.
		assertEquals(List.of("b", "c"), p.subList(1, 3));
		assertEquals(List.of(), p.subList(0, 0));
		assertEquals(List.of(), new CursorList<String>().subList(0, 0));
	}

	@Test
	void addAndPeekAtTheEnd() {
		final CursorList<Integer> l = of(1, 2);
		// Index 2 is the end of [1, 2], so 3 is appended and its cursor returned.
		final Cursor<Integer> c = l.addAndPeek(2, 3);
		assertEquals(3, c.data);
		assertEquals(3, l.peekLast());
		// add(1, 7) inserts at index 1 and shifts 2 and 3 to the right.
		l.add(1, 7);
		assertEquals("[1, 7, 2, 3]", l.toString());
	}
}
