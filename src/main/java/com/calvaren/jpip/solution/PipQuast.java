/*
 * Represents a conditional node: a condition vector with a then branch and an else branch, each a
 * PipSolution that starts empty. When PipSolution.simplify calls simplify here, it recurses into
 * both branches, so empty quasts are pruned from the bottom up. Printing writes the condition
 * after "if #", then each branch in turn, or "()" for an empty one.
 */
package com.calvaren.jpip.solution;

import com.calvaren.jpip.math.IntegerNumber;
import com.calvaren.jpip.math.RationalVector;

public class PipQuast<N extends IntegerNumber<N>> extends SubSolution<N> {

	protected RationalVector<N> condition;
	protected PipSolution<N> thenNode;
	protected PipSolution<N> elseNode;

	public PipQuast(RationalVector<N> condition) {
		this.condition = condition;
		// Both branches start as empty PipSolution objects rather than null, so hasSolution,
		// simplify, toString and compareTo can call into them without null checks.
		this.thenNode = new PipSolution<N>();
		this.elseNode = new PipSolution<N>();
	}

	public RationalVector<N> getCondition() {
		return condition;
	}
	public PipSolution<N> getThen() {
		return thenNode;
	}
	public void setThen(PipSolution<N> thenNode) {
		this.thenNode = thenNode;
	}
	public PipSolution<N> getElse() {
		return elseNode;
	}
	public void setElse(PipSolution<N> elseNode) {
		this.elseNode = elseNode;
	}

	/**
	 * True when either branch still carries a solution. Only with both branches empty does
	 * PipSolution.simplify drop this node.
	 */
	public boolean hasSolution() {
		if (thenNode.hasSolution() || elseNode.hasSolution()) return true;
		return false;
	}
	/**
	 * Each branch is simplified before the parent PipSolution checks hasSolution, so a quast whose
	 * nested quasts all collapse becomes empty as well.
	 */
	public void simplify() {
		this.thenNode.simplify();
		this.elseNode.simplify();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(\n");
		builder.append("if #");
		builder.append(this.condition);
		builder.append("\n");
		if (this.thenNode.hasSolution()) {
			builder.append(this.thenNode);
			builder.append("\n");
		} else {
			builder.append("()\n");
		}
		if (this.elseNode.hasSolution()) {
			builder.append(this.elseNode);
		} else {
			builder.append("()");
		}
		builder.append("\n)\n");
		
		return builder.toString();
	}

	@Override
	public int compareTo(SubSolution<N> o) {
		if (o instanceof PipQuast) {
			PipQuast<N> q2 = (PipQuast<N>) o;
			// Ordering compares the condition first, then the then branch, then the else branch;
			// for a branch present on both sides, only its solution is compared, not its new
			// parameters.
			int i_c = this.condition.compareTo(q2.condition);
			if (i_c!=0) return i_c;
			// A branch present on one side only orders that side after the other.
			if (this.thenNode.hasSolution()!=q2.thenNode.hasSolution()) return this.thenNode.hasSolution() ? 1 : -1;
			if (this.thenNode.hasSolution()) {
				int i_f = this.thenNode.getSolution().compareTo(q2.thenNode.getSolution());
				if (i_f!=0) return i_f;
			}
			if (this.elseNode.hasSolution()!=q2.elseNode.hasSolution()) return this.elseNode.hasSolution() ? 1 : -1;
			if (this.elseNode.hasSolution()) {
				int i_f = this.elseNode.getSolution().compareTo(q2.elseNode.getSolution());
				if (i_f!=0) return i_f;
			}
			return 0;	
		} else {
			// A list orders before any quast, as PipList.compareTo has it.
			return 1;
		}
	}
}
