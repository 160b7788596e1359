package de.daltalia.abstracttools.tables.relations;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.tables.AbstractTable;
import de.daltalia.abstracttools.tables.CartesianProduct;
import de.daltalia.abstracttools.tables.DataRecord;

public class BinaryRelationFactory 
{
	
	/**Baut aus einer gegebenen BinaryRelation eine abgeleitete BinaryRelation, welche zuerst aus den Argumenten, auf welche die gegebene BinaryRelation operiert, den Wert für den
	 * gegebenen key extrahiert. Anschließend wird die gegebene BinaryRelation auf diese Extrakte angewandt.
	 * @param r Die Relation, welche auf die Extrakte angewandt werden soll.
	 * <br>Pre condition: r operiert auf den Typen des Table in <code>type</code>.
	 * @param key Der Key, auf den man operieren will.
	 * <br>Pre condition: key ist ein key aus type.
	 * @param type Der CartesianProduct, aus welchem key stammt.
	 * @return Die abgeleitete BinaryRelation.*/
	@SuppressWarnings("unchecked")
    public static BinaryRelation buildBinaryRelationOnKey(BinaryRelation r, String key, CartesianProduct type)
	{
		// The column index is looked up once here and captured; every later comparison reuses it.
		final int index = type.getRecommendedIndex(key);
		BinaryRelation result = new BinaryRelation()
		{
			public boolean inRelation(Object a, Object b) {
				// Both arguments must be DataRecords of type; anything else fails with
				// ClassCastException when compared, not when the relation is built.
				Object oa = ((DataRecord) a).get(index);
				Object ob = ((DataRecord) b).get(index);
				// Extracted values go to r unchanged, including null cells.
				return r.inRelation(oa,ob);
			}
		};
		return result;
	}
	
	/**Erzeugt aus dem gegebenen key eine BinaryRelation, welche wie die Relation <=, aber nur auf diesem key operiert. Anders ausgedrückt, die <code>inRelation(a,b)</code> - Methode der erzeugten Relation
	 * liefert true genau dann, wenn <code>a.get(key).compareTo(b.get(key)) <= 0</code>.
	 * <br>Pre condition: key ist ein key aus type und die Elemente der Spalte von key sind Comparable.
	 * @param key Der Key, auf den man operieren will.
	 * @param type Der CartesianProduct, aus welchem key stammt.
	 * @return Die abgeleitete BinaryRelation.*/
	@SuppressWarnings("unchecked")
    public static BinaryRelation buildBinaryRelationOnKey(String key, CartesianProduct type)
	{
		// Like the overload above, the index is resolved once at build time.
		final int index = type.getRecommendedIndex(key);
		BinaryRelation result = new BinaryRelation()
		{
			public boolean inRelation(Object a, Object b) {
				// A null cell in a makes compareTo throw NullPointerException; values in the
				// column must be mutually Comparable.
				Comparable oa = (Comparable)((DataRecord) a).get(index);
				Comparable ob = (Comparable)((DataRecord) b).get(index);
				// Non-strict order: two records with equal values are related in both directions.
				if(oa.compareTo(ob) <= 0) return true;
				return false;
			}
		};
		return result;
	}
	
	/**
	 * Same relation as above, using the table's own type as the CartesianProduct.
	 */
	public static BinaryRelation buildBinaryRelationOnKey(String key, AbstractTable t)
    {
	    return buildBinaryRelationOnKey(key, t.getType());
    }
	
	
	
	

}
