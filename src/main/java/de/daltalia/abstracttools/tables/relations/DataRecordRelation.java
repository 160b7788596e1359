package de.daltalia.abstracttools.tables.relations;

import de.daltalia.abstracttools.ListUtils;
import de.daltalia.abstracttools.tables.CartesianProduct;
import de.daltalia.abstracttools.tables.DataRecord;

import java.util.LinkedList;
import java.util.List;

/** This class implements an n-ary relation on DataRecords in a table. It can be used as a framework in order to implement filters.
 * Besides, one can construct relations by the methods
 * and, or, not from existing relations.
 * 
 *
 */

public class DataRecordRelation
{
    /**
     * Conjunction whose arguments are those of drr1 followed by those of drr2, so its arity is the
     * sum of both.
     */
    private class AndDataRecordRelation extends DataRecordRelation
    {
        private final DataRecordRelation drr1;
        private final DataRecordRelation drr2;

        public AndDataRecordRelation(DataRecordRelation drr1, DataRecordRelation drr2)
        {
            // The argument order follows this concatenation: for arities 2 and 1 the arity is 3,
            // records 0 and 1 go to drr1 and record 2 goes to drr2.
            super(ListUtils.conc(drr1.getTypes(), drr2.getTypes()));
            this.drr1 = drr1;
            this.drr2 = drr2;
        }

        @Override
        public boolean isTrue(DataRecord... drs)
        {
            // Called only for its arity check, which throws before any splitting; its return value
            // is ignored.
            super.isTrue(drs);
            DataRecord[] arg1 = new DataRecord[drr1.arity];
            DataRecord[] arg2 = new DataRecord[drr2.arity];
            // the first drr1.arity records go to drr1, the rest to drr2
            int i = 0;
            for(DataRecord dr:drs)
            {
                if(i < arg1.length) arg1[i] = dr;
                i++;
            }
            i = 0;
            for(DataRecord dr:drs)
            {
                if(i >= arg1.length) arg2[i - arg1.length] = dr;
                i++;
            }

            // Short-circuits, so drr2 is not evaluated when drr1 is false.
            if(drr1.isTrue(arg1) && drr2.isTrue(arg2)) return true;
            return false;
        }

    }

    /**
     * Disjunction with the same argument split as the conjunction above.
     */
    private class OrDataRecordRelation extends DataRecordRelation
    {
        private final DataRecordRelation drr1;
        private final DataRecordRelation drr2;

        public OrDataRecordRelation(DataRecordRelation drr1, DataRecordRelation drr2)
        {
            super(ListUtils.conc(drr1.getTypes(), drr2.getTypes()));
            this.drr1 = drr1;
            this.drr2 = drr2;
        }

        @Override
        public boolean isTrue(DataRecord... drs)
        {
            super.isTrue(drs);
            DataRecord[] arg1 = new DataRecord[drr1.arity];
            DataRecord[] arg2 = new DataRecord[drr2.arity];
            // the first drr1.arity records go to drr1, the rest to drr2
            int i = 0;
            for(DataRecord dr:drs)
            {
                if(i < arg1.length) arg1[i] = dr;
                i++;
            }
            i = 0;
            for(DataRecord dr:drs)
            {
                if(i >= arg1.length) arg2[i - arg1.length] = dr;
                i++;
            }

            // drr2 is evaluated only when drr1 is false.
            if(drr1.isTrue(arg1) || drr2.isTrue(arg2)) return true;
            return false;
        }

    }

    private class NotDataRecordRelation extends DataRecordRelation
    {
        private final DataRecordRelation drr1;

        public NotDataRecordRelation(DataRecordRelation drr1)
        {
            // Keeps drr1's types and arity; the negation sees exactly the same arguments.
            super(drr1.getTypes());
            this.drr1 = drr1;
        }

        @Override
        public boolean isTrue(DataRecord... drs)
        {
            super.isTrue(drs);
            // Exceptions from drr1 propagate and are not turned into true.
            return !drr1.isTrue(drs);
        }
    }

    /**
     * Fixed at construction; every isTrue call must pass exactly this many records.
     */
    private final int arity;
    private final List<CartesianProduct> types;

    protected DataRecordRelation(List<CartesianProduct> types)
    {
        // The list is stored as given and returned by getTypes; arity is taken now, so later
        // changes to the list do not change it.
        this.types = types;
        arity = types.size();
    }

    protected DataRecordRelation(CartesianProduct... ts)
    {
        // The varargs are copied into a new list, so the arity is the number of ts, zero if none
        // are given.
        types = new LinkedList<CartesianProduct>();
        for(CartesianProduct t:ts)
        {
            types.add(t);
        }
        arity = types.size();
    }

    /** Creates a relation which is always true on the arguments of the types ts.
     * @param ts CartesianProducts from which each argument stems.
     * @return A relation which is always true on the arguments of the types ts.*/
    public static DataRecordRelation getTrueRelation(CartesianProduct... ts)
    {
        return new DataRecordRelation(ts)
        {
            @Override
            public boolean isTrue(DataRecord... drs)
            {
                super.isTrue(drs);
                return true;
            }
        };
    }

    /** Creates a relation which is always false on the arguments of the types ts.
     * @param ts CartesianProducts from which each argument stems.
     * @return A relation which is always false on the arguments of the types ts.*/
    public static DataRecordRelation getFalseRelation(CartesianProduct... ts)
    {
        return new DataRecordRelation(ts)
        {
            @Override
            public boolean isTrue(DataRecord... drs)
            {
                super.isTrue(drs);
                return false;
            }
        };
    }

    /** Return the CartesianProducts from which arguments of the relation stem.
     * @return The CartesianProducts from which arguments of the relation stem.*/
    public List<CartesianProduct> getTypes()
    {
        return types;
    }

    /** Return true if the given n arguments satisfy the relation and false otherwise.
     * @param drs The arguments for which the relation should be checked (must match the arity of the relation).
     * @return True if the given n arguments satisfy the relation and false otherwise*/
    public boolean isTrue(DataRecord... drs)
    {
        // Subclasses call super.isTrue only to run this check.
        if(drs.length != arity)
        {
            throw new RuntimeException("Relation has arity " + arity + ". Got " + drs.length + " arguments.");
        }

        // The base relation itself is false for every correctly sized argument list.
        return false;
    }

    /** Returns the arity of the relation, i.e. its number of arguments.
     * @return The arity of the relation.*/
    public int getArity()
    {
        return arity;
    }

    /** Creates a relation which is true iff this relation is true on the first arguments and other is true on the remaining arguments.
     * Its arity is the sum of the arities of both relations.
     * @param other The other relation to be conjoined.
     * @return The conjunction of this relation and other.*/
    public DataRecordRelation and(DataRecordRelation other)
    {
        return new AndDataRecordRelation(this, other);
    }
    
    /** Creates a relation which is true iff this relation is true on the first arguments or other is true on the remaining arguments.
     * Its arity is the sum of the arities of both relations.
     * @param other The other relation to be or-ed.
     * @return The disjunction of this relation and other.*/
    public DataRecordRelation or(DataRecordRelation other)
    {
        return new OrDataRecordRelation(this, other);
    }
    
    /** Creates a relation which is true iff this relation is false.
     * @return The negation of this relation.
     */
    public DataRecordRelation not()
    {
        return new NotDataRecordRelation(this);
    }
}
