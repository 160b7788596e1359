package de.daltalia.abstracttools.graph;

import de.daltalia.abstracttools.MultipleHashMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * A directed graph whose nodes are keyed by label. It holds at most one edge per ordered pair of
 * nodes.
 */
public class Graph {
	/**
	 * Shared by all graphs. It is only advanced past labels already used in the graph asking for
	 * one.
	 */
	private static long uniqueNameCounter = 0;

	/**
	 * Hashtable rejects null keys and values, so node labels must not be null.
	 */
	private Hashtable<Object, GraphNode> nodes;
	/**
	 * Every edge is filed under its source here and under its destination in destEdgeMap. Each add
	 * and remove below updates both maps.
	 */
	private MultipleHashMap<GraphNode, GraphEdge> sourceEdgeMap;
	private MultipleHashMap<GraphNode, GraphEdge> destEdgeMap;

	public Graph() {
		nodes = new Hashtable<Object, GraphNode>();
		sourceEdgeMap = new MultipleHashMap<GraphNode, GraphEdge>();
		destEdgeMap = new MultipleHashMap<GraphNode, GraphEdge>();
	}

	/**
	 * Returns the node with the require label.
	 * 
	 * @param label label of the node to return.
	 * @return a reference to the requested node, null if not contained within the graph.
	 */
	public GraphNode getNode(Object label) {
		return nodes.get(label);
	}

	/**
	 * Adds a new node to the graph.
	 * 
	 * @return a reference to the new node.
	 */
	public GraphNode addNewNode() {
		// The label is in use once the node is added, so the next call moves past it.
		GraphNode n = new GraphNode(getNextUniqueLabel());
		addNode(n);
		return n;
	}

	/**
	 * Adds a existing node to the graph.
	 * 
	 * @param n the node to add.
	 */
	public void addNode(GraphNode n) {
		nodes.put(n.getLabel(), n);
	}

	/**
	 * Adds a new labeled node to the graph.
	 * 
	 * @param label the label of the node to add.
	 */
	public void addNode(Object label) {
		// Replaces any node already stored under this label with a fresh node.
		nodes.put(label, new GraphNode(label));
	}

	/**
	 * Returns a list of all nodes of the graph.
	 * 
	 * @return a collection containing all nodes of the graph.
	 */
	public Collection<GraphNode> getNodes() {
		// The collection is a view backed by the table, so later node additions and removals show
		// through it.
		return nodes.values();
	}

	/**
	 * Connect two existing nodes (whose labels are given) of the graph with
	 * a new edge.
	 * 
	 * @param label1 the label of the origin node.
	 * @param label2 the label of the end node.
	 */
	public void connectNodes(Object label1, Object label2) {
		GraphNode n1 = nodes.get(label1);
		assert (n1 != null);
		GraphNode n2 = nodes.get(label2);
		assert (n2 != null);

		connectNodes(n1, n2);
	}

	/**
	 * Connect two existing nodes (whose labels are given) of the graph with
	 * a new edge. Will replace any existing edge leading from label1 to label2.
	 * 
	 * @param label1 the label of the origin node.
	 * @param label2 the label of the end node.
	 * @param edgeLabel the label of the edge to create.
	 */
	public void connectNodes(Object label1, Object label2, Object edgeLabel) {
		GraphNode n1 = nodes.get(label1);
		assert (n1 != null);
		GraphNode n2 = nodes.get(label2);
		assert (n2 != null);

		connectNodes(n1, n2, edgeLabel);
	}

	/**
	 * Connect two existing nodes of the graph with a new edge. Will replace any
	 * existent edge leading from n1 to n2
	 * 
	 * @param n1 the origin node.
	 * @param n2 the end node.
	 * @param edgeLabel the of the edge to create.
	 */
	public void connectNodes(GraphNode n1, GraphNode n2, Object edgeLabel) {
		GraphEdge newOne = new GraphEdge(n1, n2, edgeLabel);
		// An existing edge between the same two nodes is replaced whatever its label, and its old
		// label is lost.
		GraphEdge oldOne = getEdge(n1, n2);

		if (oldOne != null) {
			// we found an existent one leading from n1 to n2
			replaceEdge(oldOne, newOne);
		} else {
			sourceEdgeMap.put(n1, newOne);
			destEdgeMap.put(n2, newOne);
		}
	}

	/**
	 * Connect two existing nodes of the graph with a new edge.
	 * 
	 * @param n1 the origin node.
	 * @param n2 the end node.
	 */
	public void connectNodes(GraphNode n1, GraphNode n2) {
		GraphEdge newOne = new GraphEdge(n1, n2);
		GraphEdge oldOne = getEdge(n1, n2);

		if (oldOne != null) {
			// we found an existent one leading from n1 to n2
			replaceEdge(oldOne, newOne);
		} else {
			sourceEdgeMap.put(n1, newOne);
			destEdgeMap.put(n2, newOne);
		}
	}

	/**
	 * Replaces an edge in the graph by another one.
	 * 
	 * @param oldOne the edge to remove from the graph.
	 * @param newOne the edge to replace it with.
	 */
	public void replaceEdge(GraphEdge oldOne, GraphEdge newOne) {
		assert (oldOne != null);
		assert (newOne != null);

		// remove old one
		sourceEdgeMap.remove(oldOne.getSourceNode(), oldOne);
		sourceEdgeMap.put(newOne.getSourceNode(), newOne);

		// update dest map as well
		destEdgeMap.remove(oldOne.getDestNode(), oldOne);
		destEdgeMap.put(newOne.getDestNode(), newOne);
	}

	/**
	 * Returns a reference to the edge connecting two nodes.
	 * 
	 * @param n1 the origin node.
	 * @param n2 the destination node.
	 * @return a reference to edge connecting n1 to n2, null if there's no direct connection.
	 */
	public GraphEdge getEdge(GraphNode n1, GraphNode n2) {
		assert (n1 != null);
		assert (n2 != null);

		if (sourceEdgeMap.getValueList(n1) != null)
			for (GraphEdge e : sourceEdgeMap.getValueList(n1))
				if (e.getDestNode().equals(n2))
					return e;

		// there's no edge from n1 to n2
		return null;
	}

	/**
	 * Returns a reference to the edge connecting two nodes.
	 * 
	 * @param label1 the label of the origin node.
	 * @param label2 the label of the destination node.
	 * @return a reference to edge connecting n1 to n2, null if there's no direct connection.
	 */
	public GraphEdge getEdge(Object label1, Object label2) {
		assert (label1 != null);
		assert (label2 != null);

		GraphNode n1 = nodes.get(label1);
		GraphNode n2 = nodes.get(label2);

		assert (n1 != null);
		assert (n2 != null);

		if (sourceEdgeMap.getValueList(n1) != null)
			for (GraphEdge e : sourceEdgeMap.getValueList(n1))
				if (e.getDestNode().equals(n2))
					return e;

		// there's no edge from n1 to n2
		return null;
	}

	/**
	 * Returns a set of all edges within the graph.
	 * 
	 * @return a hash set containing all edges of the graph.
	 */
	public HashSet<GraphEdge> getEdges() {
		// A fresh set, so changing it does not change the graph.
		HashSet<GraphEdge> h = new HashSet<GraphEdge>();

		for (GraphNode n : getNodes())
			h.addAll(sourceEdgeMap.getValueList(n));

		return h;
	}

	/**
	 * Returns all nodes n2 for which a directed edge (n1 -> n2) is contained in the graph.
	 * 
	 * @param nodeLabel the label of the origin node (n1).
	 * @param edgeLabel the edge label to look for.
	 * @return a list of all nodes which nodeLabel points to.
	 */
	public LinkedList<GraphNode> getDestinations(Object nodeLabel, Object edgeLabel) {
		// Edges without a label never match, since edgeLabel.equals(null) is false. An unknown
		// node label yields an empty list, never null.
		assert (edgeLabel != null);

		LinkedList<GraphNode> l = new LinkedList<GraphNode>();
		GraphNode n = getNode(nodeLabel);

		if (n != null) {
			for (GraphEdge e : sourceEdgeMap.getValueList(n))
				if (edgeLabel.equals(e.getLabel()))
					l.add(e.getDestNode());

			return l;
		} else
			// we can't find a node with that name
			return l;
	}

	/**
	 * Returns all nodes n1 for which a directed edge (n1 -> n2) is contained in the graph.
	 * 
	 * @param nodeLabel the label of the end node (n2).
	 * @param edgeLabel the edge label to look for.
	 * @return a list of all nodes which pointing to nodeLabel.
	 */
	public LinkedList<GraphNode> getSources(Object nodeLabel, Object edgeLabel) {
		// Uses the same matching rules as the labeled getDestinations.
		assert (nodeLabel != null);
		assert (edgeLabel != null);

		LinkedList<GraphNode> l = new LinkedList<GraphNode>();
		GraphNode n = getNode(nodeLabel);

		if (n != null) {
			for (GraphEdge e : destEdgeMap.getValueList(n))
				if (edgeLabel.equals(e.getLabel()))
					l.add(e.getSourceNode());

			return l;
		} else
			// we can't find a node with that name
			return l;
	}

	/**
	 * Returns all nodes n2 for which a directed edge (n1 -> n2) is contained in the graph.
	 * 
	 * @param nodeLabel the label of the origin node (n1).
	 * @return a list of all nodes which nodeLabel points to.
	 */
	public LinkedList<GraphNode> getDestinations(Object nodeLabel) {
		LinkedList<GraphNode> l = new LinkedList<GraphNode>();
		GraphNode n = getNode(nodeLabel);

		if (n != null) {
			for (GraphEdge e : sourceEdgeMap.getValueList(n))
				l.add(e.getDestNode());

			return l;
		} else
			// we can't find a node with that name
			return l;
	}

	/**
	 * Returns all nodes n2 for which a directed edge (n1 -> n2) is contained in the graph.
	 * 
	 * @param n the origin node (n1).
	 * @return a list of all nodes which nodeLabel points to.
	 */
	public LinkedList<GraphNode> getDestinations(GraphNode n) {
		LinkedList<GraphNode> l = new LinkedList<GraphNode>();

		if (n != null) {
			for (GraphEdge e : sourceEdgeMap.getValueList(n))
				l.add(e.getDestNode());

			return l;
		} else
			// we can't find a node with that name
			return l;
	}

	/**
	 * Returns all nodes n1 for which a directed edge (n1 -> n2) is contained in the graph.
	 * 
	 * @param nodeLabel the label of the end node (n2).
	 * @return a list of all nodes which pointing to nodeLabel.
	 */
	public LinkedList<GraphNode> getSources(Object nodeLabel) {
		LinkedList<GraphNode> l = new LinkedList<GraphNode>();
		GraphNode n = getNode(nodeLabel);

		if (n != null) {
			for (GraphEdge e : destEdgeMap.getValueList(n))
				l.add(e.getSourceNode());

			return l;
		} else
			// we can't find a node with that name
			return l;
	}

	/**
	 * Returns all nodes n1 for which a directed edge (n1 -> n2) is contained in the graph.
	 * 
	 * @param n the end node (n2)
	 * @return a list of all nodes which pointing to nodeLabel.
	 */
	public LinkedList<GraphNode> getSources(GraphNode n) {
		LinkedList<GraphNode> l = new LinkedList<GraphNode>();

		if (n != null) {
			for (GraphEdge e : destEdgeMap.getValueList(n))
				l.add(e.getSourceNode());

			return l;
		} else
			// we can't find a node with that name
			return l;
	}

	/**
	 * Removes a directed edge between two nodes from the graph.
	 * 
	 * @param source the source node label.
	 * @param destination the destination node label.
	 * @return true if the graph actually contained and deleted an edge, false otherwise.
	 */
	public boolean removeEdge(Object source, Object destination) {
		GraphNode n1 = getNode(source);
		GraphNode n2 = getNode(destination);

		if (n1 != null && n2 != null) {
			GraphEdge e = getEdge(n1, n2);

			if (e != null) {
				sourceEdgeMap.remove(n1, e);
				destEdgeMap.remove(n2, e);
			}

			if (e != null)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Removes a directed edge between two nodes from the graph.
	 * 
	 * @param source the source node label.
	 * @param destination the destination node label.
	 * @return true if the graph actually contained and deleted an edge, false otherwise.
	 */
	public boolean removeEdge(GraphNode source, GraphNode destination) {
		GraphEdge e = getEdge(source, destination);

		if (e != null) {
			sourceEdgeMap.remove(source, e);
			destEdgeMap.remove(destination, e);
		}

		if (e != null)
			return true;
		else
			return false;
	}

	/**
	 * Removes this edge from the graph.
	 * 
	 * @param e the edge to delete.
	 * @return true if the edge was contained and removed, false otherwise.
	 */
	public boolean removeEdge(GraphEdge e) {
		// Checked before removing, because afterwards the edge would no longer be found.
		// containsEdge compares only source and destination.
		boolean c = containsEdge(e);

		sourceEdgeMap.remove(e.getSourceNode(), e);
		destEdgeMap.remove(e.getDestNode(), e);

		return c;
	}

	/**
	 * Removes a node from the graph, deleting all edges connected to it.
	 * 
	 * @param label The label of the node to remove.
	 * @return true if the node was contained within the node and could be remove, false otherwise.
	 */
	public boolean removeNode(Object label) {
		GraphNode n = nodes.get(label);

		if (n == null)
			return false;

		return removeNode(n);
	}

	/**
	 * Removes a node from the graph, deleting all edges connected to it.
	 * 
	 * @param n the node to remove.
	 * @return true if the node was contained within the node and could be remove, false otherwise.
	 */
	public boolean removeNode(GraphNode n) {
		/*
		 * Order is important here, since edges will be removed upon the node n. We need a own list for the loops.
		 */
		LinkedList<GraphEdge> l = new LinkedList<GraphEdge>();

		// Remove all edges leading away from n.
		if (nodes.containsKey(n.getLabel())) {
			for (GraphEdge e : sourceEdgeMap.getValueList(n))
				l.add(e);

			for (GraphEdge e : l)
				removeEdge(e);

			// Remove all edges leading to n.
			l.clear();
			// Outgoing edges go first. A self-loop is removed from both maps in that pass, so this
			// pass no longer sees it.
			for (GraphEdge e : destEdgeMap.getValueList(n))
				l.add(e);

			for (GraphEdge e : l)
				removeEdge(e);

			nodes.remove(n.getLabel());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param e the edge to check for.
	 * @return true if the graph contains an edge with the same source and destination nodes, false otherwise.
	 */
	public boolean containsEdge(GraphEdge e) {
		if (getEdge(e.getSourceNode(), e.getDestNode()) != null)
			return true;
		else
			return false;
	}

	/**
	 * Returns the edge label for an edge whose source and destination nodes are given by the specified labels.
	 * If no such edge can be found, null will be returned.
	 * 
	 * @param source label for the edges source node.
	 * @param dest label for the edges destination node.
	 * @return the requested edges label, null if there's no such edge.
	 */
	public Object getEdgeLabel(Object source, Object dest) {
		GraphEdge e = getEdge(source, dest);
		if (e != null)
			return e.getLabel();
		else
			return null;
	}

	public int getInDegree(GraphNode n) {
		assert (n != null);

		// Counts the edges filed under n in the destination map.
		return destEdgeMap.valueSize(n);
	}

	public int getInDegree(Object label) {
		assert (label != null);

		GraphNode n = getNode(label);
		assert (n != null);

		return destEdgeMap.valueSize(n);
	}

	public int getOutDegree(GraphNode n) {
		assert (n != null);

		return sourceEdgeMap.valueSize(n);
	}

	public int getOutDegree(Object label) {
		assert (label != null);

		GraphNode n = getNode(label);
		assert (n != null);

		return sourceEdgeMap.valueSize(n);
	}

	/**
	 * Extracts the edge labels from all edges within the graph.
	 * 
	 * @return a set containing each edge label of the graph exactly once.
	 */
	public HashSet<Object> getAllEdgeLabels() {
		// Edges created without a label add null to the set, once.
		HashSet<Object> labels = new HashSet<Object>();

		for (GraphEdge e : getEdges())
			labels.add(e.getLabel());

		return labels;
	}

	/**
	 * Returns the lowest free label at or above the counter. For example, with the counter at 0
	 * and labels 0 and 1 present, it returns 2 and leaves the counter at 2.
	 */
	private Long getNextUniqueLabel() {
		Long l;
		l = new Long(uniqueNameCounter);

		while (nodes.get(l) != null) {
			uniqueNameCounter++;
			l = new Long(uniqueNameCounter);
		}
		return l;
	}

}
