package de.daltalia.abstracttools.xml;

import de.daltalia.abstracttools.TreeNode;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The value of an element node in a tree built by XmlToTreeHandler. The element's text runs and
 * sub-elements are the children of its node.
 */
public class XmlElement {
	private String qName;
	private String localName;
	private AttributesImpl attributes;
	/**
	 * Given by the handler's identifier finder once the element's children exist; may be null.
	 */
	String identifier;
	/**
	 * The node holding this element.
	 */
	TreeNode node;

	/**
	 * The attributes are copied, so the parser may reuse its own object.
	 */
	public XmlElement(String localName, String qName, Attributes attributes, TreeNode node) {
		this.localName = localName;
		this.qName = qName;
		this.attributes = new AttributesImpl(attributes);
		this.node = node;
	}

	/**
	 * Returns the element's own AttributesImpl, so changes to it change the element.
	 */
	public Attributes getAttributes() {
		return attributes;
	}

	public String getQName() {
		return qName;
	}

	/**
	 * The local name, or the QName where the parser gives none.
	 */
	public String getName() {
		if (localName == null || localName.equals("")) return qName; else return localName;
	}

	/**
	 * The text runs of the element joined, or null when it has none.
	 */
	public String getPCDATA() {
		String text = null;
		for (TreeNode child : node.getChildren()) {
			if (child.getValue() instanceof String) {
				text = (text == null ? "" : text) + child.getValue();
			}
		}
		return text;
	}

	/**
	 * The QNames from the root element down to this one, e.g. "/a/b".
	 */
	public String getXmlPath() {
		String path = "";
		for (TreeNode n = node; n != null && n.getValue() instanceof XmlElement; n = n.getParent()) {
			path = "/" + ((XmlElement)n.getValue()).getQName() + path;
		}
		return path;
	}

	/**
	 * The identifiers of the elements from the root down to this one, e.g. "/pkg/elem". Elements
	 * without an identifier leave no step.
	 */
	public String getIdentifierPath() {
		String path = "";
		for (TreeNode n = node; n != null && n.getValue() instanceof XmlElement; n = n.getParent()) {
			String id = ((XmlElement)n.getValue()).identifier;
			if (id != null) path = "/" + id + path;
		}
		return path;
	}

	/**
	 * The elements reached by a TreeNode path from this element's node; a step names all
	 * same-named siblings. Text nodes are left out.
	 */
	public LinkedList<XmlElement> getRelativeElements(String path) {
		LinkedList<XmlElement> l = new LinkedList<XmlElement>();
		for (TreeNode n : node.getNodesFromStringPathBasicNames(path, "/")) {
			if (n.getValue() instanceof XmlElement) l.add((XmlElement)n.getValue());
		}
		return l;
	}

	public TreeNode getNode() {
		return node;
	}
}
