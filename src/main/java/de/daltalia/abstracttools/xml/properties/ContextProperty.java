package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.xml.XmlElement;

import java.util.LinkedList;

/**
 * The ContextProperty tests whether a node exists in a given context
 * that fulfills a given property.
 *
 */
public class ContextProperty extends XmlElementProperty{

    private XmlElementProperty contextProperty;
    private String contextPath;

    /**
     * Creates an object of the ContextProperty. 
     * @param contextPath path relative to the tree-node to be tested for a context satisfying the contextProperty
     * @param contextProperty the property that has to be fulfilled for the node
     */
    public ContextProperty(String contextPath, XmlElementProperty contextProperty){
        this.contextPath = contextPath;
        this.contextProperty = contextProperty;
    }

    @Override
    /**
     * Checks whether at least one node in the context (derived by <code>contextPath</code>)
     * fulfills the <code>contextProperty</code>.
     */
    public boolean isTrue(XmlElement elem) {
        // This is the same test as ContextExistsProperty: true at the first matching context node,
        // false for an empty context.
        LinkedList<XmlElement> l = elem.getRelativeElements(contextPath);
        for (XmlElement context:l){
            if (contextProperty.isTrue(context)){
                return true;
            }
        }
        return false;
    }

}
