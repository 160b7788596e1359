/*
 * Wraps a row-major double[row][column] array as an n x m matrix. mult and add check dimensions,
 * fill a fresh array and return a new Matrix, while set writes into the held array in place.
 * Column count is read from row 0, so every method expects at least one row.
 */
package de.daltalia.abstracttools.linalg;

import de.daltalia.abstracttools.StringUtils;

/**
 * Class representing Matrices.
 * n x m-Matrix: n Rows (from 0 to n-1)
 * 				 m Columns (0 to m-1)
 */
public class Matrix {	

	private double[][] values;
	/**
	 * Keeps the given array itself, so later changes to it and calls to set are seen on both
	 * sides.
	 */
	public Matrix(double[][] values){
		this.values = values;
	}
	
	/**
	 * Builds an n x 1 column matrix, e.g. {1,2} gives rows (1) and (2).
	 */
	public Matrix(double[] vector){
		values = new double[vector.length][1];
		for(int i=0; i<vector.length; i++)
			values[i][0] = vector[i];
	}
	
	public int getFromDimension(){
		return values[0].length;
	}
	
	public int getToDimension(){
		return values.length;
	}
	
	public int getRowCount(){
		return getToDimension();
	}
	
	public int getColumnCount(){
		return getFromDimension();
	}
	
	/**
	 * Multiply this matrix with the provided matrix and return result.
	 */
	public Matrix mult(Matrix m){
		double[][] n = new double[getRowCount()][m.getColumnCount()];
		
		if(getColumnCount() != m.getRowCount())
			throw new IllegalArgumentException("Matrices "+this+" and "+m+" are not compatible for multiplication.");
		
		
		// Entry (i,j) is the dot product of row i here with column j of m, so a 2x3 times a 3x1
		// gives a 2x1.
		for(int i=0; i<getRowCount(); i++){
			for(int j=0; j<m.getColumnCount(); j++){				
				double r = 0;			
				for(int k=0; k<getColumnCount(); k++){
					r += values[i][k] * m.values[k][j];
				}
				n[i][j] = r;			
			}
		}
		
		return new Matrix(n);
	}
	
	public Matrix mult(double s){
		double[][] n = new double[getRowCount()][getColumnCount()];
		
		for(int i=0; i<getRowCount(); i++){
			for(int j=0; j<getColumnCount(); j++){				
				n[i][j] = values[i][j] * s;
			}
		}
		return new Matrix(n);
	}
	
	public Matrix add(Matrix m){
		double[][] n = new double[getRowCount()][getColumnCount()];		
		if(getRowCount() != m.getRowCount() || getColumnCount() != m.getColumnCount())
			throw new IllegalArgumentException("Matrices "+this+" and "+m+" are not compatible for addition.");		
		
		for(int i=0; i<getRowCount(); i++)
			for(int j=0; j<getColumnCount(); j++)

					n[i][j] = values[i][j] + m.values[i][j];				

		return new Matrix(n);
	}
	
	public double get(int row, int column){
		return values[row][column];
	}
	
	public void set(int row, int column, double v){
		values[row][column] = v;
	}
	
	public double[] getRow(int row){
		double[] v = new double[getColumnCount()];
		for(int i=0; i<getColumnCount(); i++)
			v[i] = values[row][i];		
		return v;
	}
	
	public double[] getColumn(int c){
		double[] v = new double[getRowCount()];
		for(int i=0; i<getRowCount(); i++)
			v[i] = values[i][c];
		return v;
	}
	
	/**
	 * Sums |x|^k over the row and takes the k-th root, e.g. row (3,4) with k=2 gives 25, then 5.
	 * The double cast keeps 1/k from integer division to 0.
	 */
	public double normOfRow(int row, int k){
		double s = 0.0;
		for(int i=0; i<getColumnCount(); i++)
			s += Math.pow(Math.abs(values[row][i]), k);
		return Math.pow(s, 1/((double) k));
	}	

	/**
	 * Pads every entry to the width of the longest printed value so the columns line up.
	 */
	public String toString(){
		String s = "\n";
		int m = 0;
		for(int i=0; i<getRowCount(); i++)
			for(int j=0; j<getColumnCount(); j++){
				int l = Double.toString(values[i][j]).length();
				if(l>m)
					m = l;
			}
		for(int i=0; i<getRowCount(); i++){
			for(int j=0; j<getColumnCount(); j++)
				s += StringUtils.padToLength(Double.toString(values[i][j]),m)+" ";
			s += "\n";
		}
		return s;
	}	
}
