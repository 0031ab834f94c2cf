/*
 * Solves parametric linear programs, integer or rational, by pivoting a tableau whose columns are
 * the variables, then the constant, then the parameters, next to a context tableau that bounds the
 * parameters. initialize turns constraint matrices into tableau form, and solve or
 * solveRecursively then runs findSolution. findSolution either reads the solution from the first
 * nVar rows, adds integer cuts, or meets a row whose sign depends on the parameters. In that last
 * case it builds two child solvers whose contexts hold the condition and its negation, and each
 * child writes into the then or else node of a PipQuast. In iterative mode the children go onto
 * the solver stack that the root drains. compaTest decides row signs by running nested feasibility
 * solves over the context.
 */
package com.calvaren.jpip;

import com.calvaren.jpip.math.IntegerNumber;
import com.calvaren.jpip.math.NumberFactory;
import com.calvaren.jpip.math.RationalNumber;
import com.calvaren.jpip.math.RationalVector;
import com.calvaren.jpip.solution.NewParameter;
import com.calvaren.jpip.solution.PipList;
import com.calvaren.jpip.solution.PipQuast;
import com.calvaren.jpip.solution.PipSolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;


public class Pip<N extends IntegerNumber<N>> {

	private static Logger logger = Logger.getLogger(Pip.class.getName());
	/**
	 * When true, initialize simplifies both tableaus, findSolution adds cuts, and split conditions
	 * get their constant rounded with getInteger.
	 */
	private boolean integerSolution = true;
	private boolean initialized = false;
	/**
	 * Set only when maximize made initialize append a big-parameter column, which is then dropped
	 * from reported solutions, conditions and new parameters.
	 */
	private boolean removeBigParm = false;
	private boolean negateSolution = false;
	protected int nVar;
	protected int nParm;
	protected int nIneq;
	protected int nContext;
	/**
	 * Tableau column index of the big parameter, or -1 for none; bigparm - nVar - 1 is its index
	 * among the parameters.
	 */
	protected int bigparm = -1;
	
	protected NumberFactory<N> factory;
	protected Tableau<N> table;
	protected Tableau<N> context;
	protected PipSolution<N> solution;
	
	/**
	 * In iterative mode the root and every child share one stack; each constructor starts by
	 * pushing its own instance.
	 */
	protected Stack<Pip<N>> solverStack;

	public Pip(NumberFactory<N> factory) {
		this.factory = factory;
		solverStack = new Stack<Pip<N>>();
		solverStack.push(this);
	}
	
	/**
	 * Child solver for one branch of a split: copies the parent's sizes and flags, takes the given
	 * tableaus, and shares the parent's factory.
	 */
	public Pip(Pip<N> parent, Tableau<N> table, Tableau<N> context) {
		this(parent.factory, table, context, 
			 parent.nVar, parent.nParm, parent.bigparm);
		integerSolution = parent.integerSolution;
		removeBigParm = parent.removeBigParm;
		negateSolution = parent.negateSolution;
	}

    public Pip(NumberFactory<N> factory, Tableau<N> table, Tableau<N> context, 
           int nVar, int nParm) {
        this(factory, table, context, nVar, nParm, -1);
    }
    
    public Pip(NumberFactory<N> factory, Tableau<N> table, Tableau<N> context, 
               int nVar, int nParm, int bigparm) {

        // Delegating to this(factory) pushes this solver onto a new stack, so calling solve on it
        // handles this solver first.
        this(factory);
        
        this.table = table;
        this.nVar = nVar;
        this.nParm = nParm;
        this.nIneq = table.getHeight();
        this.bigparm = bigparm;
        
        // With a null context the field stays null and nContext is 0.
        if (context != null) {
            this.context = context;
            this.nContext = context.getHeight();
        }
        else this.nContext = 0;
        
        initialized = true;
        
    }

	public void setIntegerSolution(boolean b) {
		integerSolution = b;
	}
	
	
	/**
	 * Pops solvers until the stack is empty; each findSolution(false) may push two children, so a
	 * split tree is walked depth-first without recursion.
	 */
	public PipSolution<N> solve() {

    	if (!initialized) throw new RuntimeException("Tables not initialized");

		// Only the root gets a fresh PipSolution; children write into quast nodes already attached
		// to it, so the returned object holds the whole tree.
		solution = new PipSolution<N>();
		
		while (solverStack.size() > 0) {
			Pip<N> pip = solverStack.pop();
			pip.findSolution(false);
		}
		
		return solution;
		
	}

	
	/**
	 * Same result as solve, but findSolution calls the children directly instead of pushing them
	 * onto the stack.
	 */
	public PipSolution<N> solveRecursively() {
			
    	if (!initialized) throw new RuntimeException("Tables not initialized");

		solution = new PipSolution<N>();
		findSolution(true);
		return solution;
	}
	
	
	private void setSolver(Stack<Pip<N>> solver) {
		this.solverStack = solver;
	}

	private void setSolution(PipSolution<N> solution) {
		this.solution = solution;
	}

	
	public void initialize(List<List<RationalNumber<N>>> constraint, int nVar,
			int nParm, boolean maximize) {
		initialize(constraint, null, nVar, nParm, -1, maximize);
	}

	public void initialize(List<List<RationalNumber<N>>> constraint, int nVar,
			int nParm, int bigparm, boolean maximize) {
		initialize(constraint, null, nVar, nParm, bigparm, maximize);
	}

	public void initialize(List<List<RationalNumber<N>>> constraint,
			List<List<RationalNumber<N>>> context, int nVar, int nParm, boolean maximize) {
		initialize(constraint, context, nVar, nParm, -1, maximize);
	}

	public void initialize(List<List<RationalNumber<N>>> constraint,
			List<List<RationalNumber<N>>> lcontext, int nV, int nP, int bg,
			boolean maximize) {

		// The stored parameter count is one less than nP.
		nVar = nV;
		nParm = nP - 1;
		bigparm = bg;

		int shift = 0;
		// Maximizing sets shift 1, which negates the variable coefficients, and adds a big
		// parameter when none is given; for example, rows of 6 entries give bigparm 5 and one more
		// parameter.
		if (maximize) {
			negateSolution = true;
			shift = 1;
			if (bigparm == -1) {
				bigparm = constraint.get(0).size() - 1;
				removeBigParm = true;
				nParm++;
				logger.debug("BigParm: " + bigparm);
			}
		}

		List<List<RationalNumber<N>>> newConstraint = Matrix2Tableau(constraint, nVar,
				nParm, shift, bigparm);

		nIneq = newConstraint.size();
		logger.debug("New Constaint: " + newConstraint);
		
		table = new Tableau<N>(factory, nVar, nParm, nIneq, bigparm, newConstraint);
		if (lcontext != null && lcontext.size() > 0) {
			// The context is converted with its parameters as the variables and no parameters, so
			// the big-parameter index is shifted down by nVar + 1 into parameter space.
			List<List<RationalNumber<N>>> newContext = Matrix2Tableau(lcontext, nParm, 0,
					shift, bigparm - nVar - 1);
			nContext = newContext.size();
			logger.debug("New Context: " + newContext);
			context = new Tableau<N>(factory, nParm, 0, nContext, newContext);
		}
		else nContext = 0;

		// Later steps copy and extend the context, so an empty one is built when none was given.
		if (context == null) context = new Tableau<N>(factory, nParm, 0);

		if (integerSolution) {
			table.simplify(nVar);
			context.simplify(nParm);
		}

		table.addUnitRows();
		context.sortRows();

		initialized = true;
	}

	
	/**
	 * Pivots on the first row flagged Minus, which is known negative, and returns false when no
	 * such row exists.
	 */
	private boolean tryPivot() throws NoSolutionException {
		int pivi = table.findRowWithFlag(Row.Minus);
		if (pivi >= 0) {
			int pivj = table.getPivotColumn(pivi);
			if (pivj < 0) {
				throw new NoSolutionException(
						"No pivot: \n" + table);
			}
			logger.info("Pivot: [" + pivi + ", " + pivj + "]");
			table.pivot(pivi, pivj);
			logger.trace(table);
			return true;
		}
		return false;
	}


	/**
	 * Pivots until no row is flagged Minus, then re-tests signs. A row left Critic or Unknown has a
	 * sign that depends on the parameters, so the loop exits and splits on it. Otherwise the
	 * tableau gives the solution, possibly after added cuts.
	 */
	private void findSolution(boolean recursive) {
		
		// Rows are sorted once before the loop starts.
		table.sortRows();
		logger.debug("Table:");
		logger.debug(table);
		logger.debug("Context:");
		logger.debug(context);

		PipList<N> newSolution = new PipList<N>();

		int pivi;
		try {
			while (true) {
				logger.info("Start For");

				// Order each round: pivot any Minus row, then examCoef, then compaTest, retrying
				// the pivot after each step so that a row newly marked Minus is handled before any
				// split or readout.
				if (tryPivot()) continue;

				logger.info("Exam Coeff");
				table.examCoef();
				logger.info(table);
				if (tryPivot()) continue;


				compaTest();
				logger.debug(table);
				if (tryPivot()) continue;
				// pivi survives the loop and selects the row that the code after the loop splits
				// on.
				if ((pivi = table.findRowWithFlag(Row.Critic)) >= 0) {
					break;
				}
				if (((pivi = table.findRowWithFlag(Row.Unknown)) >= 0)) {
					break;
				}
				logger.info("Solution found: ");
				if (integerSolution && !table.hasIntegerSolution()) {
					// Result 1 means a cut row flagged Minus was added, so the loop re-pivots.
					// Result -1 means no integer point exists, so this branch is left without a
					// solution.
					int result = addCut(solution);
					if (result == -1) {
						logger.info("No Cutting solution.");
						return;
					} else if (result == 0) {
						logger.info("Integral Solution");
					} else {
						logger.info("Added Cut: ");
						logger.debug(table);
						continue;
					}
				}

				// Each variable row's constant vector, after rotateLeft, lists the parameter
				// coefficients first and the constant last, which gives that variable's value as
				// an affine function of the parameters.
				for (int i = 0; i < nVar; ++i) {
					Row<N> row = table.getRow(i);
					RationalVector<N> constant = row.getConstant();
					constant = constant.rotateLeft();
					logger.trace("Original Solution: " + constant);
					if (removeBigParm) { 
						// Example: nVar 2 and bigparm 5 remove element 2, the big parameter's
						// place among the parameters.
						constant.removeElement(bigparm - nVar - 1);
						logger.trace("BigParm Solution: " + constant);
					}
					if (negateSolution) {
						constant = constant.negate();
					}
					newSolution.addRow(constant);
				}

				solution.setSolution(newSolution);
				logger.debug(table);
				return;

			}
		} catch (NoSolutionException ex) {
			logger.info(ex.getMessage());
			return;
		}

		// The condition is the pivot row's constant vector divided by its gcd, then by the gcd of
		// its parameter coefficients. For example, integer 2p + 3 >= 0 divides by 2 and rounds 3/2
		// to 1, giving p + 1 >= 0, which holds for the same integers p.
		Row<N> pivotRow = table.getRow(pivi);
		RationalVector<N> constant = pivotRow.getConstant()
		    .rotateLeft();

		RationalNumber<N> gcd = constant.gcd();
		constant = constant.multiply(gcd.inverse());
		RationalVector<N> ifVector = constant.getNumerator();
		RationalNumber<N> comDenom = new RationalNumber<N>(factory, 0L);
		for (int i = 0; i < nParm; i++) {
			comDenom = comDenom.gcd(ifVector.get(i).abs());
		}
		// In rational mode the constant also enters the common divisor, so no rounding is needed.
		if (!integerSolution) {
			comDenom = comDenom.gcd(ifVector.get(nParm).abs());
		}
		for (int i = 0; i < nParm; i++) {
			RationalNumber<N> num = ifVector.get(i);
			num = num.divide(comDenom);
			ifVector.set(i, num);
		}
		RationalNumber<N> num = ifVector.get(nParm);
		num = num.divide(comDenom);
		if (integerSolution) {
			num = num.getInteger();
		}
		ifVector.set(nParm, num);

		logger.info("******************************************");
		logger.info("If : " + ifVector);

		PipQuast<N> ifSolution;
		// Only the condition stored in the quast drops the big parameter; the context rows keep
		// the full vector.
		if (removeBigParm) {
			RationalVector<N> condition = new RationalVector<N>(ifVector);
			logger.trace("bigparm: " + bigparm + " nVar: " + nVar);
			condition.removeElement(bigparm - nVar - 1);
			ifSolution = new PipQuast<N>(condition);
		} else {
			ifSolution = new PipQuast<N>(ifVector);
		}
		Tableau<N> newContext = new Tableau<N>(context);
		newContext.addRow(ifVector);

		// The flag is set on the shared pivot row just before each copy, so the then-copy sees the
		// row as nonnegative and the else-copy sees it as Minus.
		pivotRow.setFlag(Row.Plus);
		Tableau<N> tPlus = new Tableau<N>(table);
		Pip<N> pipPlus = new Pip<N>(this, tPlus, newContext);
		pipPlus.setSolution(ifSolution.getThen());
		if (recursive) {
			pipPlus.findSolution(recursive);
		}
		
		logger.info("************** Else **********************");
		newContext = new Tableau<N>(context);
		// Else branch: -ifVector - 1 >= 0, that is ifVector <= -1. For example, p - 3 becomes -p +
		// 2, so p <= 2. Flag Minus makes the child pivot on the row.
		ifVector = ifVector.negate();
		ifVector.set(nParm, ifVector.get(nParm).decrement());

		newContext.addRow(ifVector);		
		pivotRow.setFlag(Row.Minus);
		Tableau<N> tMinus = new Tableau<N>(table);
		Pip<N> pipMinus = new Pip<N>(this, tMinus, newContext);
		pipMinus.setSolution(ifSolution.getElse());
		if (recursive) {
			pipMinus.findSolution(recursive);
		}
		else {
			// Both children share this stack, and the plus child is pushed last so it is popped
			// and solved first.
			pipPlus.setSolver(solverStack);
			pipMinus.setSolver(solverStack);
			solverStack.push(pipMinus);
			solverStack.push(pipPlus);
		}
		// The quast is attached after the children are built; in recursive mode they have already
		// filled its then and else nodes.
		solution.setSolution(ifSolution);
		
        logger.info("******************************************");
	}

	
	/**
	 * Decides each undecided row (flag Critic or Unknown) with two feasibility solves over the
	 * parameters. One adds row >= 0 to the context (>= 1 when a variable coefficient is positive);
	 * the other adds row <= -1. Both feasible keeps the row undecided. Only minus marks it Minus
	 * and returns at once so it gets pivoted. Only plus marks it Plus, and neither marks it Zero.
	 */
	private void compaTest() {
		int height = table.getHeight();
		for (int r = 0; r < height; ++r) {
			Row<N> row = table.getRow(r);
			int flag = row.getFlag();
			if (flag == Row.Critic || flag == Row.Unknown) {
				boolean isCritic = true;
				// isCritic stays true only when no variable coefficient in the row is positive.
				for (int j = 0; j < nVar; ++j) {
					RationalNumber<N> num = row.get(j);
					if (num.signum() > 0) {
						isCritic = false;
						break;
					}
				}
				logger.info("CompaTest[" + r + "]");
				RationalVector<N> newRow = row.getConstant();
				newRow = newRow.rotateLeft();
				RationalNumber<N> gcd = newRow.gcd();
				// An all-zero vector has gcd zero, which is left unscaled so that inverse is never
				// taken of zero.
				if (!gcd.isZero()) {
					newRow = newRow.multiply(gcd.inverse());
				}
				RationalVector<N> plusRow = new RationalVector<N>(newRow);
				Tableau<N> tPlus = new Tableau<N>(context);
				if (!isCritic) {
					RationalNumber<N> num = plusRow.get(nParm);
					num = num.decrement();
					plusRow.set(nParm,num);
				}
				tPlus.addRow(plusRow);
				// Each copy becomes a fresh problem whose variables are the parameters, so solving
				// it only tests whether some parameter point satisfies the context plus the added
				// row.
				tPlus.clearFlags();
				tPlus.addUnitRows();
				tPlus.sortRows();
				logger.info("Solving Plus:");
				logger.info(tPlus);
				Pip<N> pipPlus = new Pip<N>(factory, tPlus, null, nParm, 0, bigparm);
				PipSolution<N> plusSoln = pipPlus.solveRecursively();
				boolean cPlus = plusSoln.hasSolution();
				logger.info("Result Plus: " + cPlus);
				logger.info(tPlus);

				Tableau<N> tMinus = new Tableau<N>(context);
				RationalVector<N> minusRow = newRow.negate();
				RationalNumber<N> num = minusRow.get(nParm);
				num = num.decrement();
				minusRow.set(nParm,num);
				tMinus.addRow(minusRow);
				tMinus.clearFlags();
				tMinus.addUnitRows();
				tMinus.sortRows();
				logger.info("Solving Minus:");
				logger.info(tMinus);
				Pip<N> pipMinus = new Pip<N>(factory, tMinus, null, nParm, 0, bigparm);
				PipSolution<N> minusSoln = pipMinus.solveRecursively();
				boolean cMinus = minusSoln.hasSolution();
				logger.info("Result Minus: " + cMinus);
				logger.info(tMinus);

				logger.info("CompaTest[" + r + "] +: " + cPlus + " -: " + cMinus);
				if (cPlus && cMinus) {
					// Critic moves to the next row, while Unknown falls out of the branch; either
					// way the row stays undecided and findSolution later splits on it.
					if (isCritic) {
						row.setFlag(Row.Critic);
						continue;
					} else {
						row.setFlag(Row.Unknown);
					}
				} else if (cMinus) {
					row.setFlag(Row.Minus);
					return;
				} else if (cPlus) {
					row.setFlag(Row.Plus);
					continue;
				} else {
					row.setFlag(Row.Zero);
				}
			}
		}
	}
	
	/**
	 * Returns true when some context row already defines parameter p as this cut's division: its
	 * column p equals the cut's divisor, its constant equals the cut's constant, it has zeros
	 * after column p, and it matches the cut's parameter coefficients before p.
	 */
	private boolean has_cut(int p, RationalVector<N> cut) {
		for (int row = 0; row < nContext; ++row) {
			if ((context.getRow(row).get(p).compareTo(cut.get(nVar + 1 + nParm)) == 0)
					&& (context.getRow(row).get(nParm).compareTo(cut.get(nVar)) == 0)) {
				int col;
				for (col = p + 1; col < nParm; ++col) {
					if (!context.getRow(row).get(col).isZero())
						break;
				}
				if (col < nParm)
					continue;
				for (col = 0; col < p; ++col) {
					if (context.getRow(row).get(col).compareTo(cut.get(nVar
							+ 1 + col)) != 0)
						break;
				}
				if (col < p)
					continue;
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks for an existing parameter p with context rows bounding it from both sides like the two
	 * rows add_parm writes, and returns p, or -1 if there is none. The cut layout is variables,
	 * then the constant at nVar, then the parameters, then the divisor at nVar + 1 + nParm. Every
	 * path restores the cut's constant before returning.
	 */
	private int find_parm(RationalVector<N> cut) {
		if (!cut.get(nVar + 1 + nParm - 1).isZero()) {
			return -1;
		}
		RationalNumber<N> x;
		x = cut.get(nVar);
		// The constant becomes c + d - 1, which matches the upper-bound row that add_parm writes.
		x = x.add(cut.get(nVar + 1 + nParm));
		x = x.decrement();
		cut.set(nVar, x);
		
		// Only trailing parameters with zero cut coefficients can be the defined parameter, so the
		// scan stops at the first nonzero one.
		for (int p = nParm - 1; p >= 0; --p) {
			if (!cut.get(nVar + 1 + p).isZero()) {
				break;
			}
			if (has_cut(p, cut)) {
				x = cut.get(nVar);
				x = x.increment();
				x = x.subtract(cut.get(nVar + 1 + nParm));
				cut.set(nVar, x);			

				// Negating the span from the constant to the divisor turns the cut into the
				// lower-bound row form -c, -a, -d, which is checked next and then negated back.
				for (int col = 0; col < 1 + nParm + 1; col++) {
					x = cut.get(nVar + col);
					x = x.negate();
					cut.set(nVar + col, x);
				}
				boolean found = has_cut(p, cut);
				
				for (int col = 0; col < 1 + nParm + 1; col++) {
					x = cut.get(nVar + col);
					x = x.negate();
					cut.set(nVar + col, x);
				}
				if (found) {
					return p;
				}

				x = cut.get(nVar);	
				x = x.add(cut.get(nVar + 1 + nParm));
				x = x.decrement();
				cut.set(nVar, x);							
			}
		}

		x = cut.get(nVar);	
		x = x.increment();
		x = x.subtract(cut.get(nVar + 1 + nParm));
		cut.set(nVar, x);							

		return -1;
	}

	/**
	 * Adds parameter q with d·q bounded by -a·p - c >= 0 and a·p + c + d - 1 >= 0. For example, a
	 * 1, c 0 and d 2 give -p - 2q >= 0 and p + 2q + 1 >= 0, so p 3 forces q -2, the floor of -3/2.
	 * newParm records the coefficients -a/d and -c/d.
	 */
	private void add_parm(RationalVector<N> cut, PipSolution<N> solution) {
		int j;
		RationalVector<N> newParm;

		newParm = new RationalVector<N>(0);
		RationalNumber<N> divisor = cut.get(nVar + 1 + nParm);
		RationalNumber<N> x;
		for (j = 0; j < nParm; ++j) {
			x = cut.get(nVar + 1 + j).negate();
			x = x.divide(divisor);
			newParm.addElement(x);
		}
		x = cut.get(nVar).negate();
		x = x.divide(divisor);
		newParm.addElement(x);
		logger.info("NewParm: " + newParm);
		int rank = nParm;
		if (removeBigParm) {
			newParm.removeElement(bigparm - nVar - 1);
			rank--;
		}
		NewParameter<N> newParameter = new NewParameter<N>(rank, newParm);
		solution.addNewParameter(newParameter);

		// The new column goes at index nParm, just before the context's constant column, and nParm
		// grows by one after both rows are added.
		context.insertNewColumn(nParm);
		Row<N> row = new Row<N>(factory, nParm + 1, nParm + 1);
		Row<N> row1 = new Row<N>(factory, nParm + 1, nParm + 1);
		for (j = 0; j < nParm; ++j) {
			x = cut.get(nVar + 1 + j);
			row.set(j, x.negate());
			row1.set(j, x);
		}
		x = cut.get(nVar + 1 + nParm);
		row.set(nParm, x.negate());
		row1.set(nParm, x);
		x = cut.get(nVar);
		row.set(nParm + 1, x.negate());
		x = x.decrement();
		row1.set(nParm + 1, x.add(cut.get(nVar + 1 + nParm)));
		context.addRow(row);
		context.addRow(row1);
		++nParm;
		nContext += 2;
		logger.info("enlarged context " + nParm + " x " + nContext + "\n");
	}

	/**
	 * Returns 0 when every flagged variable row is integral. Returns 1 after adding a cut row
	 * flagged Minus. Returns -1 when only the constant is fractional and no variable coefficient is
	 * positive.
	 */
	private int addCut(PipSolution<N> solution) {
		logger.info("Just Cut");
		int width = table.getWidth();
		for (int i = 0; i < nVar; ++i) {
			ArrayList<RationalNumber<N>> cutList = new ArrayList<RationalNumber<N>>(
					width);
			Row<N> row = table.getRow(i);
			// Unit rows and rows that are already integral give no cut.
			if (row.getFlag() == Row.Unit)
				continue;
			if (row.getVector().isInteger())
				continue;
			RationalNumber<N> D = row.getVector().gcd();
			RationalNumber<N> x;
			boolean ok_var = false;
			for (int j = 0; j < nVar; ++j) {
				// The variable parts keep mod of each coefficient; a positive one sets ok_var,
				// which decides whether a constant-only cut can exclude anything.
				x = row.get(j).mod();
				cutList.add(x);
				if (x.signum() > 0)
					ok_var = true;
			}
			// The constant and the parameter coefficients are negated, reduced with mod, and
			// negated again.
			x = row.get(nVar).negate();
			x = x.mod();
			x = x.negate();
			cutList.add(x);
			boolean ok_const = !x.isZero();
			boolean ok_parm = false;
			for (int j = nVar + 1; j < width; j++) {
				// The big parameter's coefficient is forced to zero, so cuts never depend on it.
				if (j == bigparm) {
					cutList.add(new RationalNumber<N>(factory, 0L));
				} else {
					x = row.get(j).negate();
					x = x.mod();
					x = x.negate();
					cutList.add(x);
					if (!x.isZero())
						ok_parm = true;
				}
			}
			RationalVector<N> cut = new RationalVector<N>(cutList);
			logger.info("[" + i + "]: " + ok_var + " " + ok_parm
					+ " " + ok_const);
			logger.info("New Cut: " + cut);

			// Fractional parameter parts need a parameter for the division: a new column in the
			// table, unless the context already defines it. A fractional constant alone gives a
			// plain cut row.
			if (ok_parm || ok_const) {
				if (!ok_parm) {
					if (ok_var) {
						logger.info("Case (d)");
						Row<N> newRow = new Row<N>(factory, cut, nVar);
						newRow.setFlag(Row.Minus);
						table.addRow(newRow);
						return 1;
					}  
					return -1;
				}

				logger.info("Case (e)");
				logger.info("nVar: " + nVar + " nParm: " + nParm);
				RationalNumber<N> div = D.inverse();

				logger.info("Cutting Context:");
				logger.info(context);
				// After scaling by 1/D, the divisor 1/D is appended at nVar + 1 + nParm, where
				// find_parm and add_parm read it.
				cut = cut.multiply(div);
				cut.addElement(div);
				int parm = find_parm(cut);
				if (parm == -1) {
					logger.info("Add Parm: " + parm);
					// The tableau gets its new column before add_parm raises nParm, so the
					// appended divisor lands in the new parameter's column.
					table.insertNewColumn();
					add_parm(cut, solution);
					logger.info("New Context:");
					logger.info(context);
				} else {
					// The parameter the context already defines takes the divisor in its own column.
					cut.set(nVar + 1 + parm, div);
					// The appended divisor is removed because the existing parameter's column now
					// carries it.
					cut.removeElement(nVar + 1 + nParm);
				}
				// Dividing by div undoes the 1/D scaling applied before the parameter lookup.
				cut = cut.divide(div);
				Row<N> newRow = new Row<N>(factory, cut, nVar);
				newRow.setFlag(Row.Minus);
				table.addRow(newRow);
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Output rows hold variables, then the constant, then parameters. With Shift nonzero the
	 * big-parameter column, appended when new, gets the sum of the variable coefficients. ctx is 1
	 * for a context (nParm 0) and turns shifting off; there the new big parameter's column is 0.
	 */
	private List<List<RationalNumber<N>>> Matrix2Tableau(List<List<RationalNumber<N>>> matrix,
			int nVar, int nParm, int Shift, int bigparm) {

		List<List<RationalNumber<N>>> p = new ArrayList<List<RationalNumber<N>>>();
		int j, k;

		RationalNumber<N> bignum = null, x;
		// Input rows hold a flag in column 0 (nonzero means inequality, zero means equality), then
		// the variables, then the parameters, with the constant last.
		int NbColumns = 0, NbRows = matrix.size();
		if (NbRows > 0)
			NbColumns = matrix.get(0).size();

		int ctx = nParm == 0 ? 1 : 0;
		int nb_columns = NbColumns - 1;
		// Example: 6 input columns (flag, 2 variables, 2 parameters, constant) with bigparm 5 and
		// ctx 0 give 5 > 4, so a new column is added and rows get 6 entries.
		boolean bignum_is_new = Shift != 0 && bigparm + ctx > NbColumns - 2;

		logger.info("bignum_is_new: " + bignum_is_new);

		if (bignum_is_new) {
			++nb_columns;
		}
		if (ctx > 0) {
			Shift = 0;
		}
		
		for (List<RationalNumber<N>> rowI : matrix) {

			List<RationalNumber<N>> currRow = new ArrayList<RationalNumber<N>>();
			p.add(currRow);
			if (Shift != 0) {
				bignum = new RationalNumber<N>(factory);
			}

			boolean inequality = !rowI.get(0).isZero();

			
			for (j = 0; j < nVar; ++j) {
				if (bignum_is_new && j == bigparm) {
					currRow.add(new RationalNumber<N>(factory));
					continue;
				}
				if (Shift != 0) {
					bignum = bignum.add(rowI.get(1 + j)); 
				}
				// Positive Shift negates the variable coefficients, while bignum sums the original
				// ones.
				if (Shift > 0) {
					currRow.add(rowI.get(1 + j).negate());
				} else {
					currRow.add(j, rowI.get(1 + j));
				}
			}
			currRow.add(rowI.get(NbColumns - 1));
			k = nVar + 1;
			// k walks the input parameters from column nVar + 1, and the new big-parameter index
			// is skipped so that its value is appended afterwards.
			for (j = nVar + 1; j < nb_columns; ++j) {
				if (bignum_is_new && j == bigparm)
					continue;
				currRow.add(rowI.get(k++));
			}
			if (Shift != 0) {
				if (Shift < 0) {
					bignum = bignum.negate();
				}
				if (bignum_is_new) {
					currRow.add(bignum);
				} else {
					x = currRow.get(bigparm).add(bignum);
					currRow.set(bigparm, x);
				}
			}
			// An equality row is also written negated, over nb_columns entries, so it becomes two
			// opposite inequalities.
			if (!inequality) {
				List<RationalNumber<N>> newRow = new ArrayList<RationalNumber<N>>();
				p.add(newRow);
				for (j = 0; j < nb_columns; ++j) {
					newRow.add(currRow.get(j).negate());
				}
   			}
		}
		
		return p;
	}

}
