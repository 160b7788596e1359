/*
 * Checks that each of four sorting algorithms leaves a 300-element Storage so that every
 * neighbouring pair satisfies Storage.inRelation. It also checks that Sortrunner.runSorting prints
 * exactly one timing line to standard output.
 */
package de.cyvivex.algorithmen.storage;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import de.cyvivex.algorithmen.sortierung.HeapSort;
import de.cyvivex.algorithmen.sortierung.InsertionSort;
import de.cyvivex.algorithmen.sortierung.MergeSort;
import de.cyvivex.algorithmen.sortierung.QuickSort;

class SortingTest {
	/**
	 * Only adjacent pairs are compared, so the whole order follows only if the relation is
	 * transitive. s.delete() runs only after every check has passed, because a failing assertTrue
	 * throws first.
	 */
	private static void assertSortedBy(final SortingAlgorithm sorter) {
		final Storage s = new Storage(300);
		sorter.sort(s);
		for (int i = 1; i < s.length(); i++) {
			assertTrue(Storage.inRelation(s.get(i - 1), s.get(i)), sorter + " at " + i);
		}
		s.delete();
	}

	@Test
	void eachAlgorithmLeavesTheStorageAscending() {
		assertSortedBy(new HeapSort());
		assertSortedBy(new QuickSort());
		assertSortedBy(new MergeSort());
		assertSortedBy(new InsertionSort());
	}

	@Test
	void runSortingPrintsItsTime() {
		final PrintStream old = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is replaced by a buffer and restored in finally, so later tests print
		// normally even if runSorting throws.
		System.setOut(new PrintStream(out));
		try {
			Sortrunner.runSorting(new QuickSort(), 500, 0);
		} finally {
			System.setOut(old);
		}
		// The whole output must be a single line: "Zeit: ", one or more digits, "ms", then one
		// line break, where \R accepts both \n and \r\n.
		assertTrue(out.toString().matches("Zeit: \\d+ms\\R"), out.toString());
	}
}
