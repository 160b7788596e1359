/*
 * Orders by hash code, highest first; equal hash codes compare equal.
 */
package de.daltalia.abstracttools;

import java.util.Comparator;

public class ObjectComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return Integer.compare(o2.hashCode(), o1.hashCode());
	}
}
