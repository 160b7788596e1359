package de.cyvivex.algorithmen.storage;

import de.cyvivex.algorithmen.sortierung.HeapSort;

import debug.Profiler;

/**
 * Klasse zum Starten beliebiger SortingAlgorithm und Anzeigen ihrer Laufzeit.
 */
public class Sortrunner {
	public static void runSorting(final SortingAlgorithm sorter, final int size, final int delay) {
		// Creating the storage, including its window and shuffling, happens before the timer is
		// added.
		final Storage store = new Storage(size);
		Profiler.addTimer("sort");
		// The delay hits every get, set and inRelation call, so it scales the measured time.
		Storage.setDelay(delay);
		sorter.sort(store);
		// Ausgabe der Laufzeit
		System.out.println("Zeit: " + Profiler.getTimeSince("sort") + "ms");
	}

	/**
	 * Hauptmethode zum Test der Algorithmen. Die Variable aktuellerAlg definiert
	 * beispielsweise, welcher Sortieralgorithmus benutzt wird und die Variablen
	 * delay und size legen fest, wie die Algorithmen ablaufen.
	 *
	 * @param args
	 */
	public static void main(final String[] args) {
		/**
		 * Wartezeit in Millisekunden pro Zugriff, 0 - keine Verzögerung
		 */
		final int delay = 0;
		/**
		 * Zahl der zu sortierenden Daten - Zeit!
		 */
		final int size = 60000;
		// With size 60000 the storage grid is 246 columns by 244 rows.
		final SortingAlgorithm aktuellerAlg = new HeapSort();
		runSorting(aktuellerAlg, size, delay);
	}
}
