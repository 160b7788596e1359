/*
 * Declares the single sort call Sortrunner makes on a freshly filled Storage.
 */
package de.cyvivex.algorithmen.storage;

public interface SortingAlgorithm {
	public void sort(Storage s);
}
