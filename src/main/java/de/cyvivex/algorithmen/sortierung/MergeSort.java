package de.cyvivex.algorithmen.sortierung;

import de.cyvivex.algorithmen.storage.SortingAlgorithm;
import de.cyvivex.algorithmen.storage.Storage;

/**
 * Reiner Merge-Sort-Algorithmus ohne spezielle Optimierungen. Hilfsspeicher
 * wird hier nur einmal angelegt und am Ende wieder freigegeben.
 */
public class MergeSort implements SortingAlgorithm {

	public void sort(final Storage s) {
		// The buffer is a full Storage of equal length with its own window; its initial contents
		// are always written before they are read.
		final Storage buff = new Storage(s.length());
		// Speicherplatz für ein gleichgroßes Hilfsfeld wird angelegt
		sort(s, buff, 0, s.length());
		// Closes the buffer window and frees its screen area.
		buff.delete();
	}

	/**
	 * Sortiere Elemente z Position left bis zur Position left+size-1
	 *
	 * @param s
	 * @param buffer
	 * @param left
	 * @param size
	 */
	private void sort(final Storage s, final Storage buffer, final int left, final int size) {
		if (size <= 1) {
			return;
		}
		final int m = size / 2;
		sort(s, buffer, left, m);
		sort(s, buffer, left + m, size - m);
		// Merges both halves into buffer[0..size), then copies them back to s[left..left+size);
		// e.g. left=4, size=5 merges [4,6) and [6,9).
		merge(s, buffer, left, left + m, m, size - m);
		for (int i = left; i < size + left; i++) {
			s.set(i, buffer.get(i - left));
		}
	}

	/**
	 *
	 * @param s
	 * @param buffer
	 * @param firstStart    Wo fängt der erste Teil im Feld an
	 * @param secondStart   Wo fängt der zweite teil im Feld an
	 * @param firstSize     Wir lang ist der erst Teil
	 * @param secondSize    Wie lang ist der zweite Teil
	 */
	private void merge(final Storage s, final Storage buffer, final int firstStart, final int secondStart,
			final int firstSize, final int secondSize) {
		int p1 = firstStart;
		int p2 = secondStart;
		int pn = 0;
		while (p1 < firstSize + firstStart && p2 < secondSize + secondStart) {
			// Taking the left element on equality keeps equal values in order.
			if (Storage.inRelation(s.get(p1), s.get(p2))) {
				buffer.set(pn, s.get(p1));
				p1++;
			} else {
				buffer.set(pn, s.get(p2));
				p2++;
			}
			pn++;
		}
		final int restStart;
		final int restEnd;
		// One run is exhausted; the rest of the other is already ordered and copied as is.
		if (p1 == firstSize + firstStart) {
			restStart = p2;
			restEnd = secondSize + secondStart;
		} else {
			restStart = p1;
			restEnd = firstSize + firstStart;
		}
		for (int i = restStart; i < restEnd; i++, pn++) {
			buffer.set(pn, s.get(i));
		}
	}
}
