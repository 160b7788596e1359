package de.daltalia.abstracttools.categoryTree;

import de.daltalia.abstracttools.BinaryRelation;

/**
 * Kategorie fuer einen Filterbaum. Erweitert {@link Comparable} und legt fest, dass das 
 * Vergleichen zweier Kategorien über deren Identifier zu geschehen hat (String.compareTo).
 * 
 * Eine Kategorie muss Auskunft über ihren Identifier ("ID") geben und zudem ihren Namen
 * ("Alter","Laenge",...) liefern.
 * 
 */
public interface ICategory extends Comparable {

	/**
	 * Gibt einen Identifier zurueck. Dieser unterscheidet die Kategorie eindeutig von 
	 * Kategorien aus anderen Kategoriebaeumen bzw. aus dem aktuellen Kontext.
	 * Das ICategorizedObject Objekt wird in der Lage sein, seine Kategorien in geordneter
	 * Form auszugeben. Es kann dann zum Anfragen nach Kategorien benutzt werden:
	 * z.B. 
	 * <pre>
	 * ICategory katO=.....;
	 * ICategorizedObject o=....;
	 * o.getCategory(katO.getIdentifier());
	 * </pre>
	 * 
	 * @return Identifier der Kategorie.
	 */
	public String getIdentifier();
	

	/**
	 * Gibt den Namen der Kategorie zurueck (z.B. Alter, Laenge,...).
	 */
	public String getName();


	/**
	 * Liefert die BinaryRelation, mit der verglichen werden soll, ob ein Objekt in, oder
	 * nicht in den Kategoriepfad passt. Diese Beziehung wird in den Baumknoten abgelegt. 
	 */
	public BinaryRelation objectRelation();

}
