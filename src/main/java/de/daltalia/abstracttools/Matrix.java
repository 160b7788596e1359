/*
 * A growable table of Objects kept as a Vector of row Vectors, with null in unset cells. put
 * widens rows before columns, so rows added while there are no columns stay null until
 * setNumberOfColumns builds them. get never grows the table and throws outside its current size.
 */
package de.daltalia.abstracttools;

import java.util.Vector;

public class Matrix {
	private Vector data = new Vector();
	private int lineCount = 0;
	private int columnCount = 0;
	
	public int getLineCount() {
		return lineCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void put(int line, int column, Object o) {
		if (lineCount <= line)
			setNumberOfLines(line+1);
		
		if (columnCount <= column)
			setNumberOfColumns(column+1);

		Vector v = (Vector)data.get(line);
		
		v.set(column, o);
	}
	
	public Object get(int line, int column) {
		if (lineCount <= line || columnCount <= column)
			throw new ArrayIndexOutOfBoundsException("Illegal matrix position: ("+line+" , "+column+")");
		
		Vector v = (Vector)data.get(line);
		
		return v.get(column);		
	}
	
	/**
	 * Vector.setSize pads with null rows or cuts rows off. Example: put(2, 3, x) on an empty
	 * matrix makes three null rows here, and setNumberOfColumns then gives each of them four
	 * cells.
	 */
	public void setNumberOfLines(int m) {
		data.setSize(m);
		// new lines get as many columns as the existing ones
		if (columnCount > 0) {
			for (int i=0;i<data.size();i++)
				if (data.get(i) == null) {
					Vector v = new Vector(columnCount);
					v.setSize(columnCount);
					data.set(i, v);
				}
		}
		lineCount = m;
	}
	
	public void setNumberOfColumns(int n) {
		if (columnCount > 0) {
			for (int i=0;i<data.size();i++)
				((Vector)data.get(i)).setSize(n);
		}
		else {
			for (int i=0;i<data.size();i++) {
				Vector v = new Vector(n);
				v.setSize(n);
				data.set(i, v);
			}
		}
		
		columnCount = n;
	}
}
