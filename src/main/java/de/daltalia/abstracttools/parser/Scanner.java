package de.daltalia.abstracttools.parser;

import java.util.LinkedList;
import java.util.regex.Matcher;

/**
 * Splits a text into tokens. The expressions are tried in the order they were added, and the
 * first one matching at the current position gives the token. White space between tokens is
 * skipped.
 */
public class Scanner {
	/**
	 * Returned once the text is used up.
	 */
	public final Token EOFToken = new Token("EOF", "", -1);

	private final LinkedList<TokenExpression> expressions = new LinkedList<TokenExpression>();
	private String text = "";
	private int position = 0;
	/**
	 * The tokens read so far, the last one first.
	 */
	private final LinkedList<Token> readTokens = new LinkedList<Token>();

	public void addExpression(final TokenExpression expression) {
		expressions.add(expression);
	}

	/**
	 * Starts scanning text from its beginning.
	 */
	public void setText(final String text) {
		this.text = text;
		this.position = 0;
		readTokens.clear();
	}

	/**
	 * Reads the next token, or EOFToken at the end of the text.
	 *
	 * @throws ParseTimeException if no expression matches at the current position
	 */
	public Token getNextToken() throws ParseTimeException {
		while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
			position++;
		}
		Token t = EOFToken;
		if (position < text.length()) {
			t = null;
			for (final TokenExpression e : expressions) {
				final Matcher m = e.getPattern().matcher(text).region(position, text.length());
				if (m.lookingAt() && m.end() > position) {
					t = new Token(e.getType(), m.group(), position);
					position = m.end();
					break;
				}
			}
			if (t == null) {
				throw new ParseTimeException(this, "Unknown character '" + text.charAt(position) + "'.");
			}
		}
		readTokens.addFirst(t);
		return t;
	}

	/**
	 * Returns the next token without reading it.
	 */
	public Token lookahead() throws ParseTimeException {
		final int start = position;
		final Token t = getNextToken();
		readTokens.removeFirst();
		position = start;
		return t;
	}

	/**
	 * lookbehind(1) is the token read last, lookbehind(2) the one before it, and so on; EOFToken
	 * where there is none.
	 */
	public Token lookbehind(final int n) {
		if (n < 1 || n > readTokens.size()) {
			return EOFToken;
		}
		return readTokens.get(n - 1);
	}

	/**
	 * The position in the text behind the token read last.
	 */
	public int getPosition() {
		return position;
	}
}
