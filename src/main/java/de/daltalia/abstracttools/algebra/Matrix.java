/*
 * Stores a matrix of field elements as data[line][column] and multiplies it with vectors and
 * matrices through inner products of its lines with MathVectors. Entries start as null until set,
 * or until the static factories fill them with the unitary Fourier matrix or a ±1/√(2^n) matrix
 * indexed by bit vectors.
 */
package de.daltalia.abstracttools.algebra;

import de.daltalia.abstracttools.StringUtils;

public class Matrix {
	
	private int lineDim;
	private int columnDim;
	/**
	 * mult and toString call methods on every entry, so all entries must be set before either is
	 * used.
	 */
	private FieldElement data[][];
	
	public Matrix(int lineCount, int columnCount) {
		lineDim = lineCount;
		columnDim = columnCount;
		data = new FieldElement[lineDim][columnDim];
	}
	
	/**
	 * Sets the data of a line.
	 * 
	 * @param lineData	The specified line data.
	 * @param lineIndex	The line index.
	 */
	public void setLine(FieldElement[] lineData, int lineIndex) {
		if (lineIndex<0||lineIndex>=lineDim)
			throw new IllegalArgumentException("Line index "+lineIndex+" is invalid for this matrix that has "+lineDim+" lines.");
		// A longer array is accepted, and only its first columnDim entries are used.
		if (lineData.length<columnDim)
			throw new IllegalArgumentException("This matrix has "+columnDim+" columns. Hence the line data of size "+lineData.length+" is to small.");
		for (int j=0;j<columnDim;j++)
			data[lineIndex][j] = lineData[j];
	}
	
	/** Sets the data of a column. 
	 * 
	 * @param columnData	The specified column data.
	 * @param columnIndex	The column index.
	 */
	public void setColumn(FieldElement[] columnData, int columnIndex) {
		if (columnIndex<0||columnIndex>=columnDim)
			throw new IllegalArgumentException("Column index "+columnIndex+" is invalid for this matrix that has "+columnDim+" columns.");
		if (columnData.length<lineDim)
			throw new IllegalArgumentException("This matrix has "+lineDim+" lines. Hence the column data of size "+columnData.length+" is to small.");
		for (int j=0;j<lineDim;j++)
			data[j][columnIndex] = columnData[j];
	}
	
	public void set(int lineIndex, int colIndex, FieldElement e) {
		data[lineIndex][colIndex] = e;
	}
	
	/**
	 * getCoordinates returns a copy of the vector's array, so later set calls on the vector do not
	 * reach this matrix, though the elements are shared.
	 */
	public void setLine(MathVector v, int lineIndex) {
		setLine(v.getCoordinates(), lineIndex);
	}
	
	public void setColumn(MathVector v, int columnIndex) {
		setColumn(v.getCoordinates(), columnIndex);
	}
	
	public MathVector getLine(int lineIndex) {
		FieldElement[] c = new FieldElement[columnDim];
		for (int i=0;i<columnDim;i++)
			c[i] = data[lineIndex][i];
		return new MathVector(c);
	}
	
	public MathVector getColumn(int columnIndex) {
		FieldElement[] c = new FieldElement[lineDim];
		for (int i=0;i<lineDim;i++)
			c[i] = data[i][columnIndex];
		return new MathVector(c);
	}
	
	/**
	 * Entry i is the inner product of line i with v, e.g. [[1,2],[3,4]]·(1,1) = (3,7).
	 */
	public MathVector mult(MathVector v) {
		if (columnDim!=v.getDimension())
			throw new IllegalArgumentException("The dimension of the vector ("+v.getDimension()+") must be the same as the number of columns of the matrix ("+columnDim+").");
		FieldElement[] c = new FieldElement[lineDim];
		for (int i=0;i<lineDim;i++) {
			c[i] = this.getLine(i).innerProduct(v);
		}
		return new MathVector(c);
	}
	
	/**
	 * Entry (i,j) is line i of this times column j of other, so a 2x3 times a 3x4 gives a 2x4.
	 */
	public Matrix mult(Matrix other) {
		if (columnDim==other.lineDim) {
			Matrix product = new Matrix(lineDim,other.columnDim);
			for (int i=0;i<lineDim;i++) 
				for (int j=0;j<other.columnDim;j++) {
					product.data[i][j] = this.getLine(i).innerProduct(other.getColumn(j));
				}
			return product;
		} else
			throw new IllegalArgumentException("Cannot multiply a "+lineDim+"x"+columnDim+"-matrix with a "+other.lineDim+"x"+other.columnDim+"-matrix.");
	}
	
	/**
	 * Entry (i,j) is e^(−2πi·ij/n)/√n, so for n = 2 the matrix is [[1,1],[1,−1]]/√2, and for n = 4
	 * entry (1,1) is −i/2.
	 */
	public static Matrix getFourierTransformMatrix(int dimension) {
		Matrix m = new Matrix(dimension, dimension);
		ComplexNumber f = new ComplexNumber(new RealNumber(1/Math.sqrt(dimension)),new RealNumber(0)); 
		for (int i=0;i<dimension;i++) {
			for (int j=0;j<dimension;j++) {
				m.data[i][j] = (f.mult(ComplexField.exp( new ComplexNumber(new RealNumber(0), new RealNumber((-2)*Math.PI*i*j/dimension) ) ) ));				
			}
		}
		return m;
	}
	
	/**
	 * Each index below p = 2^n becomes an n-entry 0/1 vector of its bits; the entry is −1/√p when
	 * the two vectors share exactly one set bit and +1/√p otherwise, e.g. n = 2, i = 3, j = 1
	 * gives −1/2.
	 */
	public static Matrix getAltFourierTransformMatrix(int n) {
		if (n<=31&&n>=0) {
			int p = 1<<n;
			Matrix m = new Matrix(p,p);
			RealNumber fakt = new RealNumber(1/Math.sqrt(p));
			for (int i=0;i<p;i++) {
				MathVector c = MathVector.getRealVector(i, n);
				for (int j=0;j<p;j++) {
					MathVector v = MathVector.getRealVector(j, n);
					RealNumber rn = (RealNumber)v.innerProduct(c);
					if (rn.getValue()==1)
						rn = (RealNumber) rn.getAdditiveInverse();
					else
						rn = RealNumber.MULTIPLICATIVE_NEUTRAL;
					rn = (RealNumber) rn.mult(fakt);
					m.set(i, j, rn);
				}
			}
			return m;
		} else
			throw new IllegalArgumentException("n has to be between 0 and 31. Got: "+n);
	}
	
	/**
	 * The first pass finds the widest string per column, and the second pads each entry on the
	 * right to that width; every line, the last included, ends with a newline.
	 */
	public String toString() {
		String s = "";
		int[] maxLength = new int[columnDim];
		for (int i=0;i<columnDim; i++)
			maxLength[i] = 0;
		for (int i=0;i<lineDim; i++)
			for (int j=0;j<columnDim; j++) {
				String t = data[i][j].toString();
				if (t.length()>maxLength[j])
					maxLength[j] = t.length();
			}
		for (int i=0;i<lineDim; i++) {
			for (int j=0;j<columnDim; j++) {
				String t = data[i][j].toString();
				if (t.length()<maxLength[j])
					t=t+StringUtils.getSpaces(maxLength[j]-t.length());
				s+=t;
				if (j<columnDim-1) 
					s+=", ";
			}
			if (i<lineDim)
				s+="\n";
		}
		return s;


	}
	
	
	
}
