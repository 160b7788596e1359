/*
 * Checks Graph, which links string-named nodes with labelled directed edges. It covers lookups by
 * label, in- and out-degrees, the printed form of an unlabelled edge, and removal of edges and
 * nodes.
 */
package de.daltalia.abstracttools.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GraphTest {
	@Test
	void edgesDegreesAndRemoval() {
		final Graph g = new Graph();
		g.addNode("a");
		g.addNode("b");
		g.addNode("c");
		g.connectNodes("a", "b", "x");
		g.connectNodes("a", "c", "y");
		g.connectNodes("c", "b", "x");
		// a has an x edge to b and a y edge to c, so b is a's only x-destination. b has x edges
		// from both a and c.
		assertEquals("b", g.getDestinations("a", "x").getFirst().getLabel());
		assertEquals(2, g.getSources("b", "x").size());
		assertEquals(2, g.getOutDegree("a"));
		assertEquals(2, g.getInDegree("b"));
		assertEquals("y", g.getEdgeLabel("a", "c"));
		// An edge built without a label prints "null" between its two nodes.
		assertEquals(g.getNode("a") + " ---[null]--> " + g.getNode("b"), new GraphEdge(g.getNode("a"), g.getNode("b")).toString());

		assertTrue(g.removeEdge("a", "b"));
		assertEquals(1, g.getInDegree("b"));
		// an equal edge with the graph's own nodes
		assertTrue(g.removeEdge(new GraphEdge(g.getNode("c"), g.getNode("b"))));
		assertEquals(0, g.getInDegree("b"));
		// Removing c also drops the edge a -> c, so a's out-degree falls to 0.
		assertTrue(g.removeNode("c"));
		assertEquals(0, g.getOutDegree("a"));
		// Removing an edge that is already gone returns false.
		assertFalse(g.removeEdge("a", "b"));
	}
}
