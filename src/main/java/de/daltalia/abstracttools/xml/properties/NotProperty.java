package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.xml.XmlElement;

/**
 * The NotProperty is true if the subproperty is not true.
 *
 */
public class NotProperty extends XmlElementProperty{
    private XmlElementProperty negProperty;

    /**
     * Creates an NotProperty
     * @param negProperty the property to be negated
     */
    public NotProperty(XmlElementProperty negProperty){
        this.negProperty = negProperty;        
    }

    @Override
    /**
     * Tests whether elem fulfils the negProperty. If so, it return false,
     * otherwise true.
     */
    public boolean isTrue(XmlElement elem) {
        // The subproperty is evaluated exactly once and its result inverted.
        if (!negProperty.isTrue(elem)){
            return true;
        }
        return false;
    }

}
