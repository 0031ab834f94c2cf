/*
 * Checks edge-case rules that the solver relies on, using small hand-made values. It covers floor
 * and fraction of negative rationals, signed infinities, exact long powers, the ordering of
 * solutions, matrix parsing errors, the need to initialize before solving, and how the output
 * reader skips a block with no type word. Shared helpers and the long factory come from PipTest,
 * so both test classes build values the same way.
 */
package com.calvaren.jpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.calvaren.jpip.PipTest.LONG;

import com.calvaren.jpip.math.LongInteger;
import com.calvaren.jpip.math.RationalNumber;
import com.calvaren.jpip.math.RationalNumber.Infinity;
import com.calvaren.jpip.solution.PipQuast;
import com.calvaren.jpip.solution.PipSolution;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RulesTest {

	/**
	 * Builds a rational over the shared long factory so each case can be written as a plain
	 * numerator and denominator.
	 */
	static RationalNumber<LongInteger> rational(long num, long denom) {
		return new RationalNumber<LongInteger>(LONG, num, denom);
	}

	@Test
	public void floorAndFractionOfNegatives() {
		// -7/3 lies between -3 and -2: floor -3, and -7/3 - (-3) = 2/3.
		assertEquals(0, rational(-7, 3).getInteger().compareTo(rational(-3, 1)));
		assertEquals(0, rational(-7, 3).mod().compareTo(rational(2, 3)));
		// -7 = 3 * (-3) + 2, and gcd(-6, 4) = 2 whatever the signs.
		assertEquals(2, new LongInteger(-7).mod(new LongInteger(3)).value());
		assertEquals(2, new LongInteger(-6).gcd(new LongInteger(4)).value());
		assertEquals(2, new LongInteger(-6).gcd(new LongInteger(-4)).value());
		// 1/2 divided by -1 is -1/2: below 0, with floor -1.
		RationalNumber<LongInteger> half = rational(1, 2).divide(rational(-1, 1));
		assertTrue(half.compareTo(rational(0, 1)) < 0);
		assertEquals(-1, half.value());
	}

	@Test
	public void infinitiesKeepTheirSigns() {
		RationalNumber<LongInteger> plus = new RationalNumber<LongInteger>(LONG, Infinity.Positive);
		RationalNumber<LongInteger> minus = new RationalNumber<LongInteger>(LONG, Infinity.Negative);
		// Negating positive infinity must give negative infinity, not a finite value, so its
		// signum is -1.
		assertEquals(-1, plus.negate().signum());
		assertEquals(1, minus.abs().signum());
		// Negative infinity minus positive infinity stays negative rather than turning into an
		// undefined result.
		assertEquals(-1, minus.subtract(plus).signum());
	}

	@Test
	public void longPowIsExact() {
		// 3^39 = 4052555153018976267 lies beyond a double's 53 bits.
		assertEquals(4052555153018976267L, new LongInteger(3).pow(new LongInteger(39)).value());
	}

	@Test
	public void solutionOrderIsAntisymmetric() {
		// An empty solution, a list and quasts with a then-branch, an else-branch or neither: each
		// pair orders one way only.
		PipQuast<LongInteger> withThen = new PipQuast<LongInteger>(PipTest.vector(LONG, 1, 0));
		withThen.setThen(PipTest.list(PipTest.vector(LONG, 0, 1)));
		PipQuast<LongInteger> withElse = new PipQuast<LongInteger>(PipTest.vector(LONG, 1, 0));
		withElse.setElse(PipTest.list(PipTest.vector(LONG, 0, 1)));
		PipSolution<LongInteger> b = new PipSolution<LongInteger>();
		b.setSolution(withThen);
		PipSolution<LongInteger> c = new PipSolution<LongInteger>();
		c.setSolution(withElse);
		PipSolution<LongInteger> d = new PipSolution<LongInteger>();
		d.setSolution(new PipQuast<LongInteger>(PipTest.vector(LONG, 1, 0)));
		List<PipSolution<LongInteger>> all = Arrays.asList(new PipSolution<LongInteger>(), b, c, d,
				PipTest.list(PipTest.vector(LONG, 0, 1)));
		for (PipSolution<LongInteger> x : all) {
			for (PipSolution<LongInteger> y : all) {
				if (x != y) {
					// Only pairs of distinct objects are compared, so with five solutions this
					// checks 20 ordered pairs, each against its mirror.
					assertEquals(x + " / " + y, -Integer.signum(y.compareTo(x)), Integer.signum(x.compareTo(y)));
				}
			}
		}
	}

	@Test
	public void readMatrixRejectsBadTokens() {
		// The result is indexed by row then column, so "[1 2 3]" read as one row of three columns
		// gives 3 at [0][2].
		assertEquals(3, Util.readMatrix("[1 2 3]", 1, 3)[0][2]);
		try {
			Util.readMatrix("[1 x 3]", 1, 3);
			fail();
		} catch (RuntimeException ex) {
			// The error message quotes the offending token, here x.
			assertEquals("readMatrix: token 'x' not valid LONG", ex.getMessage());
		}
		try {
			Util.readMatrix("[1 2]", 1, 3);
			fail();
		} catch (RuntimeException ex) {
			// Two tokens cannot fill a 1 by 3 matrix, so parsing runs out of input and fails.
			assertEquals("readMatrix: expecting more tokens", ex.getMessage());
		}
	}

	@Test
	public void solveNeedsInitialize() {
		try {
			// A new Pip has no tables until initialize is called, so solve throws at once.
			new Pip<LongInteger>(LONG).solve();
			fail();
		} catch (RuntimeException ex) {
			assertEquals("Tables not initialized", ex.getMessage());
		}
	}

	@Test
	public void outputReaderDropsUntypedBlock() throws Exception {
		// "(junk)" has no type word, so the first solution is the list that follows: x = p.
		PipSolution<LongInteger> solution = PipTest.readResult("untyped.out");
		// The expected list holds one row, (1, 0): coefficient 1 on p and constant 0.
		assertEquals(0, solution.compareTo(PipTest.list(PipTest.vector(LONG, 1, 0))));
	}
}
