package de.daltalia.abstracttools;

import java.util.Objects;

/**
 * Two components of possibly different types. Pairs are equal when both components are equal.
 */
public class Pair<F,L> {
	private F first;
	private L last;

	public Pair(F first, L last) {
		this.first = first;
		this.last = last;
	}

	public F getFirst() {
		return first;
	}

	public L getLast() {
		return last;
	}

	public boolean equals(Object other) {
		if (!(other instanceof Pair))
			return false;
		Pair op = (Pair)other;
		return Objects.equals(first, op.getFirst()) && Objects.equals(last, op.getLast());
	}

	public int hashCode() {
		return Objects.hash(first, last);
	}
}
