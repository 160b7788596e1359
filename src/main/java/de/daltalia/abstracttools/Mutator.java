/*
 * Callback whose mutate maps one object to a result object.
 */
package de.daltalia.abstracttools;

public interface Mutator {
	public Object mutate(Object o);
}
