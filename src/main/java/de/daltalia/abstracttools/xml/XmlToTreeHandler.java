package de.daltalia.abstracttools.xml;

import de.daltalia.abstracttools.TreeNode;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler building a tree of TreeNodes: an element becomes a node named by its QName with an
 * XmlElement as value, each text run a child node with the text as String value. Same-named
 * siblings are all kept.
 */
public class XmlToTreeHandler extends DefaultHandler {

	/**
	 * Gives the identifier of an element, asked once the element's children exist.
	 */
	public interface XMLNodeIdentifierFinder {
		public String getIdentifier(TreeNode parent, Attributes attr, String uri, String lName, String qName);
	}

	private XMLNodeIdentifierFinder finder;
	private TreeNode root;
	private TreeNode current;
	private StringBuilder text = new StringBuilder();

	/**
	 * @param finder may be null; the elements then have no identifiers.
	 */
	public XmlToTreeHandler(XMLNodeIdentifierFinder finder) {
		this.finder = finder;
	}

	/**
	 * The node of the document's root element, or null before parsing.
	 */
	public TreeNode getRoot() {
		return root;
	}

	@Override
	public void startElement(String uri, String lName, String qName, Attributes attributes) {
		addText();
		TreeNode n = new TreeNode(qName, null);
		n.setValue(new XmlElement(lName, qName, attributes, n));
		if (current == null) root = n; else current.addChildForced(n);
		current = n;
	}

	@Override
	public void endElement(String uri, String lName, String qName) {
		addText();
		XmlElement ele = (XmlElement)current.getValue();
		if (finder != null) ele.identifier = finder.getIdentifier(current, ele.getAttributes(), uri, lName, qName);
		current = current.getParent();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	/**
	 * Adds the text collected since the last tag as a child of the current element, unless it is
	 * only white space between tags.
	 */
	private void addText() {
		if (current != null && text.toString().trim().length() > 0) {
			current.addChildForced(new TreeNode("#text", text.toString()));
		}
		text.setLength(0);
	}
}
