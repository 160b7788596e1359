package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.xml.XmlElement;

/**
 * This kind of node property tests whether a certain xml-attribute with a specific value is given
 * for an xml-node e.g. &lt;tag opdef="emergency" /&gt; or&lt;opdef tag="system" /&gt;. If there
 * are more than just attribute it ceases with success if one of the attributes fulfils the given
 * criteria.
 *
 */
public class AttributeValueProperty extends XmlElementProperty {
    private String attribName;
    private String attribValue;
    private BinaryRelation nameRelation;
    private BinaryRelation valueRelation;

    /**
     * Creates an AttributeValuePair for a node. Suppose the following xml-node
     * &lt;node mytag="1" /&gt; the entry for <code>attribName</code> might be "mytag".
     * <code>AttributeNodeProperty</code> will be true if there is an attribute
     * having a name that has a specific relation to <code>attribName</code>.
     * Then the value of <code>attribValue</code> has to have a specific relation
     * to the value of the tagfield.
     * @param attribName e.g. "mytag"
     * @param nameRelation the relation which is used for testing the tag name.
     * @param attribValue the value that has to be included in the field "1".
     * @param valueRelation the relation which is used to measure the correctness.
     * @see de.daltalia.abstracttools.BinaryRelation
     */
    public AttributeValueProperty(String attribName, BinaryRelation nameRelation,
                                  String attribValue, BinaryRelation valueRelation){
        this.attribName = attribName;
        this.attribValue = attribValue;
        this.nameRelation = nameRelation;
        this.valueRelation = valueRelation;                
    }
    

    /**
     * Returns true if the xml-tag has the attribute given in <code>attribName</code>
     * and the value has the relation <code>relation</code> to <code>attribValue</code>
     */
    @Override
    public boolean isTrue(XmlElement elem) {
        // Each attribute whose name relates to attribName is tried in turn, so one failing value
        // does not end the search. The relation gets the actual name or value first and the stored
        // one second. No attributes gives false.
        for (int i = 0; i < elem.getAttributes().getLength(); i++) {
            String actName = elem.getAttributes().getQName(i);
            if (nameRelation.inRelation(actName, attribName)) {
                String value = elem.getAttributes().getValue(actName);
                if (valueRelation.inRelation(value, attribValue)) {
                    return true;
                }
            }
        }
        
        return false;
    }
}
