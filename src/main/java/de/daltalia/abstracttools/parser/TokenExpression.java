package de.daltalia.abstracttools.parser;

import java.util.regex.Pattern;

/**
 * A kind of token for the Scanner: tokens of the given type are the texts the regex matches.
 */
public class TokenExpression {
	private final String type;
	private final Pattern pattern;

	public TokenExpression(final String type, final String regex) {
		this.type = type;
		this.pattern = Pattern.compile(regex);
	}

	public String getType() {
		return type;
	}

	public Pattern getPattern() {
		return pattern;
	}
}
