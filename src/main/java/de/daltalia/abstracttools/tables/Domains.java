/*
 * Declares an empty public class with no members.
 */
package de.daltalia.abstracttools.tables;

public class Domains {
}
