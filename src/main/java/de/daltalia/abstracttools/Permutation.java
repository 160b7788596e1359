/*
 * Subclasses supply size and permute. getReversedPerumation maps each i to size-1-i, so size 4
 * sends 0 to 3 and 3 to 0.
 */
package de.daltalia.abstracttools;

// represents a permutation of {0,...,n-1}
public abstract class Permutation {
	public abstract int size();
	public abstract int permute(int in);
	
	public static Permutation getReversedPerumation(final int size) {
		return new Permutation() {

			@Override
			public int permute(int in) {
				return size - in - 1;
			}

			@Override
			public int size() {
				return size;
			}
			
		};
	}
}
