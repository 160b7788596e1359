/*
 * Extends BinaryRelation with abstract queries for symmetry, antisymmetry, transitivity,
 * reflexivity and totality, plus forClass.
 */
package de.daltalia.abstracttools;

public abstract class BinaryCompetentRelation extends BinaryRelation {
	public abstract boolean isSymmetric();
	public abstract boolean isAntiSymmetric();
	public abstract boolean isTransitive();
	public abstract boolean isReflexive();
	public abstract boolean isTotal();
	public abstract Class forClass();

}
