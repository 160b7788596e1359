package de.daltalia.abstracttools.graph;

public class GraphNode {
    private Object label;
    private Graph myGraph;

    public GraphNode(Object label) {
	this.label = label;
    }

    /**
     * Adds this node to a graph.
     * 
     * @param g the graph to add the node to.
     */
    public void addToGraph(Graph g) {
	if (g == null)
	    throw new IllegalArgumentException("The specified graph must not be null.");
	// Only records the reference; the graph's node table is not changed.
	myGraph = g;
    }

    public Object getLabel() {
	return label;
    }

    /**
     * Returns the graph this node is in.
     * 
     * @return a reference to the graph, null if not added to any graph yet.
     */
    public Graph getGraph() {
	return myGraph;
    }

    public boolean equals(Object other) {
	if (other == null)
	    return false;
	
	// Nodes are equal when their labels are equal; this node's label must not be null.
	if (other instanceof GraphNode)
	    return ((GraphNode) other).label.equals(label);
	else
	    return false;
    }

    public String toString() {
	return label.toString();
    }

}
