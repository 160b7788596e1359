/*
 * Checks TreeNode lookup by name paths, both forward and with ".." steps, and that a
 * CommutativePair counts as one set element whatever the order of its parts.
 */
package de.daltalia.abstracttools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashSet;

import org.junit.jupiter.api.Test;

class BasicsTest {
	@Test
	void pathLookupWalksTheNames() {
		final TreeNode root = new TreeNode("r", null);
		final TreeNode a = new TreeNode("a", null);
		final TreeNode b = new TreeNode("b", null);
		final TreeNode c = new TreeNode("c", 3);
		root.addChild(a);
		a.addChild(b);
		b.addChild(c);
		assertSame(c, root.getRelativeNodeFromStringPath("a/b/c", "/"));
		// From c, the first ".." climbs to b and the second to a, so the result is a, not root.
		assertSame(a, c.getRelativeNodeFromStringPath("../..", "/"));
	}

	@Test
	void commutativePairsAreOneElementOfASet() {
		final HashSet<CommutativePair<String>> set = new HashSet<CommutativePair<String>>();
		// Swapping the two parts must give equal pairs with equal hash codes, so the set keeps
		// only one of them.
		set.add(new CommutativePair<String>("a", "b"));
		set.add(new CommutativePair<String>("b", "a"));
		assertEquals(1, set.size());
	}
}
