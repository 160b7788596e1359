package de.daltalia.abstracttools.graph;

public class GraphEdge {
	private GraphNode source;
	private GraphNode dest;
	private Object label;

	public GraphEdge(GraphNode from, GraphNode to) {
		source = from;
		dest = to;
		label = null;
	}

	public GraphEdge(GraphNode from, GraphNode to, Object label) {
		source = from;
		dest = to;
		this.label = label;
	}

	/**
	 * Returns the edges source node.
	 * 
	 * @return a reference to the source node.
	 */
	public GraphNode getSourceNode() {
		return source;
	}

	/**
	 * Returns the edges destination node.
	 * 
	 * @return a reference to the destination node.
	 */
	public GraphNode getDestNode() {
		return dest;
	}

	/**
	 * Returns the edge label.
	 * 
	 * @return the edge label, null if no label exists.
	 */
	public Object getLabel() {
		return label;
	}

	public boolean equals(Object other) {
		if (other == null)
			return false;

		if (other instanceof GraphEdge) {
			GraphEdge oe = ((GraphEdge) other);

			// Equality ignores the label, matching the graph's rule of one edge per ordered pair
			// of nodes.
			if (oe.getSourceNode().equals(source) && oe.getDestNode().equals(dest))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	public int hashCode() {
		// Agrees with equals, which ignores the label.
		return 31 * source.hashCode() + dest.hashCode();
	}

	/**
	 * Checks whether the edge is incident to the given node.
	 * 
	 * @param n the node to check for.
	 * @return true if the edge touches the node, false otherwise.
	 */
	public boolean covers(GraphNode n) {
		if (n.equals(source) || n.equals(dest))
			return true;
		else
			return false;
	}

	public String toString() {
		// The two-argument constructor leaves the label null, printed as "null".
		return source.toString() + " ---[" + label + "]--> " + dest.toString();
	}

}
