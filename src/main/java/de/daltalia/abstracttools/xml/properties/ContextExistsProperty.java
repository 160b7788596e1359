package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.xml.XmlElement;

import java.util.LinkedList;

/**
 * The ContextExistsProperty tests whether a node exists in a given context
 * that fulfills a given property.
 *
 */
public class ContextExistsProperty extends XmlElementProperty {
    private XmlElementProperty contextProperty;
    private String contextPath;

    /**
     * Creates an object of the ContextExistsProperty. 
     * @param contextPath path relative to the tree-node to be tested for a context satisfying the contextProperty
     * @param contextProperty the property that has to be exists in the context
     */
    public ContextExistsProperty(String contextPath, XmlElementProperty contextProperty){
        this.contextPath = contextPath;
        this.contextProperty = contextProperty;
    }

    @Override
    /**
     * Checks whether at least one node in the context (derived by <code>contextPath</code>)
     * fulfills the <code>contextProperty</code>.
     */
    public boolean isTrue(XmlElement elem) {
        // An empty context yields false. The cast requires getRelativeElements to return a
        // LinkedList, and the search stops at the first match.
        LinkedList<XmlElement> l = elem.getRelativeElements(contextPath);
        for (XmlElement context:l){
            if (contextProperty.isTrue(context)){
                return true;
            }
        }
        return false;
    }
}
