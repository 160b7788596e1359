package de.daltalia.abstracttools.xml;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.Tree;
import de.daltalia.abstracttools.TreeMutator;
import de.daltalia.abstracttools.TreeNode;
import de.daltalia.abstracttools.TreeNodeLabeler;
import de.daltalia.abstracttools.TreeNodeMergerRelation;

import java.io.File;

import java.util.LinkedList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class testXML extends TreeMutator
{


    @Override
    public Object preRecursion(TreeNode currentNode,
			       Object argument)
    {
	/*
	 ** Add idPath attribute to all nodes.
	 */
	if (currentNode.getValue() instanceof XmlElement) {
	    // The cast requires the element's attributes to be an AttributesImpl; any other Attributes
	    // implementation fails here. Non-element nodes are skipped, and null is always returned.
	    XmlElement ele = (XmlElement)currentNode.getValue();
	    // A merged tree shares the elements of the trees it was built from; from now on they
	    // belong to the node that holds them here.
	    ele.node = currentNode;
	    AttributesImpl attr = (AttributesImpl)ele.getAttributes();
	    attr.addAttribute("", "", "idPath", "", ele.getIdentifierPath());
	}
	return null;
    }

    private static class shortNameFinder
	implements XmlToTreeHandler.XMLNodeIdentifierFinder
    {

	/*
	 ** Returns the value of the SHORT-NAME child (if present)
	 ** of the given XMLElement.
	 */
	public String getIdentifier(TreeNode parent,
				    Attributes attr,
				    String uri,
				    String lName,
				    String qName)
	{
	    // Only the parent's children are scanned; attr, uri and the names are unused. The first
	    // SHORT-NAME child with exactly one child wins, and that child's value must be a String.
	    // Returns null when none qualifies.
	    for (TreeNode child : parent.getChildren()) {
		TreeNode node = child;
		if (node.getValue() instanceof XmlElement) {
		    XmlElement ele = (XmlElement)node.getValue();
		    String tagName = ele.getQName();
		    if (tagName != null && tagName.equals("SHORT-NAME")) {
			LinkedList<TreeNode> nameChildren = node.getChildren();
			if ((nameChildren != null) && (nameChildren.size() == 1)) {
			    TreeNode textNode = nameChildren.getFirst();
			    return (String)textNode.getValue();
			}
		    }
		}
	    }
	    return null;
	}
    }

    private static class autosarMergerRelation
	implements TreeNodeMergerRelation
    {
	/*
	 ** Two nodes can be merged if they both contain an XmlElement and this
	 ** XmlElement has the same name and the same identifier Path.
	 */
	public boolean nodesMerge(TreeNode node1,
				  TreeNode node2)
	{
	    // Any two String nodes merge whatever their text; an XmlElement never merges with a
	    // String.
	    if ((node1.getValue() instanceof XmlElement) &&
		(node2.getValue() instanceof XmlElement)) {

		XmlElement e1 = (XmlElement)node1.getValue();
		XmlElement e2 = (XmlElement)node2.getValue();

		if (e1.getQName().equals(e2.getQName()) &&
		    e1.getIdentifierPath().equals(e2.getIdentifierPath())) {
		    return true;
		} else {
		    return false;
		}
	    } else if ((node1.getValue() instanceof String) &&
		       (node2.getValue() instanceof String)) {
		return true;
	    } else {
		return false;
	    }
	}
    }

    /*
    ** Parses the XML files named by the arguments, merges their trees, stamps the idPath
    ** attribute on every element and prints the merged tree.
    */
    public static void main(String[] args) throws Exception
    {
	// Unmatched children keep their order: the first tree's before the second's.
	BinaryRelation keepOrder = new BinaryRelation() {
		public boolean inRelation(Object a, Object b) {
		    return true;
		}
	    };
	Tree merged = null;
	for (String fileName : args) {
	    XmlToTreeHandler handler = new XmlToTreeHandler(new shortNameFinder());
	    SAXParserFactory.newInstance().newSAXParser().parse(new File(fileName), handler);
	    Tree tree = new Tree(handler.getRoot(), "/");
	    merged = (merged == null) ? tree : merged.mergeWith(tree, new autosarMergerRelation(), keepOrder);
	    if (merged == null) {
		System.err.println("The root elements do not merge: " + fileName);
		return;
	    }
	}
	if (merged == null) return;
	merged.doForAllNodes(new testXML(), null);
	System.out.print(merged.getCurrentNode().getRoot().getStringRepresentationOfSubTree(new TreeNodeLabeler() {
		public String getLabel(TreeNode node) {
		    if (node.getValue() instanceof XmlElement) {
			XmlElement ele = (XmlElement)node.getValue();
			return ele.getQName() + " idPath=\"" + ele.getAttributes().getValue("idPath") + "\"";
		    }
		    return String.valueOf(node.getValue());
		}
	    }));
    }
}
