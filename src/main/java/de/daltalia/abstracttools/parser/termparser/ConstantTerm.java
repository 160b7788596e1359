/*
 * Leaf term whose printed form is just the stored text; its arguments are never printed.
 */
package de.daltalia.abstracttools.parser.termparser;

/**
 * A constant or an identifier.
 */
public class ConstantTerm extends Term {
	private final String content;

	public ConstantTerm(final String content) {
		this.content = content;
	}

	public String toString() {
		return content;
	}
}
