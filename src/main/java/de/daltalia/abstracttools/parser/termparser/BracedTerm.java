package de.daltalia.abstracttools.parser.termparser;

/**
 * Sub-terms between a pair of braces, as written in the source.
 */
public class BracedTerm extends Term {
	private String leftBrace = "(";
	private String rightBrace = ")";

	public void setLeftBrace(final String leftBrace) {
		this.leftBrace = leftBrace;
	}

	public void setRightBrace(final String rightBrace) {
		this.rightBrace = rightBrace;
	}

	/**
	 * The arguments are separated by blanks.
	 */
	public String toString() {
		String s = "";
		for (final Term arg : arguments) {
			s += (s.equals("") ? "" : " ") + arg;
		}
		return leftBrace + s + rightBrace;
	}
}
