package de.daltalia.abstracttools.finiteAutomaton;

import de.daltalia.abstracttools.MultiSet;
import de.daltalia.abstracttools.graph.Graph;
import de.daltalia.abstracttools.graph.GraphEdge;
import de.daltalia.abstracttools.graph.GraphNode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A possibly nondeterministic automaton kept as a labeled graph: states are node labels and each
 * transition is an edge whose label is its symbol.
 */
public class FiniteAutomaton {
	private Graph structure;
	private Object start;
	private LinkedList<Object> accepting;

	public FiniteAutomaton() {
		structure = new Graph();
		start = null;
		accepting = new LinkedList<Object>();
	}

	/**
	 * Adds a state to the finite automaton.
	 * 
	 * @param label the label for the state.
	 */
	public void addState(Object label) {
		structure.addNode(label);
	}

	/**
	 * Adds a directed edge to the automaton.
	 * 
	 * @param source the source state.
	 * @param dest the destination state.
	 * @param symbol the edge symbol.
	 */
	public void addEdge(Object source, Object dest, Object symbol) {
		// The graph keeps one edge per ordered pair of states, so a second symbol between the same
		// two states replaces the first.
		structure.connectNodes(source, dest, symbol);
	}

	/**
	 * Removes a state from the automaton, deleting all connected edges too.
	 * 
	 * @param label the label for the state.
	 */
	public void removeState(Object label) {
		structure.removeNode(label);
	}

	/**
	 * Removes a edge from the finite automaton.
	 * 
	 * @param source the edges start state.
	 * @param dest the edges destination state.
	 */
	public void removeEdge(Object source, Object dest) {
		// Removes the edge between the two states whatever its symbol is.
		structure.removeEdge(source, dest);
	}

	/**
	 * Sets the start state.
	 * 
	 * @param label The label of the start(ing) state.
	 */
	public void setStartState(Object label) {
		// Checked only when assertions are enabled; otherwise any label is stored as the start
		// state.
		assert (structure.getNode(label) != null);
		start = label;
	}

	/**
	 * Adds an accepting state to the automaton.
	 * 
	 * @param label The label of the state to add.
	 */
	public void addAcceptingState(Object label) {
		assert (structure.getNode(label) != null);
		// Duplicates are kept; isAccepting only checks for presence.
		accepting.add(label);
	}

	/**
	 * Checks whether a state is an accepting one.
	 * 
	 * @param label the label of the state to check for.
	 * @return true if the state is an accepting one, false otherwise.
	 */
	public boolean isAccepting(Object label) {
		return accepting.contains(label);
	}

	/**
	 * Checks whether the state is the start one.
	 * 
	 * @param label the label of the state to check for.
	 * @return true if the state is the start one, false otherwise.
	 */
	public boolean isStarting(Object label) {
		// label must not be null. Returns false while no start state is set.
		return label.equals(start);
	}

	/**
	 * Checks whether the automaton accepts a given word.
	 * 
	 * @param input the word to look for, where symbols are given by values in the list.
	 * @return true if the word is accepted by the automaton, false otherwise.
	 */
	public boolean accepts(LinkedList<Object> input) {
		assert (start != null);
		assert (accepting.size() > 0);

		return accepts(new LinkedList<Object>(input), start);
	}

	/**
	 * Depth-first search over every matching transition, stopping at the first accepting path. The
	 * recursion depth equals the number of remaining symbols. A symbol with no transition from
	 * current ends that branch with false.
	 */
	private boolean accepts(LinkedList<Object> input, Object current) {
		if (input.size() == 0)
			return isAccepting(current);

		Object o = input.getFirst();
		input.removeFirst();

		// try if we find a successful path through all possible destination nodes
		LinkedList<GraphNode> l = structure.getDestinations(current, o);
		for (GraphNode n : l)
			// each path gets its own copy of the remaining input
			if (accepts(new LinkedList<Object>(input), n.getLabel()))
				return true;

		return false;
	}

	/**
	 * Checks whether the given symbol set is completely transformed in the automaton.
	 * 
	 * @param symbols the symbols to check for.
	 * @return true if every symbol is defined as edge label for every state, false otherwise.
	 */
	public boolean isTransformationComplete(Collection<Object> symbols) {
		// Returns true when symbols is empty or there are no states. A state with two edges for
		// one symbol still counts as complete.
		for (Object s : symbols) {
			for (GraphNode n : structure.getNodes()) {
				if (structure.getDestinations(n.getLabel(), s).size() == 0)
					return false;
			}
		}

		return true;
	}

	public String toString() {
		String s = "";

		for (GraphEdge e : structure.getEdges())
			s += e.toString() + "\n";

		return s;
	}

	/**
	 * Returns a minimal finite automaton for the given language, using an approach called pair dependency until saturation.
	 * 
	 * @return the minimized finite automaton.
	 */
	public FiniteAutomaton minimize() {
		// Expects a complete deterministic automaton, since the edge loop below reads the first
		// destination for every symbol. Pair nodes are HashSets of two states, and the String "m"
		// is added to a pair once it is told apart. So size 2 means the pair is still unmarked and
		// size 3 means it is marked.
		Graph dependencies = buildPairDependencyGraph();

		/*
		 * Now we mark all differing acceptance pairs in the dependency graph.
		 */
		markAcceptanceDifferences(dependencies);

		/*
		 * Now we get all non-segmented pairs, construct sets for them and
		 * unite the source sets of each state into it.
		 */
		MultiSet ms = new MultiSet();
		for (GraphNode n : structure.getNodes())
			ms.addSet(n);
		for (GraphNode n : dependencies.getNodes()) {
			HashSet label = (HashSet) n.getLabel();
			GraphNode f = getFirst(label);
			GraphNode l = getLast(label);

			// The pair was never marked, so both states end up in one class.
			if (label.size() == 2) {
				// non-segmented pair
				ms.addSet(f, l);
				ms.uniteSetsContaining(f);
				ms.uniteSetsContaining(l);
			}
		}

		/*
		 * Ok we have our indistinguishable sets by now. Let's build our new minimized finite automaton.
		 */
		FiniteAutomaton min = new FiniteAutomaton();

		HashSet<HashSet> all = ms.getAllSets();
		Hashtable<HashSet, GraphNode> representants = new Hashtable<HashSet, GraphNode>();

		/*
		 * For every set of indistinguishable states, create one state for it, setting
		 * the starting and accepting states with it too.
		 */
		for (HashSet n : all) {
			// Any member stands for the whole class, and its label names the new state.
			GraphNode rep = (GraphNode) n.iterator().next();
			min.addState(rep.getLabel());
			representants.put(n, rep);

			// A class is accepting or starting as soon as one of its members is.
			for (GraphNode node : (HashSet<GraphNode>) n) {
				if (isAccepting(node.getLabel()))
					min.addAcceptingState(rep.getLabel());

				if (isStarting(node.getLabel()))
					min.setStartState(rep.getLabel());
			}
		}

		/*
		 * Now let's create the edges of the automaton.
		 */
		for (HashSet n : all) {
			GraphNode source = representants.get(n);
			for (Object symbol : structure.getAllEdgeLabels()) {
				// getFirst throws NoSuchElementException if source has no edge for symbol. Only
				// the representative's transitions are read, because all members of a class behave
				// alike.
				GraphNode dest = structure.getDestinations(source.getLabel(), symbol).getFirst();

				// find the set containing dest
				HashSet destSet = ms.getSetsContaining(dest).iterator().next();
				dest = representants.get(destSet);

				min.addEdge(source.getLabel(), dest.getLabel(), symbol);
			}
		}

		return min;
	}

	/**
	 * Dependency edges run from pair cd to pair ab, so the sources of a marked pair are marked
	 * too. Marked pairs have size 3 and are skipped, which ends the recursion.
	 */
	private void propagateAcceptanceDifferences(Graph dependencies, GraphNode n) {
		LinkedList<GraphNode> l = dependencies.getSources(n);
		for (GraphNode d : l) {
			HashSet label = (HashSet) d.getLabel();
			if (label.size() == 2) {
				// pair not segmented yet, mark it
				label.add("m");

				// propagate changes further
				propagateAcceptanceDifferences(dependencies, d);
			}

		}
	}

	/**
	 * A pair is marked when exactly one of its two states accepts.
	 */
	private void markAcceptanceDifferences(Graph dependencies) {
		for (GraphNode n : dependencies.getNodes()) {
			HashSet s = (HashSet) n.getLabel();
			if (s.size() == 2) {
				// extract state one and two
				GraphNode n1 = getFirst(s);
				GraphNode n2 = getLast(s);

				if (isAccepting(n1.getLabel())) {
					if (!isAccepting(n2.getLabel())) {
						// mark segmented pair
						s.add("m");
						propagateAcceptanceDifferences(dependencies, n);
					}
				} else if (isAccepting(n2.getLabel())) {
					// mark segmented pair
					s.add("m");
					propagateAcceptanceDifferences(dependencies, n);
				}
			}
		}
	}

	/**
	 * Nodes are unordered pairs of distinct states. An edge cd -> ab means c and d reach a and b
	 * on a common symbol, so telling a from b also tells c from d.
	 */
	private Graph buildPairDependencyGraph() {
		HashSet<Object> symbols = structure.getAllEdgeLabels();
		Collection<GraphNode> nodes = structure.getNodes();
		MultiSet ms = new MultiSet();
		Graph dependencies = new Graph();

		/*
		 * Create one node for every pair of distinct states.
		 */
		for (GraphNode a : nodes)
			for (GraphNode b : nodes)
				if (!a.equals(b)) {
					// Both orders of a pair give equal HashSet labels. The later addNode therefore
					// replaces the earlier node under the same key, and each unordered pair keeps
					// one node.
					ms.addSet(a, b);
					dependencies.addNode(ms.getSetContainingExactly(a, b));
				}

		/*
		 * Let's build (d)ependencies.
		 */
		for (GraphNode abNode : dependencies.getNodes()) {
			HashSet abSet = (HashSet) abNode.getLabel();
			GraphNode a = getFirst(abSet);
			GraphNode b = getLast(abSet);

			for (Object symbol : symbols) {
				LinkedList<GraphNode> aSources = structure.getSources(a.getLabel(), symbol);
				LinkedList<GraphNode> bSources = structure.getSources(b.getLabel(), symbol);

				if (aSources.size() > 0 && bSources.size() > 0) {
					for (GraphNode c : aSources) {
						for (GraphNode d : bSources) {
							// A state paired with itself has no node. Repeated dependencies
							// through several symbols collapse into one edge, because connectNodes
							// replaces an existing edge.
							if (!c.equals(d)) {
								// generate the cd-node
								HashSet cdSet = ms.getSetContainingExactly(c, d);

								// create a dependency
								if (!abSet.equals(cdSet))
									dependencies.connectNodes(cdSet, abSet);
							}
						}
					}
				}
			}
		}

		return dependencies;
	}

	/**
	 * Skips at most one non-node element, the "m" marker, and returns the first state in the set's
	 * iteration order.
	 */
	private GraphNode getFirst(HashSet s) {
		Iterator iter = s.iterator();
		Object o = iter.next();
		if (!(o instanceof GraphNode))
			o = iter.next();
		return (GraphNode) o;
	}

	/**
	 * Returns the second state in the same iteration order that getFirst uses, so for an unchanged
	 * pair the two results differ.
	 */
	private GraphNode getLast(HashSet s) {
		Iterator iter = s.iterator();
		Object o = iter.next();
		if (!(o instanceof GraphNode))
			o = iter.next();
		o = iter.next();
		if (!(o instanceof GraphNode))
			o = iter.next();
		return (GraphNode) o;
	}

}
