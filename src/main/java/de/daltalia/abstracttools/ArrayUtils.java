/*
 * Static helpers for Object arrays: tail copies, swaps, list copying, null removal, a minimum
 * search, concatenation, index permutation, and a heap sort driven by a BinaryRelation. heapSort
 * builds the heap in a new array with generateHeap, so the input is only read while building. It
 * then moves the heap root into the input slot by slot and sifts the replacement root down with
 * sort. sort and generateHeap swap a parent with a child whenever inRelation(child, parent) holds,
 * so the relation decides which element is taken first.
 */
package de.daltalia.abstracttools;

import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.ListIterator;

public class ArrayUtils {

	/**
	 * Copies from index to the end into a new array, e.g. length 5 and index 2 give three
	 * elements; an index at or past the end gives null, not an empty array.
	 */
	public static Object[] getTail(Object[] a, int index){
		if(index>=a.length)
			return null;
		Object[] b=new Object[a.length-index];
		for(int i=index;i<a.length;i++)
			b[i-index]=a[i];
		return b;
		
	}
	
	public static void heapSort(Object[] a, BinaryRelation r){
		// The heap lives in b, so a can be overwritten position by position as roots are taken.
		Object[] b=generateHeap(a,r);
		for(int i=0;i<a.length;i++){
			a[i]=b[0];
			// The last live heap element replaces the taken root, and the heap shrinks by one,
			// e.g. length 4 and i=0 sift within indices 0 to 2.
			b[0]=b[b.length-i-1];
			sort(b,r,0,b.length-i-2);
		}
	}
	
	public static void heapSort(Comparable[] a){
		heapSort(a,BinaryRelation.getLTOERelationForComparables());
	}
	
	
	public static void exchangeElements(Object[] a, int i, int j){
		Object c=a[i];
		a[i]=a[j];
		a[j]=c;
	}
	
	private static Object[] generateHeap(Object[] a, BinaryRelation r){
		Object b[]=new Object[a.length];
		// Copies the back half unchanged, since those are leaves: for length 5 that is indices 2
		// to 4, three elements; parents 1 and then 0 are added by the loop, deepest first.
		System.arraycopy(a, a.length/2, b, a.length/2, a.length/2+a.length%2);
		for(int i=a.length/2-1;i>=0;i--){
			b[i]=a[i];
			// The left child 2i+1 always exists, because i is at most length/2-1.
			if(r.inRelation(b[2*i+1], b[i])){
				ArrayUtils.exchangeElements(b,i,2*i+1);
				sort(b,r,2*i+1,b.length-1);
			}
			// An even length leaves the last parent without a right child, hence the bound check.
			if((2*i+2)<b.length&&(r.inRelation(b[2*i+2], b[i]))){
				ArrayUtils.exchangeElements(b,i,2*i+2);
				sort(b,r,2*i+2,b.length-1);
			}
		}
		return b;
	}
	
	/**
	 * Sifts the element at index wrong down the heap that ends at index last.
	 */
	private static void sort(Object[] a, BinaryRelation r, int wrong, int last){
		// Of two children, the left one is compared with the parent only when the relation ranks
		// it before the right one; otherwise the right one is. A parent with only a left child is
		// the last parent, so after a swap the child is a leaf and no further sifting is needed.
		if((2*wrong+1)<=last){
			if((2*wrong+2)<=last){
				if(r.inRelation(a[2*wrong+1], a[2*wrong+2])){
					if(r.inRelation(a[2*wrong+1], a[wrong])){
						ArrayUtils.exchangeElements(a, wrong, 2*wrong+1);
						sort(a,r,2*wrong+1,last);
					}
				}else{
					if(r.inRelation(a[2*wrong+2], a[wrong])){
						ArrayUtils.exchangeElements(a, wrong, 2*wrong+2);
						sort(a,r,2*wrong+2,last);					
					}
				}
			}else{
				if(r.inRelation(a[2*wrong+1], a[wrong])){
					ArrayUtils.exchangeElements(a, wrong, 2*wrong+1);																		
				}
			}
		}
	}
	
	/**
	 * Writes the list in order starting at first; if it is longer than the space left, an
	 * ArrayIndexOutOfBoundsException follows after the fitting part is written.
	 */
	public static void fillListIntoArray(Object[] a, LinkedList l, int first){
		ListIterator iter=l.listIterator(0);
		int i=first;
		while(iter.hasNext()){
			a[i]=iter.next();
			i++;
		}
	}
	
	/**
	 * Counts nulls first to size the result exactly, then copies the non-null elements in their
	 * original order.
	 */
	public static Object[] removeNullObjects(Object[] a){
		int count=0;
		for(int i=0;i<a.length;i++)
			if(a[i]==null)
				count++;
		Object[] b=new Object[a.length-count];
		int j=0;
		for(int i=0;i<a.length;i++){
			if(a[i]!=null){
				b[j]=a[i];
				j++;
			}
		}
		return b;
	}

	public static Object getSmallestElement(Object[] a, BinaryRelation r){
		if(a.length>0){
			Object smallest=a[0];
			for(int i=1;i<a.length;i++){
				// A later element replaces the candidate whenever the relation holds, so with
				// less-or-equal, equal minima at indices 1 and 3 return the one at 3. An empty
				// array gives null.
				if(r.inRelation(a[i],smallest))
					smallest=a[i];
			}
			return smallest;
		}else{
			return null;
		}
	}
	
	public static Object getSmallestElement(Comparable[] a){
		return getSmallestElement(a,BinaryRelation.getLTOERelationForComparables());
	}

	/**
	 * A null or empty side returns a clone of the other, keeping its array type.
	 */
	public static Object[] concatenate(Object[] a, Object[] b){
		if(a==null)
			return b.clone();
		if(b==null)
			return a.clone();
		if(a.length==0)
			return b.clone();
		if(b.length==0)
			return a.clone();
		// Otherwise the component type comes from the first elements' classes, e.g. Integer and
		// Double give a Number[] result.
		Class ca=a[0].getClass();
		Class cb=b[0].getClass();
		Class c=ClassUtils.getLowestCommonSuper(ca,cb);
		Object[] r=(Object[]) Array.newInstance(c, a.length+b.length);
		for(int i=0;i<a.length;i++)
			r[i]=a[i];
		for(int i=0;i<b.length;i++)
			r[a.length+i]=b[i];
		return r;
	}
	
	public static void permute(Object[] a, Object[] b, Permutation p){
		if(a.length>b.length)
			throw new RuntimeException("The size of the b array has to be at least as large as that of the a array.");
		// Staging in c lets b be a itself: permute(x, x, p) reads every original before any write.
		Object[] c=new Object[a.length];
		for(int i=0;i<a.length;i++)
			c[i]=a[p.permute(i)];
		for(int i=0;i<a.length;i++)
			b[i]=c[i];
	}
	
	public static void permute(byte[] a, byte[] b, Permutation p){
		if(a.length>b.length)
			throw new RuntimeException("The size of the b array has to be at least as large as that of the a array.");
		byte[] c=new byte[a.length];
		for(int i=0;i<a.length;i++)
			c[i]=a[p.permute(i)];
		for(int i=0;i<a.length;i++)
			b[i]=c[i];
	}
	
}
