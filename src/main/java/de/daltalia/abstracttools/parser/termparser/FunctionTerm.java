package de.daltalia.abstracttools.parser.termparser;

/**
 * A function applied to its braced argument list, or a unary operator applied to its argument.
 */
public class FunctionTerm extends Term {
	private final String name;

	public FunctionTerm(final String name) {
		this.name = name;
	}

	public String toString() {
		String s = name;
		for (final Term arg : arguments) {
			s += arg;
		}
		return s;
	}
}
