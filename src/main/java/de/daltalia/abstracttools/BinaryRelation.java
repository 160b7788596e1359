/*
 * Ready-made relations as anonymous subclasses: strict and non-strict orderings built on
 * compareTo, null-aware equality, string prefix and case-insensitive string equality. A wrapper
 * swaps another relation's operands. ArrayUtils and CollectionUtils read inRelation(a, b) as "a
 * comes first" in their sort and minimum loops.
 */
package de.daltalia.abstracttools;

/**
 * BinaryRelations can be considered functions that take two objects as
 * arguments and tell whether the objects are in relation or not; i.e. the
 * return type of inRelation is boolean.
 */
public abstract class BinaryRelation {
	public abstract boolean inRelation(Object a, Object b);
	
	public static BinaryRelation getLTRelationForComparables(){
		return new BinaryRelation(){
			public boolean inRelation(Object a, Object b){
				// An operand that is not Comparable makes the pair unrelated instead of being
				// cast.
				if(a instanceof Comparable&&b instanceof Comparable){
					if(((Comparable)a).compareTo(b)<0)
						return true;
					else
						return false;
				}else{
					return false;
				}
			}
		};
	}
	
	public static BinaryRelation getLTOERelationForComparables(){
		return new BinaryRelation(){
			public boolean inRelation(Object a, Object b){
				if(a instanceof Comparable&&b instanceof Comparable){
					// Unlike the strict version, every Comparable is related to itself, which
					// decides ties in the minimum searches.
					if(((Comparable)a).compareTo(b)<=0)
						return true;
					else
						return false;
				}else{
					return false;
				}
			}
		};
	}
	

	public static BinaryRelation getGTRelationForComparables(){
		return new BinaryRelation(){
			public boolean inRelation(Object a, Object b){
				if(a instanceof Comparable&&b instanceof Comparable){
					if(((Comparable)a).compareTo(b)>0)
						return true;
					else
						return false;
				}else{
					return false;
				}
			}
		};
	}
	
	public static BinaryRelation getGTOERelationForComparables(){
		return new BinaryRelation(){
			public boolean inRelation(Object a, Object b){
				if(a instanceof Comparable&&b instanceof Comparable){
					if(((Comparable)a).compareTo(b)>=0)
						return true;
					else
						return false;
				}else{
					return false;
				}
			}
		};
	}
	
	public static BinaryRelation getEqualsRelation(){
		return new BinaryRelation(){
			public boolean inRelation(Object a, Object b){
				// Two nulls are related; a null paired with a non-null is not, in either order;
				// otherwise a.equals(b) decides.
				if(a!=null)
					return a.equals(b);
				else if(b==null)
					return true;
				else
					return false;
			}
		};
	}
	
	public static BinaryRelation getStringStartsWithRelation(){
		return new BinaryRelation(){
			public boolean inRelation(Object a, Object b){
				if(a instanceof String && b instanceof String){
					// Holds when a begins with b, e.g. ("abc", "ab") is related but ("ab", "abc")
					// is not.
					return ((String)a).startsWith((String)b);
				}else{
					return false;
				}
			}
		};
	}
	
	public static BinaryRelation getCaseInsensitiveStringEqualsRelation(){
		return new BinaryRelation(){
			public boolean inRelation(Object a, Object b){
				if( a instanceof String && b instanceof String )
					return ((String)a).toLowerCase().equals(((String)b).toLowerCase());
				else
					return false;
			}
		};
	}
	
	/**
	 * Introduce a relation that is satisfied by the reverse pair order of operands of another given relation.
	 */
	public static BinaryRelation transposeArguments(final BinaryRelation r){
		return new BinaryRelation(){
			public boolean inRelation(Object a, Object b){
				// For example, transposing the less-than relation gives one that holds for (2, 1).
				return r.inRelation(b,a);
			}
			
		};
	}	
	
}
