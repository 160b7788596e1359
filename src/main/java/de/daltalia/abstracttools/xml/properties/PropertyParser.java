package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.BinaryRelation;

import java.text.ParseException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Static methods to parse a Stringplain text blueprint of a
 * property on xml elements. The grammar of the blueprint language
 * is recursive. So the parser can call other methods to parse (sub)properties
 * recoursively.
 * The main methods to call are "getProperty".
 * This methods parses the given strings and creates for every sub language
 * statement recognized by the parser an object derived from the class
 * "XmlElementProperty".
 * So, if the parsed blueprint is valid, this methods returns an object
 * of "XmlElementProperty", which can be used to decide if a XmlElement
 * in your XML corresponds with the blueprint. This is done by calling
 * the isTrue(...)-method on the property object resulting from
 * "getProperty(...)"
 * @see XmlElementProperty
 *
 */

/* STYLE:
 * the methods belonging to the recursive descent are beginning with
 * "get" or have a few words for abstraction (see "getStringList",
 * "getStringListRest"...).
 */

public class PropertyParser {
	
	/**
	 * Every parser method reads this one static field. Each getProperty call replaces it with a
	 * scanner for its own text, so one parse must finish before another begins.
	 */
	private static PropertyScanner scanner;	
	
	
	/**
	 * @param propDescription the string-description of the property to be
	 * used later
	 * @param stringReplacements identifiers (referenced as "#identifier") mapped
	 * to the strings replacing them
	 * @param scanOffset the position to begin with scanning the property
	 * description string
	 * @throws ParseException if the property tree could not be produced.
	 * @return a tree of  property objects
	 */
	public static XmlElementProperty getProperty(String propDescription, Hashtable stringReplacements, int scanOffset) throws ParseException {	
		XmlElementProperty prop;
		Token t;
		// Lowercasing runs first so that "#Name" references match the lowercased keys in
		// replaceStringDefinitions and identifiers match the lowercase names in
		// getGenericProperty. Quoted text keeps its case.
		propDescription = toLowerCase(propDescription);
		// Replacement values are wrapped in quotes, so they reach the scanner as single STRING
		// tokens. Because lowercasing has already run, they keep their case.
		propDescription = replaceStringDefinitions(propDescription, stringReplacements);
		PropertyParser p = new PropertyParser();
		// PropertyScanner is an inner class and needs an enclosing instance, which this throwaway
		// parser provides.
		scanner = p.new PropertyScanner(propDescription, scanOffset);
		prop = parseProperty();
		t = scanner.getNextToken();
		// Rejects trailing text, such as a second property after a complete one.
		if (!t.getType().equals("EOF"))	throw genExpectedException(t, "End of property string expected.");  
		return prop;
	}
	
	/**
	 * @param propDescription the string-description of the property to be
	 * used later
	 * @param scanOffset the position to begin with scanning the property
	 * description string
	 * @throws ParseException if the property tree could not be produced.
	 * @return a tree of  property objects
	 */	
	public static XmlElementProperty getProperty(String propDescription, int scanOffset) throws ParseException {
		// An empty table leaves every "#identifier" in the text untouched.
		return getProperty(propDescription, new Hashtable(), scanOffset);
	}
	
	
	
	/******************************************************************************
	 * 
	 * Parser Methods
	 * 
	 ******************************************************************************/
	
	
	
	
	/**
	 * Properties are alway beginning with "(".
	 */
	private static XmlElementProperty parseProperty() throws ParseException {
		Token t;
		Token t1;
		XmlElementProperty resultingProperty;
		XmlElementProperty p1;
		XmlElementProperty p2;
		// A property is "(" followed by either "(p) and (p)", "(p) or (p)", a "not", "exists" or
		// "forall" form, or a basic identifier, and then ")". Example: "((nameequals:'a') or
		// (true))".
		t = scanner.getNextToken();
		if (t.getType().equals("RKA")) {
			resultingProperty = null;
			// Only peeks, so the chosen branch reads the token itself.
			t = scanner.lookahead();
			if (t.getType().equals("RKA")) {
				p1 = parseProperty();				
				t1 = scanner.getNextToken();
				if (t1.getType().equals("AND") || t1.getType().equals("OR")) {					
					p2 = parseProperty();					
					if (t1.getType().equals("AND")) resultingProperty = new AndProperty(p1, p2);  
					if (t1.getType().equals("OR")) resultingProperty = new OrProperty(p1, p2);					
				} else throw genExpectedException(t1, "\"and\" or \"or\"");				
			}
			// After the binary branch t still holds the peeked "(", so this test fails there and
			// the And/Or result is kept.
			if (t.getType().equals("EXISTS") || t.getType().equals("FORALL") || t.getType().equals("NOT")) {
				resultingProperty = getComplexProperty();		
			} else 
				if (t.getType().equals("IDENTIFIER")) resultingProperty = getBasicProperty(); 
			// Null means the token after "(" started none of the known forms.
			if (resultingProperty == null) throw genExpectedException(t, "Property definition");			
			t = scanner.getNextToken();			
			if (!t.getType().equals("RKZ")) throw genExpectedException(t, "\")\"");
			return resultingProperty;			
		} else throw genExpectedException(t, "\"(\"");
	}
	
	/**
	 * Parses "not (p)", "exists:'path',(p)" or "forall:'path',(p)". The path string is passed
	 * unchanged to the context property.
	 */
	private static XmlElementProperty getComplexProperty() throws ParseException {
		Token t;
		Token t1;
		String path;
		XmlElementProperty p;
		t = scanner.getNextToken();
		if (t.getType().equals("NOT")) {
			p = parseProperty();
			return new NotProperty(p);
		}
		if (t.getType().equals("EXISTS") || t.getType().equals("FORALL")) {
			t1 = scanner.getNextToken();
			if (t1.getType().equals("DP")) {
				t1 = scanner.getNextToken();
				if (t1.getType().equals("STRING")) {
					path = t1.getContent();
					t1 = scanner.getNextToken();
					if (t1.getType().equals("KOMMA")) {
						p = parseProperty();
						if (t.getType().equals("EXISTS")) {
							return new ContextExistsProperty(path, p);
						}
						else {
							return new ContextForAllProperty(path, p);
						}
					} else throw genExpectedException(t1, "Komma (\",\")");
				} else throw genExpectedException(t1, "Path string");
			} else throw genExpectedException(t1, ":");
		} else throw genExpectedException(t, "\"Not\" or \"Exists\" or \"ForAll\"");
	}
	
	/**
	 * Parses "identifier" or "identifier:'a','b'". Without ":" the argument list is empty, never
	 * null.
	 */
	private static XmlElementProperty getBasicProperty() throws ParseException {
		Token t;
		String id;
		LinkedList<String> l;
		t = scanner.getNextToken();
		if (t.getType().equals("IDENTIFIER")) {
			id = t.getContent();
			t = scanner.lookahead();
			if (t.getType().equals("DP")) {
				scanner.getNextToken();
				l = getStringList();				
			} else l = new LinkedList<String>();
			return getGenericProperty(id, l);
		} else throw genExpectedException(t, "Identifier");
	}
	
	/**
	 * A string list holds at least one quoted string.
	 */
	private static LinkedList<String> getStringList() throws ParseException {
		LinkedList<String> l = new LinkedList<String>();
		LinkedList<String> rest;
		String s;
		Token t;
		t = scanner.getNextToken();
		if (t.getType().equals("STRING")) {
			s = t.getContent();
			l.add(s);
			rest = getStringListRest();
			l.addAll(rest);
			return l;
		} else throw genExpectedException(t, "\":\"");		
	}
	
	/**
	 * Consumes ",'s'" pairs until the next token is not a comma, which is left unread for the
	 * caller. Example: ",'a','b')" yields [a, b] and leaves ")".
	 */
	private static LinkedList<String> getStringListRest() throws ParseException {
		LinkedList<String> l = new LinkedList<String>();
		Token t = scanner.lookahead();		
		if (t.getType().equals("KOMMA")) {
			scanner.getNextToken();
			t = scanner.getNextToken();
			if (t.getType().equals("STRING")) {
				l.add(t.getContent());
				l.addAll(getStringListRest());
			} else throw genExpectedException(t, "String expression");			
		}
		return l;
	}
	
	/**
	 * Identifiers arrive lowercased, so "NameEquals" and "nameequals" select the same property.
	 * Arguments keep the case they had inside quotes.
	 */
	private static XmlElementProperty getGenericProperty(final String identifier, LinkedList<String> arguments) throws ParseException {
		if (identifier.equals("nameequals")) {
			checkArgumentSize(arguments, 1);
			return new NameProperty(arguments.getFirst(), BinaryRelation.getEqualsRelation());
		}		
		if (identifier.equals("qnameequals")) {
			checkArgumentSize(arguments, 1);
			return new QNameProperty(arguments.getFirst(), BinaryRelation.getEqualsRelation());
		}		
		if (identifier.equals("hasattribute")) {
			checkArgumentSize(arguments, 1);
			return new AttributeProperty(arguments.getFirst(), BinaryRelation.getEqualsRelation());			
		}
		if (identifier.equals("hasattributevalue")) {
			checkArgumentSize(arguments, 2);			
			return new AttributeValueProperty(arguments.getFirst(), BinaryRelation.getEqualsRelation(), arguments.get(1), BinaryRelation.getEqualsRelation());
		}
		if (identifier.equals("haspath")) {
			checkArgumentSize(arguments, 1);
			String path = arguments.getFirst();		
			return new PathProperty(path, BinaryRelation.getEqualsRelation());
		}
		if (identifier.equals("pathmatches")) {
			checkArgumentSize(arguments, 1);
			String path = arguments.getFirst();
			return new PathProperty(path, new BinaryRelation() {
				@Override
				public boolean inRelation(Object text, Object regex) {
					if (text instanceof String) {
						// String.matches needs the regex to match the whole path, not just a part
						// of it.
						return ((String)text).matches((String)regex);
					} else return false;
				}				
			});
		}
		if (identifier.equals("true")) {
			checkArgumentSize(arguments, 0);
			return new TrueProperty();
		}
		throw new ParseException("The identifier "+identifier+" is not a known identifier of a basic node property.\n"+scanner.getPositionOfLastTokenString()+"\n", scanner.getPositionOfLastToken());
	}
	
	/**
	 * A null list passes only when no argument is needed; otherwise the count must match exactly.
	 * Example for two arguments where one is needed: "Expected 1 Arguments, but got the following
	 * ones: a, b".
	 */
	private static void checkArgumentSize(LinkedList<String> arguments, int neededSize) throws ParseException {
		String s;
		if (arguments == null && neededSize == 0) return; 
		if (!(neededSize == arguments.size())) {
			s = "";
			for (String arg : arguments) {
				if (!s.equals("")) s+= ", ";
				s+=arg;
			}
			throw new ParseException("Expected "+neededSize+" Arguments, but got the following ones: "+s+"\n"+scanner.getPositionOfLastTokenString()+"\n", scanner.getPositionOfLastToken());
		}
	}
	
	
	
	
	
	/******************************************************************************
	 * 
	 * helper methods
	 * 
	 ******************************************************************************/
	
	private static ParseException genExpectedException(Token t, String expected) {
		// The message shows the text with "<!!!>" inserted where the last read token began.
		return new ParseException(expected+" expected. Received \""+t.getContent()+"\" instead.\n"+scanner.getPositionOfLastTokenString()+"\n", scanner.getPositionOfLastToken());
	}
	
	/**
	 * Lowercases all letters outside of '...' strings.
	 */
	private static String toLowerCase(String source) {
		// A quote toggles the in-string state, so "NameEquals:'Foo'" becomes "nameequals:'Foo'".
		// After an unmatched quote the rest stays unchanged.
		char[] charArray;
		boolean inString = false;
		charArray = source.toCharArray();
		for (int i=0; i<source.length(); i++) {
			if (charArray[i] == '\'') inString = !inString;
			else if (!inString && Character.isLetter(charArray[i]))	charArray[i] = Character.toLowerCase(charArray[i]);
		}
		return new String(charArray);
	}
	
	private static String replaceStringDefinitions(String source, Hashtable defs) {
		Set identifiers;
		identifiers = defs.keySet();
		// replaceAll reads "#"+key as a regular expression; the value is quoted, so "$" and "\" in
		// it stay as they are.
		for (String id : (Set<String>)identifiers) {			
			source = source.replaceAll("#"+id.toLowerCase(), Matcher.quoteReplacement(createStringDelimiters((String)defs.get(id))));			
		}
		return source;		
	}
	
	/**
	 * Adds a quote only where one is missing: abc and 'abc' both become 'abc'.
	 */
	private static String createStringDelimiters(String s) {			
		if (!s.startsWith("'")) s = "'"+s;
		if (!s.endsWith("'")) s+="'";
		return s;
	}
	
	/******************************************************************************
	 * 
	 * internal Token class for "PropertyScanner"
	 * 
	 ******************************************************************************/
	
	private class Token {
		
		/**
		 * Tokens are compared by their type string, never by identity. Simple tokens and EOF are
		 * instances shared for the scanner's lifetime.
		 */
		private String content;
		private String type;		
		public Token(String type, String content) {
			this.content = content;
			this.type = type;
		}
		public String getContent() {
			return content;
		}
		public String getType() {
			return type;
		}
	}
	
	/******************************************************************************
	 * 
	 * internal Scanner class, used by "PropertyParser"-class
	 * 
	 ******************************************************************************/
	
	private class PropertyScanner{
		
		private String text;
		private int textPointer;
		private int lastTokenPointer;
		/**
		 * Parallel to simplePatterns: index i gives both type and text. Patterns are tried in this
		 * order before identifiers, so text such as "order" scans as "or" followed by identifier
		 * "der".
		 */
		private final String[] simpleTokenTypes = {
				"RKA", "RKZ", "EXISTS", "FORALL", "DP", "KOMMA",
				"AND", "OR", "NOT"
		};
		private final String[] simplePatterns = {
				"(", ")", "exists", "forall", ":", ",", 
				"and", "or", "not"
		};
		private Token[] simpleTokens;
		private Token EOFToken;		
		
		private int textLength;
		
		
		/******************************************************************************
		 * 
		 * Scanner Method Definitions
		 * 
		 ******************************************************************************/
		
		public PropertyScanner(String text, int startPosition) {
			this.text = text;
			textPointer = startPosition;
			textLength = text.length();
			simpleTokens = new Token[simpleTokenTypes.length];
			for (int i=0; i<simpleTokens.length; i++) {
				simpleTokens[i] = new Token(simpleTokenTypes[i], simplePatterns[i]);
			}
			EOFToken = new Token("EOF", "End of File");
		}		
		
		/**
		 * Restores textPointer but not lastTokenPointer, so an error raised right after a peek
		 * points at the peeked token.
		 */
		public Token lookahead() throws ParseException {
			Token t;
			int backupPointer = textPointer;
			t = getNextToken();
			textPointer = backupPointer;			
			return t;
		}
		
		/**
		 * Gets the next token in the text.
		 * Never returns a nullreference. But can return
		 * a reference to the "EOFToken", which has the
		 * type "EOF" and the content "End of File".
		 */
		public Token getNextToken() throws ParseException {		
			Token t;		
			movePointerOverWhitespace();
			// Recorded after whitespace so that error positions point to the token's first
			// character.
			lastTokenPointer = textPointer;
			if (textPointer<textLength) {
				t = getSimpleToken();
				// Keywords and punctuation take precedence over strings and identifiers.
				if (t == null) t = getComplexToken();
				if (t == null) throw new ParseException("Unrecognized token.\n"+getPositionOfLastTokenString()+"\n", textPointer);
				return t;
			}
			return EOFToken;		
		}
		
		public int getPosition() {
			return textPointer;
		}
		
		public int getPositionOfLastToken() {
			return lastTokenPointer;
		}
		
		public String getPositionOfTokenString() {
			String first, last;
			first = text.substring(0, textPointer);
			last = text.substring(textPointer, text.length());
			return first+"<!!!>"+last;			
		}
		
		public String getPositionOfLastTokenString() {
			String first, last;
			first = text.substring(0, lastTokenPointer);
			last = text.substring(lastTokenPointer, text.length());
			return first+"<!!!>"+last;			
		}
		
		/**
		 * returns null, if no token was recognized
		 * @throws ParseException if a string is not closed before the text ends
		 */
		private Token getComplexToken() throws ParseException {
			Token t;
			char c;
			int i;
			c = text.charAt(textPointer);			
			// A string runs to the next quote and has no escape, so it cannot contain a quote. Its
			// content excludes both quotes.
			if (c == '\'') {
				// read a string 
				i = textPointer+1; //jump over beginning quote
				while (i<textLength && text.charAt(i) != '\'')	i++;
				if (i < textLength) {					
					t = new Token("STRING", text.substring(textPointer+1, i));
					textPointer = i+1; //jump over ending quote
					return t;
				} else throw new ParseException("Text end detected while reading string.", textPointer);				
			}
			if (Character.isJavaIdentifierStart(c)) {
				// read an identifier
				i = textPointer;
				// An identifier continues only over letters and digits, at most to the text's end.
				while (i<textLength && (Character.isLetter(text.charAt(i)) || Character.isDigit(text.charAt(i)))) i++;
				t = new Token("IDENTIFIER", text.substring(textPointer, i)); 
				textPointer = i;
				return t;								
			}			
			return null;			
		}			
		
		/**
		 * returns null, if no token was recognized
		 */
		private Token getSimpleToken() throws ParseException {			
			for (int i=0; i<simplePatterns.length; i++) {
				if (text.regionMatches(true, textPointer, simplePatterns[i], 0, simplePatterns[i].length())) {
					textPointer += simplePatterns[i].length();
					return simpleTokens[i];
				}
			}
			return null;
		}
		
		private void movePointerOverWhitespace() {			
			char c;			
			if (textPointer < text.length()) {
				c = text.charAt(textPointer);
				while (isWhitespace(c) && textPointer<textLength) {
					textPointer++;
					if (textPointer<textLength) c = text.charAt(textPointer);
				}
			}			
		}	
		
		private boolean isWhitespace(char c) {
			// Only space and newline count, so a tab or carriage return ends in "Unrecognized
			// token".
			if (c == ' ' || c == '\n') return true;
			return false;
		}				
	}
	
	
	
	
}
