/*
 * Holds rational vector rows as one kind of SubSolution, appended through addRow or addAllRows and
 * kept in insertion order, which both printing and comparison depend on.
 */
package com.calvaren.jpip.solution;

import com.calvaren.jpip.math.IntegerNumber;
import com.calvaren.jpip.math.RationalVector;

import java.util.ArrayList;
import java.util.List;

public class PipList<N extends IntegerNumber<N>> extends SubSolution<N> {
	protected ArrayList<RationalVector<N>> list;

	public PipList() {
		this.list = new ArrayList<RationalVector<N>>();
	}
	public List<RationalVector<N>> getList() {
		return list;
	}
	public void addRow(RationalVector<N> row) {
		this.list.add(row);
	}
	public void addAllRows(List<RationalVector<N>> rows) {
		this.list.addAll(rows);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("(");
		buf.append("\n");
		// The "list" header appears only when there is at least one row, so an empty list prints
		// just the parentheses.
		if (this.list.size() > 0) {
			buf.append("list \n");
		}
		for (RationalVector<N> row : this.list) {
			buf.append("#");
			buf.append(row);
			buf.append("\n");
		}
		buf.append("\n)");
		return buf.toString();
	}

	@Override
	public int compareTo(SubSolution<N> o) {
		if (o instanceof PipList) {
			PipList<N> s2 = (PipList<N>) o;
			// Shorter lists order first, and lists of equal length compare row by row in order.
			int l = this.list.size() - s2.list.size();
			if (l != 0) return l;
			for (int i = 0; i < this.list.size(); i++) {
				int c = this.list.get(i).compareTo(s2.list.get(i));
				if (c != 0) return c;
			}
			return 0;
		} else {
			return -1;
		}
	}
}
