package de.daltalia.abstracttools.logic;

/**
 * TODO: Class that parses boolean expression strings like
 * "(A | B) v (~A & ~B)"
 */
public class LogicParser {	

}
