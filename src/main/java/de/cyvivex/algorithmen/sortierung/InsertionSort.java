package de.cyvivex.algorithmen.sortierung;

import de.cyvivex.algorithmen.storage.SortingAlgorithm;
import de.cyvivex.algorithmen.storage.Storage;

/**
 * Sehr stark vereinfachte Fassung des Insertion-Sort-Algorithmus.
 *
 */
public class InsertionSort implements SortingAlgorithm {

	public void sort(final Storage s) {
		final int n = s.length();
		for (int i = 0; i < n; i++) {
			// Finde die richtige Position für das Element
			int j = 0;
			// Stops at the first element greater than s[i], so equal values keep their order.
			while (j < i && Storage.inRelation(s.get(j), s.get(i))) {
				j++;
			}
			// Füge das Element (s.get(i)) an die richtige Position ein
			if (i != j) {
				// Rotates s[j..i] right by one, e.g. [1,5,7,3] with i=3, j=1 gives [1,3,5,7].
				int a = s.get(j);
				s.set(j, s.get(i));
				int b;
				for (int k = j + 1; k < i; k++) {
					b = s.get(k);
					s.set(k, a);
					a = b;
				}
				s.set(i, a);
			}
		}
	}
}
