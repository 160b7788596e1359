package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.xml.XmlElement;

/**
 * The OrProperty is true if at least one of the subproperties is true.
 *
 */
public class OrProperty extends XmlElementProperty {

    private XmlElementProperty firstProperty;
    private XmlElementProperty secondProperty;

    /**
     * Creates an Or Property
     * @param firstProperty
     * @param secondProperty
     */
    public OrProperty(XmlElementProperty firstProperty, XmlElementProperty secondProperty) {
        this.firstProperty = firstProperty;
        this.secondProperty = secondProperty;
    }

    @Override
    /**
     * Tests whether elem fulfils at least one of the properties.
     */
    public boolean isTrue(XmlElement elem) {
        // This short-circuits: secondProperty is evaluated only when firstProperty is false.
        if (!firstProperty.isTrue(elem) && !secondProperty.isTrue(elem)){
            return false;
        }
        return true;
    }
}
