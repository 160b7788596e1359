/*
 * Exercises the general helpers one area per test, mostly through small worked inputs whose
 * expected results can be checked by hand. Tests that capture System.out or change Log's streams
 * and switch put them back in finally blocks, so a failing check does not leave other tests
 * printing into a buffer or with logging turned off.
 */
package de.daltalia.abstracttools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.daltalia.abstracttools.tables.log.Log;

class UtilsTest {
	@Test
	void arraysSortConcatenateAndPermute() {
		final Integer[] a = { 5, 1, 4, 2, 3 };
		// heapSort is given a less-than-or-equal relation and is expected to sort the array
		// ascending with it.
		ArrayUtils.heapSort(a, BinaryRelation.getLTOERelationForComparables());
		assertArrayEquals(new Integer[] { 1, 2, 3, 4, 5 }, a);
		// Joining an Integer array with a Double array is expected to give an array whose
		// component type is their common superclass Number.
		final Object[] c = ArrayUtils.concatenate(new Integer[] { 1 }, new Double[] { 2.0 });
		assertEquals(Number.class, c.getClass().getComponentType());
		final Object[] r = new Object[3];
		// The reversed permutation of size 3 places a, b, c into r as c, b, a.
		ArrayUtils.permute(new Object[] { "a", "b", "c" }, r, Permutation.getReversedPerumation(3));
		assertArrayEquals(new Object[] { "c", "b", "a" }, r);
		assertEquals(1, ArrayUtils.getSmallestElement(new Integer[] { 3, 1, 2 }));
	}

	/**
	 * Test item with a rank that may be null; its getter is handed to ListUtils.sortAscending by
	 * the name "getRank".
	 */
	public static class Item {
		private final Integer rank;

		Item(final Integer rank) {
			this.rank = rank;
		}

		public Integer getRank() {
			return rank;
		}
	}

	@Test
	void listsSortByRelationAndGetter() {
		final LinkedList<Integer> l = new LinkedList<Integer>(List.of(3, 1, 2));
		// Transposing less-than-or-equal gives greater-than-or-equal, so mergeSort orders 3, 1, 2
		// as 3, 2, 1.
		ListUtils.mergeSort(l, BinaryRelation.transposeArguments(BinaryRelation.getLTOERelationForComparables()));
		assertEquals(List.of(3, 2, 1), l);
		// Inserting 2 with greater-than-or-equal is expected to place it beside the existing 2, so
		// the list stays descending.
		ListUtils.insertAtRightPosition(l, BinaryRelation.getGTOERelationForComparables(), 2);
		assertEquals(List.of(3, 2, 2, 1), l);

		final LinkedList<Item> items = new LinkedList<Item>(List.of(new Item(2), new Item(null), new Item(1)));
		// Ranks 2, null and 1 are expected to sort with 1 first and the null rank last.
		ListUtils.sortAscending(items, Item.class, "getRank");
		assertEquals(1, items.getFirst().getRank());
		assertNull(items.getLast().getRank());
		assertEquals(List.of(2), ListUtils.intersection(new LinkedList<Integer>(List.of(1, 2)), new LinkedList<Integer>(List.of(2, 3))));
	}

	@Test
	void collections() {
		final List<Integer> l = List.of(4, 2, 9);
		// With less-than, getSmallest gives 2. The fold adds 4 + 2 + 9 = 15. unite keeps the order
		// and appends 1.
		assertEquals(2, CollectionUtils.getSmallest(l, BinaryRelation.getLTRelationForComparables()));
		assertEquals(15, CollectionUtils.iterateOperation(l, (a, b) -> (Integer) a + (Integer) b));
		assertEquals(List.of(4, 2, 9, 1), CollectionUtils.unite(l, List.of(1)));
	}

	@Test
	void permutationsAndChoicesAreEnumeratedOnce() {
		final Set<String> perms = new HashSet<String>();
		// fac(4) gives 24 numbers. Each must yield some order of 0 to 3, since its sorted copy
		// equals {0,1,2,3}, and a string not seen before, so all 24 permutations differ.
		for (int nr = 0; nr < Combinatorics.fac(4); nr++) {
			final int[] p = Combinatorics.getPermutation(4, nr);
			final int[] sorted = p.clone();
			Arrays.sort(sorted);
			assertArrayEquals(new int[] { 0, 1, 2, 3 }, sorted);
			assertTrue(perms.add(Combinatorics.getString(p)));
		}
		final Set<String> choices = new HashSet<String>();
		// binomialCoefficient(5, 2) gives 10 choice numbers, and they must yield 10 distinct
		// choices.
		for (int nr = 0; nr < Combinatorics.binomialCoefficient(5, 2); nr++) {
			assertTrue(choices.add(Combinatorics.getString(Combinatorics.getChoiceNr(5, 2, nr))));
		}
		assertEquals(10, choices.size());
		// For number 5 with sizes 2 and 3, the expected vector is {1, 2}, each entry below its own
		// size.
		assertArrayEquals(new int[] { 1, 2 }, Combinatorics.getMixedVectorNr(5, new int[] { 2, 3 }));
	}

	@Test
	void classAncestry() {
		assertTrue(ClassUtils.isAncestor(Number.class, Integer.class));
		assertTrue(ClassUtils.isAncestor(Object.class, Integer.class));
		// Ancestry has a direction: Number is an ancestor of Integer but not the other way round,
		// and Object is an ancestor of Integer too.
		assertFalse(ClassUtils.isAncestor(Integer.class, Number.class));
		// From Object and Number, the lowest class, the one furthest down the superclass chain, is
		// Number.
		assertEquals(Number.class, ClassUtils.getLowestClass(new LinkedList<Class>(List.of(Object.class, Number.class))));
		assertTrue(ClassUtils.classHasInterface(Integer.class, "Comparable"));
		// Integer is one superclass step below Number.
		assertEquals(1, ClassUtils.getSuccessorDistance(Number.class, Integer.class));
		// an interface is on no superclass chain
		assertEquals(-1, ClassUtils.getSuccessorDistance(Integer.class, Comparable.class));
		// Runnable is an interface; its lowest common superclass with Integer is expected to be
		// Object.
		assertEquals(Object.class, ClassUtils.getLowestCommonSuper(Runnable.class, Integer.class));
	}

	@Test
	void datesInBothForms() {
		// Both format constants must parse the same day to equal Dates, and a string lacking the
		// day gives null instead of throwing.
		final Date d = DateUtils.getDate("1985-08-15", DateUtils.DATE_FORM_1);
		assertEquals(d, DateUtils.getDate("15.08.1985", DateUtils.DATE_FORM_2));
		assertNull(DateUtils.getDate("1985-08", DateUtils.DATE_FORM_1));
		final PrintStream old = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is on and System.out is restored in finally; the single line that main prints
		// must equal d.toString().
		System.setOut(new PrintStream(out, true));
		try {
			DateUtils.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals(d.toString(), out.toString().trim());
	}

	/**
	 * JUnit fills this with a fresh temporary directory for each test.
	 */
	@TempDir
	Path dir;

	@Test
	void copyingOverALongerFileAndOntoItself() throws Exception {
		final Path src = dir.resolve("src.txt");
		final Path dest = dir.resolve("dest.txt");
		Files.writeString(src, "short");
		Files.writeString(dest, "a much longer old content");
		// Copying a short file onto a longer one must leave only the new text, with no tail of the
		// old content.
		FileUtils.copyFile(src.toString(), dest.toString());
		assertEquals("short", Files.readString(dest));
		// Copying a file onto itself must keep its content.
		FileUtils.copyFile(dest.toString(), dest.toString());
		assertEquals("short", Files.readString(dest));
	}

	@Test
	void sparseMatrixGrowsOnPut() {
		final Matrix m = new Matrix();
		// Putting a value at row 2, column 3 grows the matrix to 3 lines and 4 columns. Unset
		// cells read as null, and a row past the end throws.
		m.put(2, 3, "x");
		assertEquals(3, m.getLineCount());
		assertEquals(4, m.getColumnCount());
		assertEquals("x", m.get(2, 3));
		assertNull(m.get(0, 0));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> m.get(3, 0));
	}

	@Test
	void multiMaps() {
		final MultipleHashMap<String, Integer> mm = new MultipleHashMap<String, Integer>();
		mm.put("a", 1);
		mm.put("a", 2);
		mm.put("b", 1);
		// valueSize counts values over all keys: a holds 1 and 2, and b holds 1.
		assertEquals(3, mm.valueSize());
		assertEquals(Set.of(1, 2), mm.getValueList("a"));
		mm.remove("a", 1);
		assertEquals(1, mm.valueSize("a"));
		// After (a, 1) is removed, key a holds only 2, so getUnambigous maps a to 2.
		assertEquals(2, mm.getUnambigous().get("a"));

		final TreeCollection<Integer, String> tc = new TreeCollection<Integer, String>();
		tc.put(2, "zwei");
		tc.put(1, "eins");
		tc.put(1, "one");
		// Entries are ordered by key, and by insertion order under one key: the first entry is
		// "eins" and the last is "zwei".
		assertEquals("eins", tc.getFirstEntry());
		assertEquals("zwei", tc.getLastEntry());
		assertEquals(2, tc.getNumberOfEntries(1));
		assertEquals(3, tc.valueSize());
		// Changing the absent key 5 is expected to do nothing. Moving key 1 to 3 carries both its
		// values along, in their order.
		tc.changeKey(5, 6);
		tc.changeKey(1, 3);
		assertEquals(List.of("eins", "one"), tc.get(3));
	}

	@Test
	void associationMapReadsBackUnderTwoAndThreeKeys() {
		final AssociationMap m = new AssociationMap();
		m.put("x", 1, "two keys");
		// Keys (x, 1) and (x, 1, 2) are separate entries, and the list form of the three keys
		// reads the same as the varargs form.
		m.put("x", 1, 2, "three keys");
		assertEquals("two keys", m.get("x", 1));
		assertEquals("three keys", m.get("x", 1, 2));
		assertEquals("three keys", m.get(new LinkedList<Object>(List.of("x", 1, 2))));
	}

	@Test
	void logWritesUnlessTurnedOff() {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final PrintStream stream = new PrintStream(out, true);
		Log.setOutStream(stream);
		Log.setErrStream(stream);
		try {
			Log.log("one");
			// While logging is off, log prints nothing but error still writes, so the buffer
			// should hold "one" and "three". The switch and both streams are restored in finally.
			Log.turnLoggingOff();
			Log.log("two");
			Log.error("three");
		} finally {
			Log.turnLoggingOn();
			Log.setOutStream(System.out);
			Log.setErrStream(System.err);
		}
		// Line ends are normalised, so the check also holds where println writes \r\n.
		assertEquals("one\nthree\n", out.toString().replace("\r\n", "\n"));
	}

	@Test
	void relationFactories() {
		// The equals relation holds for two nulls, and the starts-with relation reads as first
		// starts with second. Less-than is strict, so 2 < 2 is false.
		assertTrue(BinaryRelation.getEqualsRelation().inRelation(null, null));
		assertTrue(BinaryRelation.getStringStartsWithRelation().inRelation("abc", "ab"));
		assertTrue(BinaryRelation.getCaseInsensitiveStringEqualsRelation().inRelation("AbC", "aBc"));
		assertFalse(BinaryRelation.getLTRelationForComparables().inRelation(2, 2));
		assertTrue(BinaryRelation.getGTRelationForComparables().inRelation(3, 2));
	}
}
