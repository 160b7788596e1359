package de.daltalia.abstracttools.tables;

/**
 * A DataRecord with additional information about the type of columns. This is useful in connection with methods get,
 * set and getString, where this runtime type information can be used to fill in the wildcard, referring on the database attributes.
 * 
 * @param <T>
 */
public class TypedDR<T>  extends DataRecord<T> {
   
    private CartesianProduct type;
    
    /**
     * Field lookups through this wrapper resolve names against the given type.
     */
    public TypedDR(DataRecord<T> dr, CartesianProduct type){
        super(type);
        // The record's data is assigned, not copied, so set through this wrapper changes dr as
        // well.
        this.data=dr.data;
        this.type = type;
    }
    
     public Object get(String fieldname) {
        return super.get(fieldname, type);   
    }
     
     public void set(String fieldname, T object) {
         super.set(fieldname, object, type);
     }
     
    public String getString(String fieldname) {
        return super.getString(fieldname, type);  
    }
    
     public int getInt(String fieldname) {
        return super.getInt(fieldname, type);  
    }
    
}
