package de.daltalia.abstracttools.parser;

/**
 * A piece of text recognized by the Scanner: the type of the expression that matched, the text
 * itself and where it starts.
 */
public class Token {
	private final String type;
	private final String content;
	private final int position;

	public Token(final String type, final String content, final int position) {
		this.type = type;
		this.content = content;
		this.position = position;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public int getPosition() {
		return position;
	}
}
