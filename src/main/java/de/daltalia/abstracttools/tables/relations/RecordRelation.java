package de.daltalia.abstracttools.tables.relations;

import de.daltalia.abstracttools.ListUtils;
import de.daltalia.abstracttools.tables.AbstractTable;
import de.daltalia.abstracttools.tables.CartesianProduct;
import de.daltalia.abstracttools.tables.DataRecord;

/**
 * Unary relation: subclasses implement isTrue for one record, and the varargs form delegates to
 * it.
 */
public abstract class RecordRelation extends DataRecordRelation
{
	protected CartesianProduct type;

	public RecordRelation(AbstractTable t)
	{
	    super(ListUtils.init(t.getType()));
	    this.type = t.getType();
	}
	
	public RecordRelation(CartesianProduct t)
    {
	    super(ListUtils.init(t));
	    this.type = t;
    }	
	public abstract boolean isTrue(DataRecord dr);
	
	@Override
    public boolean isTrue(DataRecord... drs)
	{
	    // Overrides the varargs check without calling super, so no arity check is done. Extra
	    // records are ignored, and an empty call throws ArrayIndexOutOfBoundsException.
	    return isTrue(drs[0]);
	}

	protected Object convert(String key, String value)
	{
	    // The text is parsed by the column type registered for key in this relation's type.
	    return type.getTypeFor(key).parse(value);
	}

	
	/** Creates a relation which is always true on DataRecords of the type ts.
	 * @param ts Type of the records which are used.
	 * @return A relation which is always true on Records of the type ts.*/
	public static RecordRelation getTrueRelation(CartesianProduct ts)
	{
		RecordRelation result = new RecordRelation(ts){

			@Override
			public boolean isTrue(DataRecord drs) {
				return true;
			}

			public String toString()
			{
				return "true";
			}
			
		};
		return result;
	}
	
	/** Creates a relation which is always false on DataRecords of the type ts.
	 * @param ts Type of the records which are used.
	 * @return A relation which is always false on Records of the type ts.*/
	public static RecordRelation getFalseRelation(CartesianProduct ts)
	{
		RecordRelation result = new RecordRelation(ts){

			@Override
			public boolean isTrue(DataRecord drs) {
				return false;
			}

			public String toString()
			{
				return "false";
			}
		};
		return result;
	}
	
	/** Creates a relation which is true if a given variable X equals the argument and otherwise false.
	 * @param ts Type from which the DataRecord stems.
	 * @param dr Other DataRecord with which another DataRecord should be compared.
	 * @return A relation which is true iff a given variable X equals the argument.*/
	public static RecordRelation getEqualsRelation(CartesianProduct ts, final DataRecord dr)
	{
		RecordRelation result = new RecordRelation(ts){

			@Override
			public boolean isTrue(DataRecord drs) {
				// Null-safe: two nulls match. Otherwise equals on the stored record decides, and
				// && binds tighter than ||.
				if(dr == null && drs == null || dr != null && dr.equals(drs)) return true;
				return false;
			}

			public String toString()
			{
				return "(X = " + dr + ")";
			}
		};
		return result;
	}

	/** Creates a relation which satisfies a if a does not satisfy the given relation.
	 * @param input The relation to be negated.
	 * @return A relation which satisfies a if a does not satisfy the given relation.*/
	public static RecordRelation negate(RecordRelation input)
	{
		// The negation keeps the input's type.
		RecordRelation result = new RecordRelation(input.type)
			{

			@Override
			public boolean isTrue(DataRecord drs) {
				return !input.isTrue(drs);
			}

			public String toString()
			{
				return "not(" + input + ")";
			}
		};
		return result;
	}

	/** Creates a relation which satisfies a iff a satisfies left and right.
	 * @param left Relation on the left of the and
	 * @param right Relation on the right of the and
	 * <br>Pre Condition:Either type of left equals type of right or one of them is null.
	 * @return A relation which satisfies a iff a satisfies left and right.*/
	public static RecordRelation and(RecordRelation left, RecordRelation right)
	{
		// Null is the neutral operand: the other relation itself is returned, not wrapped, and two
		// nulls give null.
		if(left == null) return right;
		if(right == null) return left;
		// The result takes left's type; the precondition that both types agree is not checked.
		RecordRelation result = new RecordRelation(left.type)
			{

			@Override
			public boolean isTrue(DataRecord drs) {
				// right is evaluated only when left is true.
				if(left.isTrue(drs) && right.isTrue(drs)) return true;
				return false;
			}

			public String toString()
			{
				return "(" + left + " and " + right + ")";
			}
		};
		return result;
	}

	/** Creates a relation which satisfies a iff a satisfies left or right.
	 * @param left Relation on the left of the or
	 * @param right Relation on the right of the or
     * <br>Pre Condition:Either type of left equals type of right or one of them is null.
	 * @return A relation which satisfies a iff a satisfies left or right.*/
	public static RecordRelation or(RecordRelation left, RecordRelation right)
	{
		// Same null handling as in and.
		if(left == null) return right;
		if(right == null) return left;
		RecordRelation result = new RecordRelation(left.type)
			{

			@Override
			public boolean isTrue(DataRecord drs) {
				// right is evaluated only when left is false.
				if(left.isTrue(drs) || right.isTrue(drs)) return true;
				return false;
			}

			public String toString()
			{
				return "(" + left + " or " + right + ")";
			}
		};
		return result;
	}





}
