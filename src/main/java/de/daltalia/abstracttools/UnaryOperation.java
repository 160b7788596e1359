package de.daltalia.abstracttools;

/**
 * Interface for unary operations.
 *
 */
public interface UnaryOperation
{
    /**
     * Returns the value computed from oInput.
     */
    public Object calc(Object oInput);
}
