/*
 * A Pair of same-typed components whose equality ignores order, so (a, b) equals any Pair holding
 * (b, a). Its hash is the sum of both component hashes, so swapped pairs hash alike.
 */
package de.daltalia.abstracttools;

public class CommutativePair<F>
extends Pair<F,F>{

	public CommutativePair(F first, F last) {
		super(first, last);
	}
	
	public boolean equals(Object other){
		if(other==null)
			return false;
		if(other instanceof Pair){
			Pair op=(Pair)other;
			if((op.getFirst().equals(this.getFirst())&&op.getLast().equals(this.getLast()))
				||op.getLast().equals(this.getFirst()) &&op.getFirst().equals(this.getLast())){
				return true;
			}
			return false;
		}else{
			return false;
		}
	}

	/**
	 * Agrees with equals: the order of the components does not matter.
	 */
	public int hashCode(){
		return getFirst().hashCode()+getLast().hashCode();
	}

}
