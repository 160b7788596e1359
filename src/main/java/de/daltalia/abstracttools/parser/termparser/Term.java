package de.daltalia.abstracttools.parser.termparser;

import java.util.LinkedList;

/**
 * A node of a parsed term. Its arguments are the sub-terms, in source order.
 */
public abstract class Term {
	protected final LinkedList<Term> arguments = new LinkedList<Term>();
	/**
	 * Where the term's token starts in the parsed text.
	 */
	protected int from;

	public void setFrom(final int from) {
		this.from = from;
	}

	public void addFirstArgument(final Term t) {
		arguments.addFirst(t);
	}

	public void addLastArgument(final Term t) {
		arguments.addLast(t);
	}

	/**
	 * Prints the term back in infix notation.
	 */
	public abstract String toString();
}
