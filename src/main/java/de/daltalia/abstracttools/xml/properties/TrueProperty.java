/*
 * Matches every element; the parser builds it for the argument-less identifier true.
 */
package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.xml.XmlElement;

public class TrueProperty extends XmlElementProperty {

	@Override
	public boolean isTrue(XmlElement elem) { 
		return true;
	}

}
