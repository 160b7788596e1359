package de.daltalia.abstracttools;

/**
 * Abstract class for unary relations.
 *
 */
public abstract class UnaryRelation
{
    /**
     * Returns true if l satisfies the relation.
     */
    public abstract boolean inRelation(Object l);
}
