package de.daltalia.abstracttools.algebra;

/**
 * <p>Mathematical vector representation with elements of a field.</p>
 * 
 *
 */
public class MathVector {

	private int dimension;
	private Field usedField;
	private FieldElement[] coord;


	/** 
	 * Creates a new mathematical vector of a given dimension from a vector of given
	 *  coordinates. 
	 * @param dim	Dimension of the new vector.
	 * @param coord	Vector of coordinates.
	 */
	public MathVector(int dim,FieldElement[] coord) {
		// Only the first dim entries are copied and extra ones are ignored. The field is taken
		// from coord[0] and stays null for an empty array.
		if (dim>coord.length)
			throw new IllegalArgumentException("The number of given coordinates is smaller than the given dimension.");
		if (coord.length>0)
			usedField = coord[0].getField();
		dimension = dim;
		this.coord = new FieldElement[dim];
		for(int i = 0;i<dim;i++)
			this.coord[i] = coord[i];
	}

	/**
	 * Creates a new null-vector, i.e., all coordinates are additive neutral elements.
	 * @param k		Underlying additive field.
	 * @param dim	Dimension of the new vector.
	 */
	public MathVector(Field k, int dim) {
		// Every coordinate refers to the same neutral instance.
		this.usedField = k;
		this.dimension = dim;
		this.coord = new FieldElement[dim];
		for (int i=0;i<dim;i++)
			coord[i] = (FieldElement) k.getAdditiveNeutral();
	}

	public Field getField() {
		return this.usedField;
	}
	
	/** Create a new vector from a vector of field elements. */
	public MathVector(FieldElement[] coord) {
		// The array is copied, so later changes to the caller's array do not reach the vector, but
		// the elements themselves are shared.
		this.dimension = coord.length;
		if (coord.length>0)
			usedField = coord[0].getField();
		this.coord = new FieldElement[dimension];
		for(int i = 0;i<dimension;i++)
			this.coord[i] = coord[i];
	}

	/** <p>Create a new MathVector of dimension two.</p>
	 * <p>Note: This method is very convenient to write vector functions with field elements as return type.</p> 
	 * @param x	
	 * @param y
	 * @return {@code new MathVector(coord)} where {@code coord[0]=x, coord[1]=y}.
	 */
	public MathVector(FieldElement x, FieldElement y) {
		// The field comes from x alone, and y is not checked against it.
		usedField = x.getField();
		coord = new FieldElement[2];
		coord[0] = x;
		coord[1] = y;
		dimension=2;
	}

	/** <p>Create a new MathVector of dimension three.</p>
	 * <p>Note: This method is very convenient to write vector functions with field elements as return type.</p> 
	 * @param x
	 * @param y
	 * @param z
	 * @return {@code new MathVector(coord)} where {@code coord[0]=x, coord[1]=y, coord[2]=z}.
	 */
	public MathVector(FieldElement x, FieldElement y, FieldElement z) {
		usedField = x.getField();
		coord = new FieldElement[3];
		coord[0] = x;
		coord[1] = y;
		coord[2] = z;
		dimension=3;
	}



	/** 
	 * <p>Create a real Vector from an array of doubles.</p>
	 * @param coord
	 * @return Vector v with v.get(i) = new RealNumber(coordinates[i])
	 */
	public static MathVector getRealVector(double[] coord) {
		FieldElement[] c = new FieldElement[coord.length];
		for (int i=0;i<coord.length;i++)
			c[i] = new RealNumber(coord[i]);
		return new MathVector(c);
	}
	
	/**
	 * Imaginary parts are zero but the coordinates are over ComplexField, e.g. {1, 2} gives (1, 2)
	 * over ComplexField, unlike getRealVector.
	 */
	public static MathVector getComplexVectorFromReals(double[] coord) {
		FieldElement[] c = new FieldElement[coord.length];
		for (int i=0;i<coord.length;i++)
			c[i] = new ComplexNumber(new RealNumber(coord[i]), new RealNumber(0));
		return new MathVector(c);
	}

	/** <p>Create a complex Vector from an array of doubles.</p>
	 * 
	 * @param coord
	 * @return	Vector v with v.get(i) = new ComplexNumber(coordinates[2*i],coordinates[2*i+1]).
	 * @throws IllegalArgumentException if {@code coord.length} is odd.
	 */
	public static MathVector getComplexVector(double[] coord) {
		// Consecutive pairs are (real, imaginary): {1, 2, 3, 4} gives (1+2i, 3+4i).
		if (coord.length%2!=0)
			throw new IllegalArgumentException("You need to specify an array with an even number of doubles.");
		FieldElement[] c = new FieldElement[coord.length/2];
		for (int i=0;i<coord.length/2;i++)
			c[i] = new ComplexNumber(new RealNumber(coord[2*i]),new RealNumber(coord[2*i+1]));
		return new MathVector(c);
	}

	/** <p>This method reads out an integer and changes it to a real vector of dimension {@code dimension}
	 * which coordinates correspond to the first bits of the integer.</p>
	 * <p>Note: The dimension should not be bigger than 31, which is the maximum number of bits in a signed word.</p>
	 * <p>Example: MathVector.getRealVector(5, 3) returns the vector (1,0,1).</p>
	 * 
	 * @param description
	 * @param dimension
	 * @return Vector v with v.get(i) = 1 if the j-th bit is 1, v.get(i) = 0 if the j-th bit is 0.
	 * @throws IllegalArgumentException("Illegal dimension if the given dimension is bigger than 31 or smaller than 0.") 
	 */
	public static MathVector getRealVector(int description, int dimension) {
		return getRealVector(readBits(description, dimension));
	}

	/** Like {@code getRealVector} but with an array of complex coordinates.
	 * 
	 * @param description
	 * @param dimension
	 * @return Vector v with v.get(i) = new ComplexNumber(1,0) if the j-th bit is 1, v.get(i) = new ComplexNumber(0,0) if the j-th bit is 0.
	 * @throws IllegalArgumentException("Illegal dimension if the given dimension is bigger than 31 or smaller than 0.") 
	 */
	public static MathVector getComplexVector(int description, int dimension) {
		return getComplexVectorFromReals(readBits(description, dimension));
	}

	/**
	 * Bit i goes to d[i], least significant first: (5, 3) gives (1,0,1) and (6, 3) gives (0,1,1).
	 * Higher bits are ignored. Capping the dimension at 31 keeps mask at most 1<<30, so the ">0"
	 * test never meets the sign bit.
	 */
	private static double[] readBits(int description, int dimension) {
		if (dimension>31 || dimension < 0)
			throw new IllegalArgumentException("Illegal dimension: "+dimension);
		double[] d = new double[dimension];
		int mask = 1;

		for (int i=0;i<dimension;i++) {
			if ((description&mask)>0)
				d[i]=1;
			else
				d[i]=0;
			mask = mask<<1;
		}
		return d;
	}
	

	/**  
	 * Multiply the vector by a number.
	 * @param s The FieldElement the vector will be multiplied with.
	 * @return {@code new MathVector(coord)} where {@code coord[i] = this.coord[i]*s}.
	 */
	public MathVector mult(FieldElement s) {
		// Each coordinate is the left operand, so its field performs the product.
		FieldElement[] c = new FieldElement[coord.length];
		for (int i=0;i<coord.length;i++) {
			c[i] = this.coord[i].mult(s);
		}
		return new MathVector(c);
	}

	/** Adds two vectors.
	 * @throws IllegalArgumentException("Dimensions of the two vectors have to agree.") if the vectors have different dimensions.
	 * @return {@code new MathVector(coord)} where {@code coord[i] = this.coord[i].add(other.coord[i])}.
	 */
	public MathVector add(MathVector other) {
		if (other.dimension==this.dimension) {
			FieldElement c[] = new FieldElement[dimension];
			for (int i=0;i<dimension;i++) {
				c[i] = coord[i].add(other.coord[i]);
			}
			return new MathVector(c);
		} else throw new IllegalArgumentException("Dimensions of the two vectors have to agree.");
	}

	/**  Multiply the vector with another vector, e.g., (a1,a2,a3)*(b1,b2,b3) = (a1*b1,a2*b2,a3*b3).
	 * @param other
	 * @return {@code new MathVector(coord)} where {@code coord[i] = this.coord[i].mult(other.coord[i])}.
	 * @throws IllegalArgumentException("Dimensions of the two vectors have to agree.") if the two vector dimensions are different.
	 */
	public MathVector mult(MathVector other) {
		if (other.dimension==this.dimension) {
			FieldElement c[] = new FieldElement[dimension];
			for (int i=0;i<dimension;i++) {
				c[i] = coord[i].mult(other.coord[i]);
			}
			return new MathVector(c);
		} else throw new IllegalArgumentException("Dimensions of the two vectors have to agree.");
	}

	/** 
	 * Calculate the standard inner product of two vectors.
	 * @param other
	 * @return <br>{@code RingElement e = coord[0].mult(other.coord[0])}
	 * @return <br>{@code for (int i=1;i<dimension;i++) e = e.add(coord[i].mult(other.coord[i]))}
	 * @return <br>{@code return e}
	 * @throws IllegalArgumentException("Dimensions of the two vectors have to agree.") if the vectors have different dimensions.
	 */
	public FieldElement innerProduct(MathVector other) {
		// No conjugation is applied: (1,2)·(3,4) = 11 and (i)·(i) = −1. The sum starts from the
		// first product, so the dimension must be at least one.
		if (other.dimension==this.dimension) {
			FieldElement e;
			e = coord[0].mult(other.coord[0]);
			for (int i=1;i<dimension;i++) {
				e = e.add(coord[i].mult(other.coord[i]));
			}
			return e;
		} else throw new IllegalArgumentException("Dimensions of the two vectors have to agree.");
	}

	/**
	 * The index is i*other.dimension+j, e.g. (1,2)⊗(3,4) = (3,4,6,8). Any two dimensions may be
	 * combined.
	 */
	public MathVector tensorProduct(MathVector other) {
		FieldElement[] coord = new FieldElement[this.dimension*other.dimension];
		for (int i=0;i<dimension;i++) {
			for (int j=0;j<other.dimension;j++) {
				coord[i*other.dimension+j] = this.coord[i].mult(other.coord[j]);
			}
		}
		return new MathVector(coord);
	}

	/** 
	 * Get the i-th coordinate.
	 * @param i
	 * @throws IllegalArgumentException("Index %s is out of range (0-%s)" if i<0 or i>= dimension.
	 * @return the coordinate with index i.
	 */
	public FieldElement get(int i) {
		if (i<0 || i>=dimension)
			throw new IllegalArgumentException("Index "+i+" is out of range (0-"+(dimension-1)+").");
		return coord[i];
	}

	/**
	 * Sets the i-th coordinate to the given element.
	 * @param i	Index of the coordinate.
	 * @param e	New value of the coordinate.
	 * @throws IllegalArgumentException("Index %s is out of range (0-%s)" if i<0 or i>= dimension.
	 */
	public void set(int i, FieldElement e) {
		if (i<0||i>=dimension)
			throw new IllegalArgumentException("Index "+i+" is out of range (0-"+(dimension-1)+").");
		// Writes in place, and the stored field is not updated.
		coord[i] = e;
	}

	/** Get the dimension of the vector. */
	public int getDimension() {
		return dimension;
	}

	/** Get a copy of the coord. */
	public FieldElement[] getCoordinates() {
		// Shallow copy: the array is new, but the elements are shared.
		return coord.clone();
	}

	/**
	 * Builds the full Fourier matrix first, so this costs O(n²) operations.
	 */
	public MathVector fourierTransform() {
		return Matrix.getFourierTransformMatrix(dimension).mult(this);
	}


	public String toString() {
		String s = "(";
		for (int i=0;i<dimension;i++) {
			s +=coord[i];
			if (i<dimension-1) s+=", ";
		}
		s+=")";
		return s;
	}

}
