package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.xml.XmlElement;

import java.util.LinkedList;

/**
 * The ContextForAllProperty tests whether all nodes in a given context
 * fulfill a given property.
 *
 */
public class ContextForAllProperty extends XmlElementProperty {
    private XmlElementProperty contextProperty;
    private String contextPath;

    /**
     * Creates an obejct of the ContextForAllProperty. 
     * @param contextPath path relative to the tree-node to be tested for a context satisfying the contextProperty
     * @param contextProperty the property that has to be exists for all nodes in the context
     */
    public ContextForAllProperty(String contextPath, XmlElementProperty contextProperty){
        this.contextPath = contextPath;
        this.contextProperty = contextProperty;        
    }

    @Override
    /**
     * Checks whether all node in the context (derived by <code>contextPath</code>)
     * fulfills the <code>contextProperty</code>.
     */
    public boolean isTrue(XmlElement elem) {
        // An empty context yields true, since no node fails. The search stops at the first failing
        // node, and the cast requires a LinkedList.
        LinkedList<XmlElement> l = elem.getRelativeElements(contextPath);
        for (XmlElement context:l){
            if (!contextProperty.isTrue(context)){
                return false;
            }
        }
        return true;
    }
}
