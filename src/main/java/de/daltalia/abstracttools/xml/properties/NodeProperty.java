package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.xml.XmlElement;

/**
 * A NodeProperty checks whether a certain Node fulfills certain pre-defined
 * <code>properties</code>. 
 *
 */
public interface NodeProperty {
    public boolean isTrue(XmlElement elem);
}
