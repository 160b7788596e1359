package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.xml.XmlElement;

/**
 * The AndProperty is true if both subproperties are true.
 *
 */
public class AndProperty extends XmlElementProperty{

    private XmlElementProperty firstProperty;
    private XmlElementProperty secondProperty;

    /**
     * Creates an And Property
     * @param firstProperty
     * @param secondProperty
     */
    public AndProperty(XmlElementProperty firstProperty, XmlElementProperty secondProperty){
        this.firstProperty = firstProperty;
        this.secondProperty = secondProperty;
    }

    @Override
    /**
     * Tests whether elem fulfils both properties.
     */
    public boolean isTrue(XmlElement elem) {
        // This short-circuits: secondProperty is not evaluated when firstProperty is false.
        if (firstProperty.isTrue(elem) && secondProperty.isTrue(elem)){
            return true;
        }
        return false;
    }
}
