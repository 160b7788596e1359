package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.xml.XmlElement;

/**
 * This kind of node property tests whether a certain xml-attribute is given
 * for an xml-node e.g. &lt;tag opdef="emergency" /&gt;.. The name of the attribute
 * can be found by a binary relation to a given value.
 *
 */
public class AttributeProperty extends XmlElementProperty {
    private String attribName;
    private BinaryRelation relation;

    /**
     * Creates an AttributeNodeProperty.
     * @param attribName name of the attribute that has to be found
     * @param relation this relation is used to find the attribute name.
     */
    public AttributeProperty(String attribName, BinaryRelation relation){
        this.attribName = attribName;
        this.relation = relation;
    }


    /**
     * Returns true if the xml-tag has the attribute given in <code>attribName</code>
     */
    @Override
    public boolean isTrue(XmlElement elem) {
        // The actual attribute name is passed first and attribName second, which matters for a
        // relation that is not symmetric. An element without attributes gives false.
        for (int i=0;i < elem.getAttributes().getLength(); i++) {
            String name = elem.getAttributes().getQName(i);
            
            if (relation.inRelation(name, attribName)) {
                return true;
            }
        }
        return false;
    }

}
