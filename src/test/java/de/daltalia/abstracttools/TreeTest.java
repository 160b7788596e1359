/*
 * Exercises Tree, which keeps a current node: inserts go below it, moveCurrentToRoot resets it,
 * and paths starting with "/" are read from the root. The tests check sizes, value lookups and
 * where the current node is left after inserting, removing, merging and cloning.
 */
package de.daltalia.abstracttools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TreeTest {
	@Test
	void pathsInsertedIntoAnEmptyTreeAreFoundAgain() {
		final Tree t = new Tree();
		// Inserting "/a" into an empty tree creates a root and a. The later "/b" is expected to
		// continue from the current node a, so b ends up at /a/b, three nodes in all.
		t.insertNodesOnPath("/a");
		assertFalse(t.isEmpty());
		t.insertNodesOnPath("/b");
		t.setCurrentValue("v");
		assertEquals("v", t.getValueAt("/a/b"));
		assertNotNull(t.getSubTree("/a/b"));
		assertEquals(3, t.getSize());

		final Tree m = new Tree();
		// The merging variant builds the whole path in one call, which again gives root, a and b.
		m.insertNodesOnPathMerging("/a/b");
		assertEquals(3, m.getSize());
		assertNotNull(m.getSubTree("/a/b"));
	}

	@Test
	void removingASubTreeCountsItsNodes() {
		final Tree t = new Tree("root", "r");
		t.insertNode(new TreeNode("a", 1));
		t.moveCurrentToRoot();
		t.insertNode(new TreeNode("b", 2));
		assertEquals(3, t.getSize());
		// Removing /a drops one node, and /b must still be reachable.
		t.removeSubTree("/a");
		assertEquals(2, t.getSize());
		assertNull(t.getValueAt("/a"));
		assertEquals(2, t.getValueAt("/b"));
	}

	@Test
	void insertNodeReplaceReplacesTheValue() {
		final Tree t = new Tree("root", "r");
		t.insertNodeReplace(new TreeNode("a", "old"));
		t.moveCurrentToRoot();
		// A second insert of the same name under the root swaps the value instead of adding a
		// node, so the size stays 2.
		t.insertNodeReplace(new TreeNode("a", "new"));
		assertEquals("new", t.getValueAt("/a"));
		assertEquals(2, t.getSize());
	}

	@Test
	void mergedTreesCountTheirNodes() {
		final Tree t = new Tree("r1", "r");
		t.insertNode(new TreeNode("a", 1));
		final Tree o = new Tree("r2", "r");
		o.insertNode(new TreeNode("b", 2));
		// Merging o into t is expected to take o's root value "r2" and to add o's child b next to
		// a, three nodes in all.
		t.merge(o);
		assertEquals(3, t.getSize());
		assertEquals("r2", t.getValueAt("/"));
		assertEquals(2, t.getValueAt("/b"));

		final Tree x = new Tree("x", "r");
		x.insertNode(new TreeNode("a", 1));
		final Tree y = new Tree("y", "r");
		y.insertNode(new TreeNode("a", 1));
		y.moveCurrentToRoot();
		y.insertNode(new TreeNode("c", 3));
		// Nodes merge when their names are equal, so the two a nodes become one and c is added,
		// giving three nodes. c is expected under the path "/1c".
		final Tree merged = x.mergeWith(y, new TreeNodeMergerRelation() {
			public boolean nodesMerge(final TreeNode n1, final TreeNode n2) {
				return n1.getName().equals(n2.getName());
			}
		}, BinaryRelation.getLTRelationForComparables());
		assertEquals(3, merged.getSize());
		assertNotNull(merged.getSubTree("/a"));
		assertNotNull(merged.getSubTree("/1c"));
	}

	@Test
	void theCurrentNodeStaysInTheTreeAfterRemovingAndMerging() {
		final Tree t = new Tree();
		t.insertNodesOnPath("/a/b");
		// Removing the subtree that holds the current node b is expected to move the current node
		// back to the root, so c is inserted there.
		t.removeSubTree("/a/b");
		assertTrue(t.isCurrentOnRoot());
		t.insertNode(new TreeNode("c", 3));
		assertEquals(3, t.getValueAt("/c"));

		final Tree k = new Tree();
		k.insertNodesOnPath("/k");
		k.setCurrentValue("v");
		final Tree m = new Tree();
		// Merging into an empty tree and then removing /k must leave only the root, which counts
		// as 1.
		m.merge(k);
		m.removeSubTree("/k");
		assertEquals(1, m.getSize());
		assertNull(m.getValueAt("/k"));
	}

	@Test
	void anEmptyTreeClonesToAnEmptyTree() {
		// A clone of an empty tree must still accept a path insert, giving the root and a.
		final Tree c = (Tree) new Tree().clone();
		assertTrue(c.isEmpty());
		c.insertNodesOnPath("/a");
		assertEquals(2, c.getSize());
	}
}
