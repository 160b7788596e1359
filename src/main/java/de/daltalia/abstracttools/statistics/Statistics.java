/*
 * Finds a maximum by a caller-given binary relation, and sums or averages doubles that an accessor
 * callback pulls out of each collection element; getAverage calls getSum first, so its null checks
 * apply there too.
 */
package de.daltalia.abstracttools.statistics;

import de.daltalia.abstracttools.BinaryRelation;

import java.util.Collection;
import java.util.Iterator;

public class Statistics {
	
	public static interface IntDataAccessor {
		/** Extracts an int out of obj */
		int getData(Object obj);
	}
	
	public static interface DoubleDataAccessor {
		/** Extracts a double out of obj */
		double getData(Object obj);
	}
	
	public static interface FloatDataAccessor {
		/** Extracts a float out of obj */
		float getData(Object obj);
	}
	
	public static Object getMaximum( Collection col, BinaryRelation relation )
	{
		if ( col == null || relation == null )
		{
			throw new NullPointerException( "Both arguments have to be non-null." );
		}
		
		Iterator iter = col.iterator();
		
		if ( !iter.hasNext() )
		{
			return null;
		}
		
		// Walks once, replacing the current candidate by the next element whenever
		// inRelation(candidate, next) holds, so for equal elements the later one wins if the
		// relation holds for them.
		Object m1 = iter.next();
		while (iter.hasNext()) {
			final Object m2 = iter.next();
			if (relation.inRelation(m1, m2)) {
				m1 = m2;
			}
		}
		
		return m1;
	}
	
	public static double getAverage( Collection col, DoubleDataAccessor dataAccessor )
	{
		double sum = getSum( col, dataAccessor );
		
		// Returns 0 for an empty collection instead of computing 0/0, which would give NaN.
		if ( col.size() == 0 )
		{
			return 0;
		}
		
		return sum / col.size();		
	}

	public static double getSum( Collection col, DoubleDataAccessor dataAccessor )
	{
		if ( col == null || dataAccessor == null )
		{
			throw new NullPointerException( "Both arguments have to be non-null." );
		}
		
		if ( col.size() == 0 )
		{
			return 0;
		}
		
		Iterator iter = col.iterator();
		double sum = 0;
		while ( iter.hasNext() )
		{
			sum += dataAccessor.getData( iter.next() );
		}
		
		return sum;
	}
}
