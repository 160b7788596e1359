/*
 * Checks the term parser by comparing the printed tree, where nested binary subterms are wrapped
 * in parentheses, with the expected grouping. It covers precedence, left and right associativity,
 * unary minus, function calls with argument lists, a parser with custom braces, separator and
 * operators, and the positions named in syntax errors.
 */
package de.daltalia.abstracttools.parser.termparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import de.daltalia.abstracttools.parser.ParseTimeException;

class TermParserTest {
	private static String parse(final String s) throws ParseTimeException {
		return TermParser.getArithmeticTermParser().parse(s).toString();
	}

	@Test
	void precedenceAndAssociativity() throws Exception {
		// Minus groups to the left, power to the right.
		assertEquals("(a-b)-c", parse("a-b-c"));
		assertEquals("2^(3^2)", parse("2^3^2"));
		// Mixed * and / group as a*(b/c), not (a*b)/c.
		assertEquals("a*(b/c)", parse("a*b/c"));
		assertEquals("(a-(b*c))^(3^3)", parse("(a - b * c) ^ 3^3"));
	}

	@Test
	void unaryMinus() throws Exception {
		assertEquals("-a*b", parse("-a*b"));
		assertEquals("(-3*4)+5", parse("-3*4+5"));
		assertEquals("-3+4", parse("-3+4"));
		assertEquals("a*-b", parse("a*-b"));
	}

	@Test
	void functionsAndBraces() throws Exception {
		assertEquals("4+f(4 5)", parse("4+f(4 5)"));
		// Arguments print separated by spaces, whatever separator the input used.
		assertEquals("f(-1 2)", parse("f(-1,2)"));
		assertEquals("g(a+b (c))", parse("g(a+b, (c))"));
	}

	@Test
	void customOperators() throws Exception {
		// The pattern strings here are regular expressions; the parse below uses square brackets
		// as braces and ";" between arguments.
		final TermParser p = new TermParser("\\[", "\\]", ";", "[a-z]+", "[0-9]+");
		p.addOperator("&", 10, TermParser.OperatorAssociations.right);
		// "|" must be escaped as a regular expression. "&" with priority 10 binds tighter than "|"
		// with 5 and groups to the right, giving (x&(y&z))|1.
		p.addOperator("\\|", 5, TermParser.OperatorAssociations.left);
		// Called after the last operator is added and before any parse.
		p.finalizeOperatorDefinition();
		assertEquals("(x&(y&z))|1", p.parse("x & y & z | 1").toString());
		assertEquals("max[1 2]", p.parse("max[1;2]").toString());
	}

	@Test
	void syntaxErrorsNameTheirPosition() {
		ParseTimeException e = assertThrows(ParseTimeException.class, () -> parse("a + $"));
		// Positions count from 0: "$" is at index 4, the dangling "+" of "a +" at index 2, and the
		// unclosed "(" of "f(a" at index 1.
		assertTrue(e.getMessage().endsWith("(at position 4)"), e.getMessage());
		e = assertThrows(ParseTimeException.class, () -> parse("a +"));
		assertTrue(e.getMessage().endsWith("(at position 2)"), e.getMessage());
		e = assertThrows(ParseTimeException.class, () -> parse("f(a"));
		assertTrue(e.getMessage().endsWith("(at position 1)"), e.getMessage());
		assertThrows(ParseTimeException.class, () -> parse("a)"));
	}
}
