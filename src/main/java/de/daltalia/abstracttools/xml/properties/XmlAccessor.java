/*
 * Collects XML elements from a tree that satisfy a property, given either as a built property
 * object or as a string that PropertyParser turns into one, optionally with replacement strings
 * for #identifiers. produceSubNodes walks a node and all its descendants depth-first in pre-order,
 * so each node comes before its children in the result list. produceSubNode returns the first
 * element of that list, and filter checks a given list without walking any tree. The root set at
 * construction is used only by produce.
 */
package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.TreeNode;
import de.daltalia.abstracttools.xml.XmlElement;

import java.text.ParseException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Accessor methods fetching the "XmlElements" from a given "TreeNode" which
 * fulfill the description given in a parsable String.
 */

public class XmlAccessor {

	/**
	 * May be null; produce then returns an empty list instead of searching.
	 */
	private TreeNode root;

	/**
	 * @param root the "root" of function "produce", which searches this node
	 * and all of its sub-nodes.
	 */
	public XmlAccessor(TreeNode root) {
		this.root = root;		
	}

	public LinkedList<XmlElement> produce(XmlElementProperty p) {
		if (root != null) return produceSubNodes(root, p); else return new LinkedList<XmlElement>();
	}

	/**
	 * @throws ParseException thrown if the given {@code String} could not be parsed
	 */
	public LinkedList<XmlElement> produce(String p) throws ParseException {
		// Parses from offset 0 with no replacements, so a malformed string throws ParseException
		// before any node is checked.
		return produce(PropertyParser.getProperty(p, 0));
	}

	public LinkedList<XmlElement> produce(String p, Hashtable stringIdentifiers) throws ParseException {
		return produce(PropertyParser.getProperty(p, stringIdentifiers, 0));
	}


	/**
	 * Filters {@code node} and all its sub-nodes fulfilling {@code p}. 
	 */
	public LinkedList<XmlElement> produceSubNodes(TreeNode node, XmlElementProperty p) {
		LinkedList<XmlElement> l = new LinkedList();
		// The node's value is cast to XmlElement only after p.isTrue(node) holds; that TreeNode
		// overload returns false for any other kind of value and throws for a null node.
		if (p.isTrue(node)) l.add((XmlElement)node.getValue());
		for (TreeNode child : node.getChildren()) {
			// Each child's whole subtree is collected before the next child, so for root A with
			// children B (which has child D) and C, all matching, the list is A, B, D, C.
			l.addAll(produceSubNodes(child, p));
		}
		return l;		
	}

	public LinkedList<XmlElement> produceSubNodes(XmlElement ele, XmlElementProperty p) {
		return produceSubNodes(ele.getNode(), p);
	}

	public LinkedList<XmlElement> produceSubNodes(TreeNode node, String p) throws ParseException {
		return produceSubNodes(node, PropertyParser.getProperty(p,0));
	}

	public LinkedList<XmlElement> produceSubNodes(XmlElement ele, String p) throws ParseException {
		return produceSubNodes(ele.getNode(), PropertyParser.getProperty(p,0));
	}

	public LinkedList<XmlElement> produceSubNodes(TreeNode node, String p, Hashtable stringIdentifiers) throws ParseException {
		return produceSubNodes(node, PropertyParser.getProperty(p, stringIdentifiers, 0));
	}

	public LinkedList<XmlElement> produceSubNodes(XmlElement ele, String p, Hashtable stringIdentifiers) throws ParseException {
		return produceSubNodes(ele.getNode(), PropertyParser.getProperty(p, stringIdentifiers, 0));
	}

	/**
	 * Returns the first matching node or {@code null}, if no node matches.
	 */
	public TreeNode produceSubNode(TreeNode node, XmlElementProperty p) throws ParseException {
		LinkedList<XmlElement> l = produceSubNodes(node, p);
		// The first element in pre-order is mapped back to its tree node through getNode; an empty
		// result gives null.
		if (l.size() > 0) return l.getFirst().getNode(); else return null;
	}

	public XmlElement produceSubNode(XmlElement ele, XmlElementProperty p) throws ParseException {
		LinkedList<XmlElement> l = produceSubNodes(ele.getNode(), p);
		if (l.size() > 0) return (l.getFirst()); else return null;
	}

	public TreeNode produceSubNode(TreeNode node, String p) throws ParseException {
		LinkedList<XmlElement> l = produceSubNodes(node, PropertyParser.getProperty(p, 0));
		if (l.size() > 0) return l.getFirst().getNode(); else return null;
	}

	public XmlElement produceSubNode(XmlElement node, String p) throws ParseException {
		LinkedList<XmlElement> l = produceSubNodes(node, PropertyParser.getProperty(p, 0));
		if (l.size() > 0) return l.getFirst(); else return null;
	}

	public TreeNode produceSubNode(TreeNode node, String p, Hashtable stringIdentifiers) throws ParseException {
		LinkedList<XmlElement> l = produceSubNodes(node, PropertyParser.getProperty(p, stringIdentifiers, 0));
		if (l.size() > 0) return l.getFirst().getNode(); else return null;
	}

	public XmlElement produceSubNode(XmlElement ele, String p, Hashtable stringIdentifiers) throws ParseException {
		LinkedList<XmlElement> l = produceSubNodes(ele, PropertyParser.getProperty(p, stringIdentifiers, 0));
		if (l.size() > 0) return l.getFirst(); else return null;
	}

	public LinkedList<XmlElement> filter(List<XmlElement> l, XmlElementProperty p) {
		LinkedList<XmlElement> filteredList = new LinkedList();
		for (XmlElement ele : l) {
			// Elements are tested directly through isTrue(XmlElement), keeping the order of l; an
			// element that appears twice in l and matches appears twice in the result.
			if (p.isTrue(ele)) filteredList.add(ele);
		}
		return filteredList;
	}

	public LinkedList<XmlElement> filter(List<XmlElement> l, String p) throws ParseException {
		return filter(l, PropertyParser.getProperty(p, 0));
	}

	public LinkedList<XmlElement> filter(List<XmlElement> l, String p, Hashtable stringIdentifiers) throws ParseException {
		return filter(l, PropertyParser.getProperty(p, stringIdentifiers, 0));
	}

}
