package de.daltalia.abstracttools;

import java.util.LinkedList;

public class ClassUtils {
	/**
	 * Matches simple names only, and only interfaces that c declares directly.
	 */
	public static boolean classHasInterface(Class c, String interfaceName){
		for(Class intfce:c.getInterfaces())
			if(intfce.getSimpleName().equals(interfaceName))
				return true;
		return false;
	}
	
	/**
	 * Returns null for an empty list.
	 */
	public static Class getLowestClass(LinkedList<Class> l){
		if(l.size()==0)
			return null;
		BinaryRelation relation = new BinaryRelation() {
			public boolean inRelation(Object a, Object b) {
				if (a instanceof Class && b instanceof Class) {
					return ClassUtils.isSuccessor((Class)a, (Class)b);
				} else {
					return false;
				}
		     }
		};
		return (Class) ListUtils.getSmallestElement(l,relation);
	}

	/**
	 * Checks whether the list contains a c' (an ancestor or direct) such that c is an ancestor of c'
	 * @param c The Class
	 * @param l The List of Classes
	 */
	public static boolean hasPredecessorClassInList(Class c, LinkedList<Class> l){
		for(Class other:l){
			if(isAncestor(c,other))
				return true;
		}
		return false;
	}
	
	/**
	 * Walks c2's superclass chain, c2 included, looking for c1, so isAncestor(Number, Integer)
	 * and isAncestor(Object, Integer) are true.
	 */
	public static boolean isAncestor(Class c1, Class c2){
		if(c2.equals(c1))
			return true;
		Class superClass=c2.getSuperclass();
		if(superClass==null)
			return false;
		return isAncestor(c1,superClass);
	}
		
	public static boolean isSuccessor(Class c1, Class c2){
		return isAncestor(c2,c1);
	}
	
	public static boolean isSuperClass(Class c1, Class c2){
		return c2.getSuperclass().equals(c1);
	}
	
	/**
	 * Order is c's declared interfaces, then c, then the same for each superclass. Duplicates are
	 * kept, and interfaces' own superinterfaces are not followed.
	 */
	public static LinkedList<Class> getAllInterfacesAndSuperClasses(Class c){
		LinkedList l=ListUtils.addArrayToList(new LinkedList(),
				c.getInterfaces());
		l.add(c);
		Class superClass=c.getSuperclass();
		if(superClass!=null)
			l.addAll(getAllInterfacesAndSuperClasses(superClass));
		return l;
	}
	
	/**
	 * Counts superclass steps between the two classes in either argument order, e.g. Integer and
	 * Number give 1. Unrelated classes give -1, and so does an interface, which is no superclass.
	 */
	public static int getSuccessorDistance(Class c1, Class c2){
		if(c1.isAssignableFrom(c2)){
			Class c3=c2;
			c2=c1;
			c1=c3;
		}else if(!c2.isAssignableFrom(c1)){
			return -1;
		}
		int count=0;
		while(c1!=null && !c1.equals(c2)){
			c1=c1.getSuperclass();
			count++;
		}
		return c1==null ? -1 : count;
	}

	/**
	 * Climbs c1's superclasses until one accepts c2, e.g. Integer and Double give Number. An
	 * interface c1 has no superclass, so the climb starts at Object.
	 */
	public static Class getLowestCommonSuper(Class c1, Class c2){
		if(c1.isAssignableFrom(c2))
			return c1;
		if(c2.isAssignableFrom(c1))
			return c2;
		Class c = c1.isInterface() ? Object.class : c1.getSuperclass();
		while(!c.isAssignableFrom(c2))
			c=c.getSuperclass();
		return c;
		
	}
	
}
