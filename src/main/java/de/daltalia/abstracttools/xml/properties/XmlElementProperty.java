package de.daltalia.abstracttools.xml.properties;

import de.daltalia.abstracttools.TreeNode;
import de.daltalia.abstracttools.xml.XmlElement;

abstract public class XmlElementProperty {
		
	abstract public boolean isTrue(XmlElement elem);
	
	/**
	 * isTrue(TreeNode node) is wrapper around isTrue(XmlElement ele) for
	 * a more "native" use.
	 */
	public boolean isTrue(TreeNode node) {
		Object o;
		if (node != null) {
			o = node.getValue();
			// A null node throws; a node holding any other value type simply does not match.
			if (o instanceof XmlElement) return this.isTrue((XmlElement)o);
			else return false;
		} else throw new RuntimeException("Expected a non-null TreeNode.");
	}
		
}
