/*
 * Checks that FiniteAutomaton accepts exactly the words over {a, b} ending in a, both on a
 * five-state automaton and on its minimized form. Words are lists of one-character strings, and
 * assertLanguage tests four accepted and four rejected words.
 */
package de.daltalia.abstracttools.finiteAutomaton;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FiniteAutomatonTest {
	private static LinkedList<Object> word(final String w) {
		final LinkedList<Object> l = new LinkedList<Object>();
		for (final char c : w.toCharArray()) {
			l.add(String.valueOf(c));
		}
		return l;
	}

	/** Words over {a,b} that end in a, with three redundant states. */
	private static FiniteAutomaton endsInA() {
		final FiniteAutomaton fa = new FiniteAutomaton();
		// Each row is a state, its target on a and its target on b. The accepting states 1 and 3
		// both go to an accepting state on a and to a non-accepting one on b. States 0, 2 and 4 do
		// the same, so two states suffice.
		final int[][] edges = { { 0, 1, 2 }, { 1, 3, 0 }, { 2, 3, 4 }, { 3, 1, 2 }, { 4, 1, 0 } };
		for (final int[] e : edges) {
			// Every state is added in a first pass, before any edge.
			fa.addState(e[0]);
		}
		for (final int[] e : edges) {
			fa.addEdge(e[0], e[1], "a");
			fa.addEdge(e[0], e[2], "b");
		}
		fa.setStartState(0);
		fa.addAcceptingState(1);
		fa.addAcceptingState(3);
		return fa;
	}

	private static void assertLanguage(final FiniteAutomaton fa) {
		for (final String w : new String[] { "a", "ba", "abba", "aaa" }) {
			assertTrue(fa.accepts(word(w)), w);
		}
		for (final String w : new String[] { "", "b", "ab", "aab" }) {
			assertFalse(fa.accepts(word(w)), w);
		}
	}

	@Test
	void acceptsBeforeAndAfterMinimizing() {
		final FiniteAutomaton fa = endsInA();
		// Every state has an edge for both a and b.
		assertTrue(fa.isTransformationComplete(List.of("a", "b")));
		assertLanguage(fa);
		final FiniteAutomaton min = fa.minimize();
		assertLanguage(min);
		// For the minimized automaton, only the line count of its printed form is checked.
		assertEquals(4, min.toString().split("\n").length);
	}

	@Test
	void theSameWordTwiceGivesTheSameAnswer() {
		final FiniteAutomaton fa = endsInA();
		// accepts must not consume the list it is given: the same word is checked twice and still
		// has two letters.
		final LinkedList<Object> w = word("ba");
		assertTrue(fa.accepts(w));
		assertTrue(fa.accepts(w));
		assertEquals(2, w.size());
	}
}
