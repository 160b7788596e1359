/*
 * Sorts a Storage ascending with a max-heap: the first loop of sort sifts positions down to build
 * the heap, and the second repeatedly swaps the root to the current end and re-sifts the shrinking
 * prefix. The int[] heapify and exchange repeat the Storage logic with plain comparisons and serve
 * only main.
 */
package de.cyvivex.algorithmen.sortierung;

import de.cyvivex.algorithmen.storage.SortingAlgorithm;
import de.cyvivex.algorithmen.storage.Storage;

public class HeapSort implements SortingAlgorithm {

	public void sort(final Storage s) {
		for (int x = s.length() / 2 + 1; x >= 0; x--) {
			heapify(s, x, s.length() - 1);
		}
		for (int x = s.length() - 1; x > 0; x--) {
			exchange(s, 0, x);
			heapify(s, 0, x - 1);
		}
	}

	/**
	 * Sifts the value at l down through indices up to r, taking 2l and 2l+1 as its children; it
	 * swaps with the larger child when that child is greater, then recurses there.
	 */
	private void heapify(final Storage s, final int l, final int r) {
		int k = 2 * l;
		if (k > r) {
			return;
		} else if (k + 1 > r) {
			if (!Storage.inRelation(s.get(k), s.get(l))) {
				exchange(s, k, l);
			}
		} else {
			if (!Storage.inRelation(s.get(k + 1), s.get(k))) {
				k++;
			}
			if (!Storage.inRelation(s.get(k), s.get(l))) {
				exchange(s, l, k);
				heapify(s, k, r);
			}
		}
	}

	private void exchange(final Storage s, final int i, final int j) {
		final int x = s.get(i);
		s.set(i, s.get(j));
		s.set(j, x);
	}

	private static void exchange(final int[] a, final int i, final int j) {
		final int x = a[i];
		a[i] = a[j];
		a[j] = x;
	}

	private static void heapify(final int[] a, final int l, final int r) {
		int k = 2 * l;
		if (k > r) {
			return;
		} else if (k + 1 > r) {
			if (a[l] < a[k]) {
				exchange(a, k, l);
			}
		} else {
			if (a[k] < a[k + 1]) {
				k++;
			}
			if (a[l] < a[k]) {
				exchange(a, l, k);
				heapify(a, k, r);
			}
		}
	}

	public static void main(final String[] args) {
		final int[] a = new int[] { 3, 5, 2, 4, 1, 0, 5, 7, 8, 8, 9 };
		// Sifts index 0 within indices 0..5: the 3 swaps with 5, then with 4, printing [5, 4, 2,
		// 3, 1, 0, 5, 7, 8, 8, 9].
		heapify(a, 0, a.length - 6);
		System.out.println(java.util.Arrays.toString(a));
	}
}
