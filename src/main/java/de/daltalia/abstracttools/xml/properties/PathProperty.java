package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.xml.XmlElement;

/**
 * This kind of node property test the xml-path to the given node. While testing,
 * only nodes are counted which are in the tree defined by from the XMLParser
 * through <code>convertToTree()</code>. While testing, a certain relation has to be
 * given.
 * That means that the xml-path to the node can be traced in this XmlElement.
 * This gives the possibility that a node in a child of any tag or that it
 * has the root node as predecessor
 *
 */
public class PathProperty extends XmlElementProperty {

    private String path;
    private BinaryRelation pathRelation;

    /**
     * Creates a PathProperty.
     * @param path which represents the path to the node. Its relation to the 
     * real pathstring is defined by <code>pathRelation</code>
     * @param pathRelation
     */
    public PathProperty(String path, BinaryRelation pathRelation) {
        this.path = path;
        this.pathRelation = pathRelation;
    }

    /**
     * This method tests whether a node is in the given path.
     * @param elem the node that has to be tested for the relation
     * @return true if the node has the given relation to the <code>path</code>.
     */
    @Override
    public boolean isTrue(XmlElement elem){ 
        // The element's XML path is passed first and the stored path second. Whether a match means
        // equality, a prefix or something else is left to the relation.
        return this.pathRelation.inRelation(elem.getXmlPath(), path);
    }
}
