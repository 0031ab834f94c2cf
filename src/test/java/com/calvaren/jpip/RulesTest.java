package com.calvaren.jpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static com.calvaren.jpip.PipTest.LONG;

import com.calvaren.jpip.math.LongInteger;
import com.calvaren.jpip.math.RationalNumber;
import com.calvaren.jpip.solution.PipSolution;

import org.junit.Test;

public class RulesTest {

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
	}

	@Test
	public void readMatrixRejectsBadTokens() {
		assertEquals(3, Util.readMatrix("[1 2 3]", 1, 3)[0][2]);
		try {
			Util.readMatrix("[1 x 3]", 1, 3);
			fail();
		} catch (RuntimeException ex) {
			assertEquals("readMatrix: token 'x' not valid LONG", ex.getMessage());
		}
		try {
			Util.readMatrix("[1 2]", 1, 3);
			fail();
		} catch (RuntimeException ex) {
			assertEquals("readMatrix: expecting more tokens", ex.getMessage());
		}
	}

	@Test
	public void solveNeedsInitialize() {
		try {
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
		assertEquals(0, solution.compareTo(PipTest.list(PipTest.vector(LONG, 1, 0))));
	}
}
