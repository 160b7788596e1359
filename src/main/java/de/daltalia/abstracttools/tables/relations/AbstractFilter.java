package de.daltalia.abstracttools.tables.relations;

import de.daltalia.abstracttools.tables.AbstractTable;
import de.daltalia.abstracttools.tables.DataRecord;

public class AbstractFilter 
{
	/**Filter, welcher alle DataRecords herausfiltert, die nicht zwischen last und next in der Spalte spalte liegen.
	 * @param t Tabelle, die gefiltert werden soll.
	 * @return Relation, die als Filter auf der Tabelle dient.*/
	public static RecordRelation getIntervallConstraint(AbstractTable t, String spalte, int last, int next)
	{
		// Inside isTrue, type is the field inherited from RecordRelation and was set from
		// t.getType().
		RecordRelation result = new RecordRelation(t){ public boolean isTrue(DataRecord dr){
			try
			{
			    int sem = dr.getInt(spalte,type);
			    // Both bounds are inclusive: with last 3 and next 5, the values 3, 4 and 5 pass
			    // and 2 and 6 are filtered out.
			    if(sem < last || sem > next) return false;
			    return true;
			}
			catch(Exception exc) {throw new RuntimeException(exc);}
		}};
		return result;
	}
	
	/**Filter, welcher alle DataRecords herausfiltert, die in der Spalte spalte keine ungerade Zahl haben.
	 * @param t Tabelle, die gefiltert werden soll.
	 * @return Relation, die als Filter auf der Tabelle dient.*/
	public static RecordRelation getOddConstraint(AbstractTable t, String spalte)
	{
		RecordRelation result = new RecordRelation(t){ public boolean isTrue(DataRecord dr){
			try
			{
			    int sem = dr.getInt(spalte,type);
			    if(sem % 2 != 0) return true;
			    return false;
			}
			catch(Exception exc) {throw new RuntimeException(exc);}
		}};
		
		
		return result;
	}


}
