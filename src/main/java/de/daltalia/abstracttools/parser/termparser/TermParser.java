package de.daltalia.abstracttools.parser.termparser;

import de.daltalia.abstracttools.parser.ParseTimeException;
import de.daltalia.abstracttools.parser.Scanner;
import de.daltalia.abstracttools.parser.Token;
import de.daltalia.abstracttools.parser.TokenExpression;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

/**
 * Converts infix text into a Term tree in two passes. First a shunting-yard pass writes tokens
 * into a list in reverse postfix order. Then a recursive pass reads that list from its head, where
 * each operator comes before its right operand and then its left one.
 */
public class TermParser {
	public enum OperatorAssociations {left,right,none};
	/** Helper class representing an Operator */	
	private class Operator {
		public String regex;
		public String tokenID;
		public OperatorAssociations association;
		public int precedence;
		
		public Operator(String regex, String tokenID,
				OperatorAssociations association, int precedence) {
			super();
			this.regex = regex;
			this.tokenID = tokenID;
			this.association = association;
			this.precedence = precedence;
		}
	}
	/** A token with some additional information. Needed on parsing time.*/
	private static class TokenInfo {
		public Token token;
		public String info;
		public TokenInfo(Token token, String info) {
			super();
			this.token = token;
			this.info = info;
		}
		public String toString() {
			if (this.token == null) {
				return "info: "+info;
			}
			return this.token.getContent();
		}

	}
	private Scanner scan;
	private String identifierExpr;
	private String constantExpr;
	private int operatorCounter=0;
	private Hashtable<String, Operator> operators = new Hashtable<String, Operator>();
	private boolean operatorDefinitionFinalized = false;
	private Pattern operatorPattern;
	/**
	 * This one shared marker is pushed just below a unary operator and is compared by identity.
	 * Its null token means it has no source position.
	 */
	private final static TokenInfo UNARY_OPERATOR_INFO = new TokenInfo(null,"unary");
	private final static String FUNCTIONAL_MARKER = "functional";
	private final static String IDType = "ID";
	private final static String ConstType = "const";
	private final static String OBType = "OB";
	private final static String CBType = "CB";
	private final static String SeparatorType = "S";
	
	/**
	 * Creates a new parser.
	 * Regexes are standard java regexes specified in the Pattern class.
	 * 
	 * @param openingBraceRegex a regular expression specifying the opening brace, typically '\\('
	 * @param closingBraceRegex a regular expression specifying the closing brace, typically '\\)'
	 * @param argSeparatorRegex a regular expression specifying the argument separator, typically ','
	 * @param identifierRegex a regular expression defining what an identifier might look like. 
	 * This expression must not match to any constant or operator!
	 * @param constantRegex a regular expression defining what constants like numerals may look like. This expression must not 
	 * match to identifiers or operators! 
	 */
	public TermParser(String openingBraceRegex, String closingBraceRegex, String argSeparatorRegex, String identifierRegex, String constantRegex) {
		this.scan = new Scanner();
		TokenExpression OBTE = new TokenExpression(OBType,openingBraceRegex);
		TokenExpression CBTE = new TokenExpression(CBType,closingBraceRegex);
		this.scan.addExpression(OBTE);
		this.scan.addExpression(CBTE);
		this.scan.addExpression(new TokenExpression(SeparatorType,argSeparatorRegex));
		this.identifierExpr = identifierRegex;
		this.constantExpr = constantRegex;
	}
	
	/** Adds a new operator to the term parser.
	 * 
	 * @param operatorRegex a regular expression describing how the operator may be written in the term
	 * @param operatorPrecedence the precedence of the operator. In this class, high precedence numbers mean that an operator binds stronger.
	 * @param associativity The associativity of the operator.
	 */
	public void addOperator(String operatorRegex, int operatorPrecedence, OperatorAssociations associativity) {
		if (this.operatorDefinitionFinalized) {
			throw new RuntimeException("You must not add new operators if you have once called finalizeOperatorDefinition().");
		}
		// Each call gives a distinct token type ("OP0", "OP1", ...), so every scanner token type
		// maps back to exactly one Operator in operators.
		final Operator o = new Operator(operatorRegex, "OP"+operatorCounter, associativity, operatorPrecedence);
		this.scan.addExpression(new TokenExpression(o.tokenID,o.regex));
		operatorCounter++;
		operators.put(o.tokenID,o);
	}
	
	/** You must call this method to do the preprocessing needed for parsing. Call it exactly once after calling 
	 * {@link #addOperator(String, int, OperatorAssociations) addOperator} and before calling
	 * {@link #parse(String) parse} 
	 */
	public void finalizeOperatorDefinition() {
		this.operatorDefinitionFinalized = true;
		// Constants and identifiers are registered only here, after the braces, the separator and
		// all operators.
		this.scan.addExpression(new TokenExpression(ConstType,this.constantExpr));
		this.scan.addExpression(new TokenExpression(IDType,this.identifierExpr));
		String s = "";
		// Hashtable order is unspecified, so the alternatives appear in arbitrary order. This does
		// not matter because the pattern is only used with matches(). With no operators the
		// pattern is null, and isOperatorString then returns false.
		for (final Operator o : this.operators.values()) {
			s += "(" + o.regex + ")|";
		}
		if (this.operators.values().size() > 0) {
			this.operatorPattern = Pattern.compile(s.substring(0, s.length()-1));
		} else {
			this.operatorPattern = null;
		}
	}
	
	private boolean isOperatorToken(final Token t) {
		if (t == null) {
			return false;
		}
		return this.operators.containsKey(t.getType());
	}
	
	/** You might want to use this method to check for operators in your identifier
	 * @param s the string to be checked
	 * @return true if s is an operator as defined in the regex through {@link #addOperator(String, int, OperatorAssociations) addOperator}
	 */
	private boolean isOperatorString(final String s) {
		if (this.operatorPattern == null) {
			return false;
		}
		return this.operatorPattern.matcher(s).matches();
	}
	
	/** Creates the internal terms.Term representation of the source.
	 * This method is not quite re-entrant; the class has a state. You might want to
	 * synchronize on it. (Of course, you could create new instances instead 
	 * to be concurrently safe. But this would be too heavy, I guess)
	 *  
	 * @param source the source String to be parsed. Skip termination characters like &quot;;&quot;.
	 * @return the parsed term
	 */
	public Term parse(final String source) throws ParseTimeException {
		if (!this.operatorDefinitionFinalized) {
			throw new RuntimeException("You need to call finalizeOperatorDefinition() before starting to parse.");
		}
		final LinkedList<TokenInfo> pne = this.buildPolishNotationExpression(source);
		final Term t = this.buildNextSubTerm(pne);
		// Leftover entries mean the text held more than one term. Unary markers have no position,
		// so they are skipped to find a token to report.
		if (pne.size() > 0) {
			while (pne.size() > 0 && pne.peek().token == null) {
				pne.pop();
				
			}
			if (pne.size() > 0) {
				throw new ParseTimeException(pne.peek().token.getPosition(),"Syntax Error");	
			}
			throw new ParseTimeException("Syntax Error");
		}
		return t;
	}
	
	private Term buildNextSubTerm(final LinkedList<TokenInfo> pne) throws ParseTimeException {
		if (pne.size() == 0) return null;
		TokenInfo ti = pne.pop();
		Term outputTerm = null;
		// A unary marker is always followed by its operator token, which becomes a one-argument
		// FunctionTerm.
		if (ti == UNARY_OPERATOR_INFO) {
			ti = pne.pop();
			final FunctionTerm term = new FunctionTerm(ti.token.getContent());
			final Term arg = this.buildNextSubTerm(pne);
			if (arg == null) {
				throw new ParseTimeException("Missing argument for operation '" + ti.token.getContent() + "'.",ti.token.getPosition());
			}
			term.addFirstArgument(arg);
			outputTerm = term;
		} else {
			final Token t = ti.token;
			if (this.isOperatorToken(t)) {
				final OperatorTerm term = new OperatorTerm(t.getContent());
				// The list is in reverse postfix order, so the right operand is read before the
				// left one; "a-b" is stored as "-", "b", "a".
				final Term rightArg = this.buildNextSubTerm(pne);
				if (rightArg == null) {
					throw new ParseTimeException("Missing argument for operation '" + t.getContent() + "'.",t.getPosition());
				}
				term.addLastArgument(rightArg);
				final Term leftArg  = this.buildNextSubTerm(pne);
				if (leftArg == null) {
					throw new ParseTimeException("Missing argument for operation '" + t.getContent() + "'.",t.getPosition());
				}
				term.addFirstArgument(leftArg);
				outputTerm = term;
			} else {
				// A function name is followed in the list by its braced argument list, which is
				// read as its single argument.
				if (FUNCTIONAL_MARKER.equals(ti.info)) {
					final FunctionTerm term = new FunctionTerm(ti.token.getContent());
					final Term arg = this.buildNextSubTerm(pne);
					term.addFirstArgument(arg);
					outputTerm = term;
				} else {
					// The closing brace is read before the brace contents. Subterms are read up to
					// the opening brace and prepended, so they keep source order. The opening
					// brace is then consumed.
					if (CBType.equals(t.getType())) {
						final String closing = t.getContent();
						final BracedTerm bt = new BracedTerm();
						Token s = pne.peek().token;
						while (! (s != null && OBType.equals(s.getType()))) {
							final Term arg = this.buildNextSubTerm(pne);
							bt.addFirstArgument(arg);
							s = pne.peek().token;
						}
						s = pne.pop().token;
						bt.setLeftBrace(s.getContent());
						bt.setRightBrace(closing);
						outputTerm = bt;
					} else {
						outputTerm = new ConstantTerm(t.getContent());
					}
				}				
			}
		}
		// Only entries with a real token carry a source position; unary markers do not.
		if (ti.token != null) {
			outputTerm.setFrom(ti.token.getPosition());
		}
		return outputTerm;
		
	}
	
	private LinkedList<TokenInfo> buildPolishNotationExpression(final String text) throws ParseTimeException {
		this.scan.setText(text);
		final LinkedList<TokenInfo> output = new LinkedList<TokenInfo>(); 
		final LinkedList<TokenInfo> operatorStack = new LinkedList<TokenInfo>();
		// Both push and addFirst insert at the head, so the head of output is always the most
		// recently emitted entry.
		Token t = this.scan.getNextToken();
		while (! this.scan.EOFToken.equals(t)) {
			if (ConstType.equals(t.getType())) {
				output.addFirst(new TokenInfo(t,null));
			} else {
				if (IDType.equals(t.getType())) {
					// An identifier directly followed by an opening brace is a function name. It
					// waits on the stack until its closing brace.
					if (OBType.equals(this.scan.lookahead().getType())) {
						operatorStack.push(new TokenInfo(t,FUNCTIONAL_MARKER));
					} else {
						output.push(new TokenInfo(t,null));						
					}
				} else {
					// The brace is also written to output so that the second pass can build a
					// BracedTerm that keeps the brace text.
					if (OBType.equals(t.getType())) {
						output.push(new TokenInfo(t,null)); // not a typo. A visible brace appears in the output!
						operatorStack.push(new TokenInfo(t,null));	
					} else {
						if (CBType.equals(t.getType())) {
							this.handleClosingBrace(output,operatorStack,this.scan, t);
						} else {
							if (SeparatorType.equals(t.getType())) {
								this.handleSeparator(output, operatorStack, this.scan);
							} else {
								if (this.isOperatorToken(t)) {
									this.handleOperator(output, operatorStack, this.scan, t);
								}
							}
						}
					}
				}
			}
			t = this.scan.getNextToken();
		}
		// Only operators and unary markers may remain here. A leftover brace or function name
		// means a brace was never closed.
		while (operatorStack.size() > 0) {
			if (this.isOperatorToken(operatorStack.peek().token) || operatorStack.peek().token == null) {
				output.addFirst(operatorStack.pop());
			} else {
				throw new ParseTimeException(operatorStack.peek().token.getPosition(), "Unexpected end of term.");
			}
		}
		return output;
	}

	private void handleSeparator(final LinkedList<TokenInfo> output, final LinkedList<TokenInfo> operatorStack, final Scanner scan) throws ParseTimeException {
		try {
			// Moves operators to output down to the nearest opening brace, which stays on the
			// stack for the next argument or the closing brace. Running off the stack throws
			// NoSuchElementException, which is turned into a parse error.
			// Unary markers go to output together with their operators.
			TokenInfo s = operatorStack.getFirst();
			while (s.token == null || ! s.token.getType().equals(OBType)) {
				output.addFirst(operatorStack.pop());
				s = operatorStack.getFirst();
			}			
		} catch (final NoSuchElementException exc) {
			throw new ParseTimeException(scan,"Mismatched closing brace.");
		}
		
	}

	private void handleOperator(final LinkedList<TokenInfo> output, final LinkedList<TokenInfo> operatorStack, final Scanner scan, final Token t) throws ParseTimeException {
		final Token last = scan.lookbehind(2);
		// If the text starts here, or the preceding token is an operator, an opening brace or a
		// separator, there is no left operand and the operator is unary. Examples are "-a" and
		// "a*-b".
		if (last.equals(scan.EOFToken) || this.isOperatorToken(last) || last.getType().equals(OBType) || last.getType().equals(SeparatorType)) {
			operatorStack.push(UNARY_OPERATOR_INFO);
		} else {
			if (output.size() == 0) {
				throw new ParseTimeException(scan,"No arguments for operator.");
			} else { // we have an operator and we actually can do some work on it

				if (operatorStack.size() > 0) {
					Token stackToken = operatorStack.peek().token;   
					if (this.isOperatorToken(stackToken)) { // this might be null
						Operator o1 = this.operators.get(t.getType());
						Operator o2 = this.operators.get(stackToken.getType());
						TokenInfo info = null;
						if (operatorStack.size() > 1) {
							info = operatorStack.get(1);
						}
						// A unary operator lying just below the stack top is always emitted,
						// whatever the precedence. Its operator token and marker go to output with
						// the marker at the head, so "-a*b" parses as (-a)*b.
						while (this.hasHigherPrecedence(o1, o2) || info == TermParser.UNARY_OPERATOR_INFO) {
							if (info == TermParser.UNARY_OPERATOR_INFO) {
								output.push(operatorStack.pop());
								output.push(operatorStack.pop());
								info = null;
								if (operatorStack.size() > 1) {
									info = operatorStack.get(1);
								}
								// The stack may now be empty, as for "-a*b".
								o2 = null;
								if (operatorStack.size() > 0 && this.isOperatorToken(operatorStack.peek().token)) {
									o2 = this.operators.get(operatorStack.peek().token.getType());
								}
							} else {
								output.addFirst(operatorStack.pop());
								if (operatorStack.size() > 0 && this.isOperatorToken(operatorStack.peek().token)) {
									o2 = this.operators.get(operatorStack.peek().token.getType());
								} else {
									o2 = null;
								}
							}
						}
					}
				}
			}
			
		}
		operatorStack.push(new TokenInfo(t,null));

	}
	/**
	 * True when the stacked operator o2 must be output before o1: it binds stronger, or binds
	 * equally and is left-associative. So "a-b-c" gives (a-b)-c, while with right-associative "^",
	 * "2^3^2" gives 2^(3^2).
	 */
	private boolean hasHigherPrecedence(final Operator o1, final Operator o2) {
		if (o2 == null || o1 == null) {
			return false;
		}
		if ( o2.precedence > o1.precedence || 
				(o2.precedence == o1.precedence && o2.association == OperatorAssociations.left) 
				) 
		{
			return true;
		} else {
			
			return false;
		}
		
	}
	private void handleClosingBrace(final LinkedList<TokenInfo> output, final LinkedList<TokenInfo> operatorStack, final Scanner scan, final Token CBToken) throws ParseTimeException {
		try {
			// Moves everything above the matching opening brace to output, including unary
			// markers. The brace itself is dropped from the stack because its copy is already in
			// output. Popping an empty stack means there was no opening brace.
			TokenInfo s = operatorStack.pop();
			while (s.token == null || (! s.token.getType().equals(OBType))) {
				output.addFirst(s);
				s = operatorStack.pop();
			}
			output.push(new TokenInfo(CBToken, null)); // not a typo
			// A function name lying directly under the brace is emitted after the closing brace,
			// so the second pass meets the name before its argument list.
			if (operatorStack.size() > 0 && operatorStack.peek().token != null && !this.isOperatorToken(operatorStack.peek().token) && !operatorStack.peek().token.getType().equals(OBType)) {
				output.addFirst(operatorStack.pop());
			}
		} catch (final NoSuchElementException exc) {
			throw new ParseTimeException(scan,"Mismatched closing brace.");
		}
	}
	
	/**
	 * 
	 * @return a TermParser able to parse basic arithmetic terms, like &quot;(a - b * c) ^ 3^3&quot;
	 */
	public static TermParser getArithmeticTermParser() {
		// "/" has a higher precedence than "*", so "a*b/c" parses as a*(b/c). The constant pattern
		// also accepts a leading minus sign.
		final TermParser p = new TermParser("\\(", "\\)", "\\,", "[a-zA-Z][a-zA-Z0-9]*", "(\\-)?[0-9]+(\\.[0-9]+)?");
		p.addOperator("\\-",  50, OperatorAssociations.left );
		p.addOperator("\\+",  50, OperatorAssociations.left );
		p.addOperator("\\*", 100, OperatorAssociations.left );
		p.addOperator("\\/", 150, OperatorAssociations.left );
		p.addOperator("\\^", 200, OperatorAssociations.right);
		p.finalizeOperatorDefinition();
		return p;
	}
	
	/**
	 * Usage: java -cp . de.daltalia.abstracttools.parser.termparser.TermParser
	 * @param args ignored
	 */
	public static void main(final String[] args) {
		final String e = "(-3)";
		final String g = "4+f(4 5)";
		final TermParser p = TermParser.getArithmeticTermParser();
		try {
			final Term t = p.parse(g);
			System.out.println(t);
		} catch (final Exception exc) {
			exc.printStackTrace(System.err);
		}
	}
}
