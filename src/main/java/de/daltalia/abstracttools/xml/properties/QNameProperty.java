/*
 * Matches an element when the stored relation holds between the element's qualified name, passed
 * first, and the stored name, passed second.
 */
package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.xml.XmlElement;

public class QNameProperty extends XmlElementProperty {

	private String qName;
	private BinaryRelation relation;	//relation for comparison of names
	
	public QNameProperty(String qName, BinaryRelation relation) {
		this.qName = qName;
		this.relation = relation;
	}	
	
	@Override
	public boolean isTrue(XmlElement elem) {
		return relation.inRelation((elem).getQName(), qName);	
	}

}
