/*
 * Wraps one optional SubSolution, either a list or a quast, together with the new parameters
 * introduced at that point, and serves as the branch type inside PipQuast. New parameters are
 * appended in order and printed one per line, before the solution or "()". simplify prunes emptied
 * quasts, and compareTo orders by parameters first, then by solution.
 */
package com.calvaren.jpip.solution;

import com.calvaren.jpip.math.IntegerNumber;

import java.util.ArrayList;
import java.util.List;

public class PipSolution<N extends IntegerNumber<N>> implements Comparable<PipSolution<N>> {
	protected SubSolution<N> solution;
	protected List<NewParameter<N>> parameters;

	public PipSolution() {
		// A null solution marks this node as empty, and hasSolution, simplify, toString and
		// compareTo all test for it.
		this.solution = null;
		this.parameters = new ArrayList<NewParameter<N>>();
	}

	public void setSolution(SubSolution<N> soln) {
		this.solution = soln;
	}
	public void addNewParameter(NewParameter<N> parameter) {
		this.parameters.add(parameter);
	}

	public List<NewParameter<N>> getParameters() {
		return parameters;
	}
	public SubSolution<N> getSolution() {
		return this.solution;
	}

	public boolean hasSolution() {
		if (this.solution!=null) return true;
		return false;
	}
	/**
	 * A quast whose then and else branches are both empty after its own simplify is removed,
	 * leaving this node empty.
	 */
	public void simplify() {
		if (this.solution!=null && this.solution instanceof PipQuast) {
			PipQuast<N> quast = (PipQuast<N>) this.solution;
			quast.simplify();
			if (!quast.hasSolution()) this.solution = null;
		}
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		if (parameters.size()>0) {
			for (NewParameter<N> parameter : parameters) {
				buf.append(parameter);
				buf.append("\n");
			}
		}
		if (solution != null) {
			buf.append(solution.toString());
		} else {
			buf.append("()");
		}
		return buf.toString();
	}

	@Override
	public int compareTo(PipSolution<N> s2) {
		// A node with more new parameters sorts later, and equal counts compare parameter by
		// parameter in insertion order.
		int size = this.parameters.size()-s2.parameters.size();
		if (size!=0) return size;
		for (int i = 0; i < this.parameters.size(); i++) {
			int p = this.parameters.get(i).compareTo(s2.parameters.get(i));
			if (p!=0) return p;
		}
		int thisAbsent = this.solution==null ? -1 : 0;
		int otherAbsent = s2.solution==null ? -1 : 0;
		// Exactly one side empty: the empty side orders first.
		if (thisAbsent-otherAbsent!=0) return thisAbsent-otherAbsent;
		// A non-null solution here means the other side is non-null too, because the case where
		// exactly one side is empty has already returned.
		if (this.solution!=null) return this.solution.compareTo(s2.solution);
		return 0;
	}
}
