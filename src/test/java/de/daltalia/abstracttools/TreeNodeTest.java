/*
 * Exercises TreeNode on small trees built by hand: string and number paths, hidden levels,
 * positions, counts of sub-nodes, same-named forced children and a pre-order mutator walk. Most
 * trees are built through the child helper, which attaches nodes with addChildForced. The expected
 * numbers in each test follow from the tree shape, so changing a tree means recomputing them.
 */
package de.daltalia.abstracttools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TreeNodeTest {
	/**
	 * Creates the node, attaches it under parent with addChildForced and returns it, so each node
	 * of a test tree takes one line.
	 */
	private static TreeNode child(final TreeNode parent, final String name, final Object value) {
		final TreeNode n = new TreeNode(name, value);
		parent.addChildForced(n);
		return n;
	}

	@Test
	void pathsWithParentStepsWildcardsAndNumbers() {
		final TreeNode r = new TreeNode("r", null);
		final TreeNode a = child(r, "a", 1);
		final TreeNode b = child(r, "b", 2);
		final TreeNode star = child(b, "*", 3);
		assertSame(b, a.getRelativeNodeFromStringPath("../b", "/"));
		// A leading separator starts the lookup at the root. The test expects the child named "*"
		// to match any name, here "anything".
		assertSame(star, a.getRelativeNodeFromStringPath("/b/anything", "/"));
		// Number paths count children from 0: r's child 1 is b, and b's child 0 is star.
		assertSame(star, r.getRelativeNodeFromNumberPath("1/0", "/"));
		assertEquals("/1/0", star.getNumberPathString("/"));
		// toString is expected to give the number path, a colon and the value.
		assertEquals("/1/0: 3", star.toString());
	}

	@Test
	void hiddenLevelsAreSkipped() {
		final TreeNode r = new TreeNode("r", null);
		final TreeNode h = child(r, "h", null);
		// Hiding h removes it from the visible depth: y is three levels below r, but only two of
		// those levels are visible.
		h.hide();
		final TreeNode x = child(h, "x", "vx");
		final TreeNode y = child(x, "y", null);
		assertEquals(2, y.getDepthExcludeHidden());
		assertEquals(3, y.getDepth());
		// The name path still names the hidden level as "h/x", and x counts as r's visible child
		// number 0.
		assertSame(x, r.getChildWithNameExcludeHidden("h/x"));
		assertEquals(0, r.getPositionOfChildExcludeHidden("h/x"));
		assertSame(x, r.getChildWithValueExcludeHidden("vx"));

		final TreeNode s = new TreeNode("s", null);
		final TreeNode a = child(s, "a", null);
		final TreeNode hs = child(a, "h", null);
		hs.hide();
		final TreeNode hx = child(hs, "x", null);
		// getSuccessorWithName is expected to find hx beneath the hidden node hs, three levels
		// below s.
		assertSame(hx, s.getSuccessorWithName("x"));
	}

	@Test
	void positionsAndRelativeNumberPaths() {
		final TreeNode p = new TreeNode("p", null);
		final TreeNode a = child(p, "a", null);
		final TreeNode b = child(p, "b", null);
		assertSame(a, p.getChildAtPositionExcludeHidden(0));
		assertSame(b, p.getChildAtPositionExcludeHidden(1));
		// A position past the last visible child gives null rather than an exception.
		assertNull(p.getChildAtPositionExcludeHidden(2));

		child(a, "a0", null);
		final TreeNode a1 = child(a, "a1", null);
		final TreeNode a12 = child(a1, "x", null);
		// a1 is a's child 1 and x is a1's child 0, so the path is "1/0" whether it is asked from
		// a12 or from a.
		assertEquals("1/0", a12.getRelativeNumberPathFrom(a, "/"));
		assertEquals("1/0", a.getRelativeNumberPathTo(a12, "/"));
		// From a0, which is a's child 0, the path to a1 goes up once and then to child 1.
		assertEquals("../1", a.getChildAtPosition(0).getRelativeNumberPathTo(a1, "/"));

		final TreeNode c = new TreeNode("c", null);
		// c is expected to take b's slot at position 1 and to get p as its parent.
		p.replaceChild(b, c);
		assertSame(p, c.getParent());
		assertEquals("/1", c.getNumberPathString("/"));
	}

	@Test
	void visibleSubNodesAreCountedUpToTheRoot() {
		final TreeNode v = new TreeNode("v", null);
		final TreeNode v1 = child(v, "v1", null);
		child(v1, "v2", null);
		// The count leaves out the node itself: below v there are only v1 and v2.
		assertEquals(2, v.getNumberOfSubNodesExcludeHidden());
		assertEquals(2, v.getNumberOfSubNodes());

		final TreeNode w = new TreeNode("w", null);
		final TreeNode w1 = new TreeNode("w1", 1);
		child(w1, "w2", null);
		// w1 already has a child when it is added, so w's count is expected to include w1's whole
		// subtree. Removing w1 by name brings the count back to 0.
		w.addChild(w1, BinaryRelation.getLTRelationForComparables());
		assertEquals(2, w.getNumberOfSubNodesExcludeHidden());
		w.removeChild("w1");
		assertEquals(0, w.getNumberOfSubNodesExcludeHidden());
	}

	@Test
	void forcedChildrenGetCopyNumbersAndOrder() {
		final TreeNode p = new TreeNode("p", null);
		child(p, "x", null);
		child(p, "x", null);
		// The three forced children named x must end up with three distinct names, while each
		// keeps the basic name x.
		child(p, "x", null);
		final List<String> names = new ArrayList<String>();
		for (final TreeNode c : p.getChildren()) {
			names.add(c.getName());
			assertEquals("x", c.getBasicName());
		}
		assertEquals(3, new java.util.HashSet<String>(names).size(), names.toString());

		final TreeNode q = new TreeNode("q", null);
		for (final int i : new int[] { 1, 2, 3 }) {
			// Forced adds that are given the less-than relation are expected to leave the child
			// values in the order 1, 2, 3.
			q.addChildForced(new TreeNode("n" + i, i), BinaryRelation.getLTRelationForComparables());
		}
		assertEquals(List.of(1, 2, 3), q.getChildrenValues());
	}

	@Test
	void mutatorVisitsEveryNodeInPreOrder() {
		final TreeNode r = new TreeNode("r", null);
		final TreeNode a = child(r, "a", null);
		child(a, "b", null);
		child(r, "c", null);
		final StringBuilder seen = new StringBuilder();
		// Only preRecursion is overridden. The expected order r, a, b, c shows each node visited
		// before its children, and children visited in insertion order.
		r.doForNodesOnSubtree(new TreeMutator() {
			@Override
			public Object preRecursion(final TreeNode tn, final Object arg) {
				seen.append(tn.getName());
				return null;
			}
		}, null);
		assertEquals("rabc", seen.toString());
	}
}
