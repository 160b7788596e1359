package de.daltalia.abstracttools.tables.relations;

import de.daltalia.abstracttools.tables.CartesianProduct;
import de.daltalia.abstracttools.tables.DataRecord;

public class NumericRelations 
{
	/**
	 * Shared base for integer comparisons. The key is resolved to a column index once, and
	 * subclasses supply only the comparison and its symbol.
	 */
	private static abstract class NumericIntegerRelation extends RecordRelation
	{
	    protected int index;
        protected int value;
        /**
         * This field hides RecordRelation.type; the constructor sets both to the same object.
         */
        protected CartesianProduct type;
        
	    public NumericIntegerRelation(CartesianProduct type, String key, int value)
	    {
	        super(type);
	        this.type = type;
	        this.index = type.getRecommendedIndex(key);
	        this.value = value;
	    }

        @Override
	    public String toString()
	    {
	        // For example, Greater on index 2 with value 10 prints "(data[2] > 10)".
	        String s = "(data[" + index + "] " + getRelationSymbol() + " " + value;
	        s += ")";
	        return s;
	    }
	    
	    protected abstract String getRelationSymbol();
	    

	}
	/**Creates a new relation for values <code>value</code> on key <code>key</code>. The relation is true for a record iff its value
	 * on key <code>key</code> is greater than <code>value</code>. 
	 */
	

	public static class Greater extends NumericIntegerRelation
	{
	    public Greater(CartesianProduct type, String key, int value)
        {
	        super(type, key, value);
        }

        /** @return True iff data[index] &gt; value. */
        @Override
        public boolean isTrue(DataRecord dr) 
        {
            // Strict: a cell equal to value fails here but passes GreaterEqual. The column must
            // yield ints through getInt.
            if(dr.getInt(index) > value) return true;
            return false;
        }

        @Override
        protected String getRelationSymbol()
        {
            return ">";
        }
	}
	
	/**Creates a new relation for values <code>value</code> on key <code>key</code>. The relation is true for a record iff its value
     * on key <code>key</code> is smaller than <code>value</code>. 
     */

    public static class Smaller extends NumericIntegerRelation
    {
        public Smaller(CartesianProduct type, String key, int value)
        {
            super(type, key, value);
        }

        /** @return True iff data[index] &lt; value. */
        @Override
        public boolean isTrue(DataRecord dr) 
        {
            // Strict: a cell equal to value fails here but passes SmallerEqual.
            if(dr.getInt(index) < value) return true;
            return false;
        }

        @Override
        protected String getRelationSymbol()
        {
            return "<";
        }
    }
    
    /**Creates a new relation for values <code>value</code> on key <code>key</code>. The relation is true for a record iff its value
     * on key <code>key</code> is greater or equal than <code>value</code>. 
     */    
    public static class GreaterEqual extends NumericIntegerRelation
    {
        public GreaterEqual(CartesianProduct type, String key, int value)
        {
            super(type, key, value);
        }

        /** @return True iff data[index] &gt;= value. */
        @Override
        public boolean isTrue(DataRecord dr) 
        {
            // Inclusive counterpart of Greater; with value 10, a cell of 10 passes.
            if(dr.getInt(index) >= value) return true;
            return false;
        }

        @Override
        protected String getRelationSymbol()
        {
            return ">=";
        }

    }

    /**Creates a new relation for values <code>value</code> on key <code>key</code>. The relation is true for a record iff its value
     * on key <code>key</code> is smaller or equal than <code>value</code>. 
     */ 
    public static class SmallerEqual extends NumericIntegerRelation
    {
        public SmallerEqual(CartesianProduct type, String key, int value)
        {
            super(type, key, value);
        }

        /** @return True iff data[index] &lt;= value. */
        @Override
        public boolean isTrue(DataRecord dr) 
        {
            // Inclusive counterpart of Smaller; with value 10, a cell of 10 passes.
            if(dr.getInt(index) <= value) return true;
            return false;
        }

        @Override
        protected String getRelationSymbol()
        {
            return "<=";
        }
    }

}
