package com.calvaren.jpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvaren.jpip.math.BigInteger;
import com.calvaren.jpip.math.BigIntegerFactory;
import com.calvaren.jpip.math.IntegerNumber;
import com.calvaren.jpip.math.LongFactory;
import com.calvaren.jpip.math.LongInteger;
import com.calvaren.jpip.math.NumberFactory;
import com.calvaren.jpip.math.RationalNumber;
import com.calvaren.jpip.math.RationalVector;
import com.calvaren.jpip.solution.NewParameter;
import com.calvaren.jpip.solution.PipList;
import com.calvaren.jpip.solution.PipQuast;
import com.calvaren.jpip.solution.PipSolution;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PipTest {

	static String resource(String name) {
		return PipTest.class.getResource("/" + name).getPath();
	}

	static PipSolution<LongInteger> readResult(String name) throws Exception {
		PipOutputReader reader = new PipOutputReader(resource(name));
		reader.read();
		return reader.parseResult();
	}

	static final LongFactory LONG = new LongFactory();

	static <N extends IntegerNumber<N>> RationalVector<N> vector(NumberFactory<N> f, long... values) {
		RationalVector<N> v = new RationalVector<N>(0);
		for (long value : values) {
			v.addElement(new RationalNumber<N>(f, value));
		}
		return v;
	}

	@SafeVarargs
	static <N extends IntegerNumber<N>> PipSolution<N> list(RationalVector<N>... rows) {
		PipList<N> list = new PipList<N>();
		for (RationalVector<N> row : rows) {
			list.addRow(row);
		}
		PipSolution<N> solution = new PipSolution<N>();
		solution.setSolution(list);
		return solution;
	}

	static Pip<LongInteger> initialized(long[][] rows, long[][] context, int nVar, int nParm,
			boolean maximize) {
		Pip<LongInteger> pip = new Pip<LongInteger>(LONG);
		pip.initialize(Util.convertRationalNumber(rows),
				context == null ? null : Util.convertRationalNumber(context), nVar, nParm, maximize);
		return pip;
	}

	@Test
	public void solvesFileToResultWithIfAndNewParameter() throws Exception {
		PipSolution<LongInteger> solution = Util.readPip(resource("split.dat")).solve();
		assertEquals(solution.toString(), 0, solution.compareTo(readResult("split.out")));
	}

	@Test
	public void solveRecursivelyMatchesSolve() throws Exception {
		PipSolution<LongInteger> iterative = Util.readPip(resource("split.dat")).solve();
		PipSolution<LongInteger> recursive = Util.readPip(resource("split.dat")).solveRecursively();
		assertTrue(recursive.getSolution() instanceof PipQuast);
		assertEquals(recursive.toString(), 0, recursive.compareTo(iterative));
	}

	@Test
	public void rationalModeGivesFractionalAnswer() throws Exception {
		// Over the rationals x = max(3, p/2): 3 while -p + 6 >= 0, p/2 beyond.
		Pip<LongInteger> pip = Util.readPip(resource("split.dat"));
		pip.setIntegerSolution(false);
		PipSolution<LongInteger> solution = pip.solve();
		PipQuast<LongInteger> expected = new PipQuast<LongInteger>(vector(LONG, -1, 6));
		expected.setThen(list(vector(LONG, 0, 3)));
		RationalVector<LongInteger> half = vector(LONG, 0, 0);
		half.set(0, new RationalNumber<LongInteger>(LONG, 1, 2));
		expected.setElse(list(half));
		PipSolution<LongInteger> whole = new PipSolution<LongInteger>();
		whole.setSolution(expected);
		assertEquals(solution.toString(), 0, solution.compareTo(whole));
	}

	@Test
	public void initializeMinimizesWithEqualityAndContext() {
		// x + y = p, y <= 2, context p >= 2: the least x is p - 2, leaving y = 2. Without the
		// context the answer would split on p <= 2.
		Pip<LongInteger> pip = initialized(new long[][] { { 0, 1, 1, -1, 0 }, { 1, 0, -1, 0, 2 } },
				new long[][] { { 1, 1, -2 } }, 2, 2, false);
		PipSolution<LongInteger> solution = pip.solve();
		assertEquals(solution.toString(), 0, solution.compareTo(list(vector(LONG, 1, -2), vector(LONG, 0, 2))));
	}

	@Test
	public void maximizeDropsTheAddedBigParameter() {
		// The largest x with x <= p is p: one parameter coefficient and the constant.
		Pip<LongInteger> pip = initialized(new long[][] { { 1, -1, 1, 0 } }, null, 1, 2, true);
		PipSolution<LongInteger> solution = pip.solve();
		assertEquals(solution.toString(), 0, solution.compareTo(list(vector(LONG, 1, 0))));
	}

	@Test
	public void maximizeKeepsContextAndGivenBigParameter() {
		// x <= 20 and x <= p under the context p <= 10: the largest x is p.
		Pip<LongInteger> pip = initialized(new long[][] { { 1, -1, 0, 20 }, { 1, -1, 1, 0 } },
				new long[][] { { 1, -1, 10 } }, 1, 2, true);
		PipSolution<LongInteger> solution = pip.solve();
		assertEquals(solution.toString(), 0, solution.compareTo(list(vector(LONG, 1, 0))));

		// x <= p with the big parameter M given at column 3: x = M - y, and the least y >= 0
		// with y + p - M >= 0 is M - p, reported negated as p - M.
		pip = new Pip<LongInteger>(LONG);
		pip.initialize(Util.convertRationalNumber(new long[][] { { 1, -1, 1, 0, 0 } }), 1, 3, 3, true);
		solution = pip.solve();
		assertEquals(solution.toString(), 0, solution.compareTo(list(vector(LONG, 1, -1, 0))));
	}

	@Test
	public void cutsReuseAKnownParameterAndFindNoFractionalPoint() {
		// 2x - p >= 0 and 2y - p >= 0: both are ceil(p/2) = p - q with q = floor(p/2), and the
		// second cut reuses q instead of adding a column that the context lacks.
		Pip<LongInteger> pip = initialized(new long[][] { { 1, 2, 0, -1, 0 }, { 1, 0, 2, -1, 0 } }, null, 2, 2, false);
		PipSolution<LongInteger> solution = pip.solve();
		PipSolution<LongInteger> expected = list(vector(LONG, 1, -1, 0), vector(LONG, 1, -1, 0));
		RationalVector<LongInteger> q = vector(LONG, 0, 0);
		q.set(0, new RationalNumber<LongInteger>(LONG, 1, 2));
		expected.addNewParameter(new NewParameter<LongInteger>(1, q));
		assertEquals(solution.toString(), 0, solution.compareTo(expected));

		// x - 1/2 = 0 has no integer point, though its rational one is 1/2.
		List<List<RationalNumber<LongInteger>>> rows = Util.convertRationalNumber(new long[][] { { 0, 1, 0 } });
		rows.get(0).set(2, new RationalNumber<LongInteger>(LONG, -1, 2));
		pip = new Pip<LongInteger>(LONG);
		pip.initialize(rows, 1, 1, false);
		solution = pip.solve();
		assertFalse(solution.toString(), solution.hasSolution());
	}

	@Test
	public void simplifyKeepsAnIfWithOneEmptyBranch() {
		// x <= p - 3: x = 0 while p - 3 >= 0, no solution below.
		PipSolution<LongInteger> solution = initialized(new long[][] { { 1, -1, 1, -3 } }, null, 1, 2, false).solve();
		solution.simplify();
		PipQuast<LongInteger> expected = new PipQuast<LongInteger>(vector(LONG, 1, -3));
		expected.setThen(list(vector(LONG, 0, 0)));
		PipSolution<LongInteger> whole = new PipSolution<LongInteger>();
		whole.setSolution(expected);
		assertEquals(solution.toString(), 0, solution.compareTo(whole));
	}

	@Test
	public void bigIntegerSolvesWhereLongOverflows() {
		// 5000000000 x >= p: x = ceil(p / 5000000000) = p - floor(4999999999 p / 5000000000).
		BigIntegerFactory f = new BigIntegerFactory();
		List<List<RationalNumber<BigInteger>>> rows = new ArrayList<List<RationalNumber<BigInteger>>>();
		rows.add(vector(f, 1, 5000000000L, -1, 0).getList());
		Pip<BigInteger> pip = new Pip<BigInteger>(f);
		pip.initialize(rows, 1, 2, false);
		PipSolution<BigInteger> solution = pip.solve();

		PipSolution<BigInteger> expected = list(vector(f, 1, -1, 0));
		RationalVector<BigInteger> q = vector(f, 0, 0);
		q.set(0, new RationalNumber<BigInteger>(f, 4999999999L, 5000000000L));
		expected.addNewParameter(new NewParameter<BigInteger>(1, q));
		assertEquals(solution.toString(), 0, solution.compareTo(expected));
	}

	@Test
	public void noSolutionIsEmpty() throws Exception {
		PipSolution<LongInteger> solution = Util.readPip(resource("empty.dat")).solve();
		assertFalse(solution.hasSolution());
		assertEquals(0, solution.compareTo(readResult("empty.out")));
	}

	@Test
	public void tableauSolveTellsFeasibleFromInfeasible() {
		// x - 3 >= 0 holds after a pivot; -x - 1 >= 0 has no pivot column for x >= 0.
		Tableau<LongInteger> feasible = new Tableau<LongInteger>(LONG, 1, 0, 1,
				Util.convertRationalNumber(new long[][] { { 1, -3 } }));
		feasible.addUnitRows();
		feasible.solve();
		assertTrue(feasible.hasSolution());

		Tableau<LongInteger> infeasible = new Tableau<LongInteger>(LONG, 1, 0, 1,
				Util.convertRationalNumber(new long[][] { { -1, -1 } }));
		infeasible.addUnitRows();
		infeasible.solve();
		assertFalse(infeasible.hasSolution());

		// Without unit rows the Minus row sits at index 0 and still gets its pivot.
		Tableau<LongInteger> first = new Tableau<LongInteger>(LONG, 1, 0, 1,
				Util.convertRationalNumber(new long[][] { { 1, -3 } }));
		first.solve();
		assertTrue(first.hasSolution());
	}
}
