package de.daltalia.abstracttools.parser.termparser;

/**
 * A binary operator with its left and right argument. Arguments that are operator terms
 * themselves are printed in parentheses, so the printed text shows how the term is grouped:
 * "a-b-c" prints as "(a-b)-c".
 */
public class OperatorTerm extends Term {
	private final String operator;

	public OperatorTerm(final String operator) {
		this.operator = operator;
	}

	public String toString() {
		String s = "";
		for (final Term arg : arguments) {
			if (!s.equals("")) {
				s += operator;
			}
			s += (arg instanceof OperatorTerm) ? "(" + arg + ")" : arg.toString();
		}
		return s;
	}
}
