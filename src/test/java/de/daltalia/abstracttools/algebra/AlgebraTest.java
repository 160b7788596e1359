/*
 * Checks the algebra types by value and by printed form: complex and real arithmetic, vectors and
 * their Fourier transform, matrices with RealNumber entries and with doubles, polynomials, the
 * statistics helpers and the Cantor pairing. Each test builds small inputs by hand, so every
 * expected number can be traced from the arguments. Printed forms are compared as strings, which
 * fixes rounding and formatting as well as values.
 */
package de.daltalia.abstracttools.algebra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import de.daltalia.abstracttools.BinaryRelation;
import de.daltalia.abstracttools.MathUtils;
import de.daltalia.abstracttools.algebra.polynomials.ComplexPolynomial;
import de.daltalia.abstracttools.algebra.polynomials.Polynomial;
import de.daltalia.abstracttools.algebra.polynomials.RealPolynomial;
import de.daltalia.abstracttools.statistics.Statistics;

class AlgebraTest {
	@Test
	void complexAndRealArithmetic() {
		final ComplexNumber z = new ComplexNumber(1, 2);
		// (1+2i)^2 = 1 + 4i + 4i^2 = -3 + 4i.
		assertEquals(new ComplexNumber(-3, 4), z.mult(z));
		// 1/(1+2i) = (1-2i)/(1^2+2^2) = (1-2i)/5 = 0.2 - 0.4i.
		assertEquals(new ComplexNumber(0.2, -0.4), z.getMultiplicativeInverse());
		// |3+4i| = sqrt(9+16) = 5, printed with no decimal part.
		assertEquals("5", new ComplexNumber(3, 4).getAbsoluteValue().toString());
		assertEquals(new RealNumber(1.5), new RealNumber(3).div(new RealNumber(2)));
		// Math.PI is not exact, yet the result must print as plain "-1", so no tiny imaginary
		// residue may show in the printed form.
		assertEquals("-1", ComplexField.exp(0, Math.PI).toString());
		assertEquals("(2 + 1i)", new ComplexNumber(2, 1).toString());
		// no exponent to cut off
		assertEquals("(12345678.5 + 1i)", new ComplexNumber(12345678.5, 1).toString());
		assertEquals("20000000", new RealNumber(2e7).toString(3));
		// With three places, 0.0005 is expected to print as "0.000": the zero places are kept
		// here, while the 2e7 case above prints no decimals at all.
		assertEquals("0.000", new RealNumber(0.0005).toString(3));
	}

	@Test
	void vectorsAndTheirFourierTransform() {
		// For both vector kinds the expected output matches the three low bits of 5 (binary 101).
		assertEquals("(1, 0, 1)", MathVector.getComplexVector(5, 3).toString());
		assertEquals("(1, 0, 1)", MathVector.getRealVector(5, 3).toString());
		final MathVector v = MathVector.getRealVector(new double[] { 1, 2 });
		// (1,2)·(1,2) = 1 + 4 = 5.
		assertEquals(new RealNumber(5), v.innerProduct(v));
		assertEquals("(2, 4)", v.add(v).toString());
		final MathVector f = MathVector.getComplexVectorFromReals(new double[] { 1, 1 }).fourierTransform();
		// The expected (1.414, 0) is consistent with (1+1)/sqrt(2) and (1-1)/sqrt(2), that is, a
		// transform scaled by 1/sqrt(n) and printed with three decimals.
		assertEquals("(1.414, 0)", f.toString());
	}

	@Test
	void matricesOverAFieldMultiplyAcrossShapes() {
		final Matrix a = new Matrix(2, 3);
		final Matrix b = new Matrix(3, 4);
		// One double loop fills both matrices. The entries a[i][j] = i+j are set only where i<2
		// and j<3. Every entry of b is set explicitly, with ones where i == j, so b's last column
		// is all zeros.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				if (j < 3 && i < 2) {
					a.set(i, j, new RealNumber(i + j));
				}
				b.set(i, j, new RealNumber(i == j ? 1 : 0));
			}
		}
		final Matrix p = a.mult(b);
		// Row 1 of a is (1,2,3); b keeps these in columns 0 to 2, so entry 2 is 3, and entry 3
		// comes from b's zero column.
		assertEquals(new RealNumber(3), p.getLine(1).get(2));
		assertEquals(new RealNumber(0), p.getLine(1).get(3));
		// Row 1 of a times (0,1,1) is 2 + 3 = 5.
		assertEquals(new RealNumber(5), a.mult(MathVector.getRealVector(new double[] { 0, 1, 1 })).get(1));
	}

	@Test
	void doubleMatrices() {
		final de.daltalia.abstracttools.linalg.Matrix m = new de.daltalia.abstracttools.linalg.Matrix(new double[][] { { 3, 4 }, { 0, 0 } });
		// Row (3,4) with argument 2 gives 5, and row (-3,4) with argument 1 gives 3+4 = 7, which
		// is consistent with the second argument choosing the p of a p-norm.
		assertEquals(5.0, m.normOfRow(0, 2), 1e-12);
		assertEquals(7.0, new de.daltalia.abstracttools.linalg.Matrix(new double[][] { { -3, 4 } }).normOfRow(0, 1), 1e-12);
		// The double[] constructor is used as a right factor, so it must give a column of two. Row
		// 0 times it is 3 + 4 = 7.
		final de.daltalia.abstracttools.linalg.Matrix p = m.mult(new de.daltalia.abstracttools.linalg.Matrix(new double[] { 1, 1 }));
		assertEquals(7.0, p.get(0, 0), 1e-12);
		// (m+m)*0.5 + m = 2m, so entry (0,0) is 2*3 = 6.
		assertEquals(6.0, m.add(m).mult(0.5).add(m).get(0, 0), 1e-12);
	}

	@Test
	void polynomials() {
		final RealPolynomial p = new RealPolynomial(1, 1);
		// pot returns a type that must be cast back to Polynomial.
		final Polynomial sq = (Polynomial) p.pot(2);
		// Coefficients are given lowest degree first. (1+x)^2 prints in ascending powers, and
		// coefficients of 1 are left out.
		assertEquals("1 + 2*x + x^2", sq.toString());
		// 1 + 2*2 + 2^2 = 9.
		assertEquals(new RealNumber(9), sq.eval(new RealNumber(2)));
		// (1 + 2x + x^2) + (2 + x) = 3 + 3x + x^2.
		assertEquals("3 + 3*x + x^2", sq.add(new RealPolynomial(2, 1)).toString());
		assertEquals("0", new RealPolynomial(0).toString());
		// A zero result of subtraction prints as "0" too, not as an empty string.
		assertEquals("0", p.sub(p).toString());
		final ComplexPolynomial c = new ComplexPolynomial(new RealPolynomial(1, 1));
		// The coefficients (1,1) give (1+1, 1-1) = (2,0) forward and (2,0)/2 = (1,0) inverse,
		// which is consistent with only the inverse dividing by n.
		assertEquals("(2, 0)", c.fourierTransform().toString());
		assertEquals("(1, 0)", c.inverseFourierTransform().toString());
	}

	@Test
	void statistics() {
		final List<Double> l = List.of(1.0, 4.0, 2.5);
		// The maximum is taken under the less-than relation for Comparables.
		assertEquals(4.0, Statistics.getMaximum(l, BinaryRelation.getLTRelationForComparables()));
		// The lambda turns each element into the number to add: 1 + 4 + 2.5 = 7.5, and 7.5/3 =
		// 2.5.
		assertEquals(7.5, Statistics.getSum(l, o -> (Double) o), 1e-12);
		assertEquals(2.5, Statistics.getAverage(l, o -> (Double) o), 1e-12);
	}

	@Test
	void cantorPairingIsOneToOne() {
		// Every pair in 0..39 x 0..39 must map to a different integer. A false result from add
		// means a collision, and the message names the pair.
		final Set<Integer> seen = new HashSet<Integer>();
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 40; y++) {
				assertTrue(seen.add(MathUtils.cantor(x, y)), x + "," + y);
			}
		}
		// (1+2)(1+2+1)/2 + 2 = 6 + 2 = 8.
		assertEquals(8, MathUtils.cantor(1, 2));
	}
}
