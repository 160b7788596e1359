package de.daltalia.abstracttools.tables;

/**
 * A function mapping Objects to a new range.
 */
public abstract class GeneralFunction<T> {
 
	public abstract T compute(Object... objs);
	
	
	/**
	 * Joins the toString of each argument in order. No arguments give an empty string, and a null
	 * argument throws.
	 */
	public static GeneralFunction stringConcatinator() {
		return new GeneralFunction(){

			@Override
			public Object compute(Object... objs) {
				String s = "";
				for(Object o : objs) {
					s += o.toString();
				}
				return s;
			}
			
		};
	}
	
}
