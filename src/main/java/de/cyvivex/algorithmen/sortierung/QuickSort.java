/*
 * Sorts a Storage ascending by recursively partitioning each range around its first element, using
 * only Storage reads, writes and comparisons; main runs one partition pass on a plain int array
 * and prints the result.
 */
package de.cyvivex.algorithmen.sortierung;

import de.cyvivex.algorithmen.storage.SortingAlgorithm;
import de.cyvivex.algorithmen.storage.Storage;

/**
 * QuickSort Implementation where the first element is used as pivot element.
 */
public class QuickSort implements SortingAlgorithm {

	public QuickSort() {
		super();
	}

	public void sort(final Storage s) {
		sort(s, 0, s.length() - 1);
	}

	/**
	 * Moves the pivot right past each following value that is <= it, and swaps larger values to
	 * the shrinking right end. The pivot ends at left, with smaller-or-equal values before it and
	 * larger ones after. li must be a valid index.
	 */
	public void sort(final Storage s, final int li, final int re) {
		int left;
		int right;
		int pivot;
		left = li;
		right = re;
		pivot = s.get(left);
		while (left < right) {
			if (Storage.inRelation(s.get(left + 1), pivot)) {
				exchange(s, left, left + 1);
				left++;
			} else {
				exchange(s, left + 1, right);
				right--;
			}
		}
		// Recurses only into sides holding at least two elements.
		if (left > li + 1) {
			sort(s, li, left - 1);
		}
		if (left < re - 1) {
			sort(s, left + 1, re);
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

	/**
	 * With pivot 5 the pass yields [5, 0, 3, 4, 3, 5, 9, 8, 7, 17], the pivot landing at index 5.
	 */
	public static void main(final String[] args) {
		final int[] a = new int[] { 5, 17, 0, 3, 7, 8, 9, 3, 4, 5 };
		int pivot;
		int left = 0;
		int right = 9;
		pivot = a[left];
		while (left < right) {
			if (a[left + 1] <= pivot) {
				exchange(a, left, left + 1);
				left++;
			} else {
				exchange(a, left + 1, right);
				right--;
			}
		}
		System.out.println(java.util.Arrays.toString(a));
	}
}
