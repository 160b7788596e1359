package de.daltalia.abstracttools.parser;

/**
 * A syntax error found while scanning or parsing a text. Where the position in the text is
 * known, the message names it.
 */
public class ParseTimeException extends Exception {
	public ParseTimeException(final String message) {
		super(message);
	}

	public ParseTimeException(final String message, final int position) {
		super(message + " (at position " + position + ")");
	}

	public ParseTimeException(final int position, final String message) {
		this(message, position);
	}

	/**
	 * The error lies at the scanner's current position.
	 */
	public ParseTimeException(final Scanner scanner, final String message) {
		this(message, scanner.getPosition());
	}
}
