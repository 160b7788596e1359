/*
 * Holds one value in a doubly linked chain of nodes, where a null next or previous link marks that
 * end of the chain, as hasNext and hasPrevious report.
 */
package de.daltalia.abstracttools.cursorlist;

// TODO: replace by athe generic LinkedList class
public class Cursor<T>{

	public Cursor( T data, Cursor<T> next, Cursor<T> previous ){
		this.data = data;
		this.next = next;
		this.previous = previous;
	}
	
	public T data;
	
	private Cursor<T> next;
	private Cursor<T> previous;
	
	public boolean hasNext(){
		if( next == null ){
			return false;
		} else {
			return true;
		}
	}
	
	public boolean hasPrevious(){
		if( previous == null ){
			return false;
		} else {
			return true;
		}
	}
	
	public Cursor<T> getNext() {
		return next;
	}



	public Cursor<T> getPrevious() {
		return previous;
	}



	/**
	 * Only this node's link changes, so the caller must also call setPrevious on n to keep both
	 * directions consistent.
	 */
	public void setNext(Cursor<T> n) {
		next = n;
	}
	
	public void setPrevious(Cursor<T> p) {
		previous = p;
	}
	
}
