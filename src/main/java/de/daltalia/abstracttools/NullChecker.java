/*
 * nullFree reports whether no argument is null, giving true for none; nullException throws
 * NullPointerException at the first null.
 */
package de.daltalia.abstracttools;

public class NullChecker {
	public static boolean nullFree(Object... o) {
		boolean good = true;
		
		for (Object a : o) {
			good = good && a != null;
		}
		
		return good;
	}

	public static void nullException(Object... o) {
		for (Object a : o) {
			if (a==null) throw new NullPointerException();
		}

	}
}
