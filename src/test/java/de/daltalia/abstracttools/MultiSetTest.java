/*
 * Checks MultiSet lookups by element and that uniting the sets that contain an element merges
 * them.
 */
package de.daltalia.abstracttools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MultiSetTest {
	@Test
	void pairsAreFoundUnderBothElements() {
		final MultiSet ms = new MultiSet();
		ms.addSet("x", "y");
		assertEquals(Set.of(Set.of("x", "y")), ms.getSetsContaining("y"));
		assertEquals(Set.of("x", "y"), ms.getSetContainingExactly("y", "x"));
	}

	@Test
	void unitingLeavesOneSetForAllItsMembers() {
		final MultiSet ms = new MultiSet();
		for (final int i : new int[] { 1, 2, 3 }) {
			ms.addSet(i);
		}
		// Pair {1,2} is added, then the sets holding 1 and then 2 are united; the same is done for
		// {2,3}. The singletons and pairs are expected to collapse into the one set {1,2,3}.
		ms.addSet(1, 2);
		ms.uniteSetsContaining(1);
		ms.uniteSetsContaining(2);
		ms.addSet(2, 3);
		ms.uniteSetsContaining(2);
		ms.uniteSetsContaining(3);
		assertEquals(Set.of(Set.of(1, 2, 3)), new HashSet<HashSet>(ms.getAllSets()));
	}
}
