package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.xml.XmlElement;

/**
 * This kind of node property tests a string with the node name of the given
 * xml-node (not the path!). While testing, a certain relation has to be
 * given.
 * Suppose <code>nameProperty1 = new NameProperty("EC",StringOperations.EQUALSIGNORECASE)</code>
 * and <code>nameProperty1.isTrue(aNode)</code> is called. This is only true if
 * <code>aNode.getName().equalsIgnoreCase("EC")</code>.
 *
 */
public class NameProperty extends XmlElementProperty{

    /**
     * The xml-tag name.
     */
    private String name;
    private BinaryRelation relation;

    /**
     * Creates a NameProperty. Whenever used for testing, the name of a node
     * has to have a specific relation to the given string.
     * @param name which has to be found
     * @param relation the found string has to stand in this relation.
     */
    public NameProperty(String name, BinaryRelation relation){
        this.name = name;
        this.relation = relation;        
    }
    /**
     * This method tests of the name of the node has the given relation to
     * the string name.
     * @param elem the node that has to be tested for the relation
     * @return true if the node-name has the given relation to 
     * <code>name</code>.
     */
    @Override
    public boolean isTrue(XmlElement elem) {        
        // The node name is passed first and the stored name second. For a relation that is not
        // symmetric, swapping them changes the result.
        return relation.inRelation(elem.getName(), name);        
    }

}
