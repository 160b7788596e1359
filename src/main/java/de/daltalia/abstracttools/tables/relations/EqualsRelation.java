package de.daltalia.abstracttools.tables.relations;

import de.daltalia.abstracttools.tables.AbstractTable;
import de.daltalia.abstracttools.tables.CartesianProduct;
import de.daltalia.abstracttools.tables.DataRecord;

/** Relation expressing that a record in some table has some fixed value in a certain column. */
public class EqualsRelation extends RecordRelation 
{
    /**
     * In the key/value constructors, indexes and values are parallel arrays. In the good-values
     * constructors, indexes has one entry and values holds every alternative.
     */
    private int[] indexes;
    private Object[] values;
    CartesianProduct type;
    
    /**Creates a new relation on specific keys and values. That is, the created relation is true for a record
     * iff it has all of the respective values for each key.
     * @param keyAndValue An array of ALTERNATING keys and values, e.g. key, value1, key2, value2.
     * <br>Pre condition: There are as many keys as values. No key can appear TWICE. Each value must be parsable for
     * the respective key.
     */
    public EqualsRelation(CartesianProduct type, String... keyAndValue)
    {
        super(type);
        this.type = type;
        // Integer division drops an unpaired trailing key: 5 strings give 2 pairs.
        indexes = new int[keyAndValue.length / 2];
        values = new Object[keyAndValue.length / 2];
        for(int i = 0; i < keyAndValue.length / 2; i++)
        {
            String key = keyAndValue[2*i];
            // An unknown key fails at construction, not at evaluation.
            if(!type.getKeys().contains(key)) throw new RuntimeException("The keys must name a column of the table.");
            indexes[i] = type.getRecommendedIndex(key);
            // Values are parsed once into the column's type so that isTrue can compare with
            // equals.
            values[i] = convert(key, keyAndValue[2*i+1]);
        }
    }
    
    /**Creates a new relation on specific keys and values. That is, the created relation is true for a record
     * iff it has all of the respective values for each key.
     * @param keyAndValue An array of ALTERNATING keys and values, e.g. key, value1, key2, value2.
     * <br>Pre condition: There are as many keys as values. No key can appear TWICE. Each value must be parsable for
     * the respective key.
     */
    public EqualsRelation(AbstractTable t, String... keyAndValue)
    {
        super(t.getType());
        this.type = t.getType();
        indexes = new int[keyAndValue.length / 2];
        values = new Object[keyAndValue.length / 2];
        for(int i = 0; i < keyAndValue.length / 2; i++)
        {
            String key = keyAndValue[2*i];
            if(!type.getKeys().contains(key)) throw new RuntimeException("The keys must name a column of the table.");
            indexes[i] = type.getRecommendedIndex(key);
            values[i] = convert(key, keyAndValue[2*i+1]);
        }
    }
    
    /**Creates a new relation on a specific key and a lists of allowed (good) values. That is, the created relation is true for a record
     * iff it has any value in the list goodValues at the given key.
     * <br>Pre condition: Each good value in the list must be parsable for the given key.
     */
    public EqualsRelation(String key, CartesianProduct type, String... goodValues)
    {
        super(type);
        this.type = type;
        this.indexes = new int[1];
        this.values = new Object[goodValues.length];
        indexes[0] = type.getRecommendedIndex(key);
        for(int i = 0; i < goodValues.length; i++)
        {
            this.values[i] = this.convert(key, goodValues[i]);
        }
    }
    
    /**Creates a new relation on a specific key and a lists of allowed (good) values. That is, the created relation is true for a record
     * iff it has any value in the list goodValues at the given key.
     * <br>Pre condition: Each good value in the list must be parsable for the given key.
     */
    public EqualsRelation(String key, AbstractTable t, String... goodValues)
    {
        super(t.getType());
        this.type = t.getType();
        this.indexes = new int[1];
        this.values = new Object[goodValues.length];
        indexes[0] = type.getRecommendedIndex(key);
        for(int i = 0; i < goodValues.length; i++)
        {
            this.values[i] = this.convert(key, goodValues[i]);
        }
    }    
    
    
    @Override
    public boolean isTrue(DataRecord dr) 
    {
        // A single pair also takes the one-key path, which then tests that one value. With zero
        // pairs every record is in relation.
        if(this.indexes.length != 1) return isTrueManyKeys(dr);
        return isTrueOneKey(dr);
    }
    
    private boolean isTrueManyKeys(DataRecord dr)
    {
        Object o;
        for(int i = 0; i < indexes.length; i++)
        {
            o = dr.get(indexes[i]);
            // A null expected value matches only a null cell and avoids calling equals on null.
            if(values[i] == null)
            {
                if(o != null) return false;
            }
            else if(!values[i].equals(o)) return false;
        }
        return true;
    }

    private boolean isTrueOneKey(DataRecord dr)
    {
        Object x = dr.get(indexes[0]);
        for(Object o:values)
        {
            if(java.util.Objects.equals(x, o)) return true;
        }
        // With no good values the relation is false for every record.
        return false;
    }
    
    public String toString()
    {
        String s = "(";
        for(int i = 0; i < indexes.length; i++)
        {
            // In the good-values form indexes has length 1, so only the first alternative is
            // printed.
            s += "data[" + indexes[i] + "] = " + values[i] + ", ";
        }
        // Removes the trailing ", "; with no entries the result is "()".
        if(indexes.length > 0) s = s.substring(0, s.length() - 2);
        s += ")";
        return s;
    }
}
