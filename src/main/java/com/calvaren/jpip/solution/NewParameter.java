/*
 * Records a new parameter as an integer index paired with a rational vector, printed as "newparm
 * <index> (div #<vector>)" within a PipSolution's output. Instances order first by index, then by
 * the vector's own ordering.
 */
package com.calvaren.jpip.solution;

import com.calvaren.jpip.math.IntegerNumber;
import com.calvaren.jpip.math.RationalVector;

public class NewParameter<N extends IntegerNumber<N>> implements Comparable<NewParameter<N>> {
	
	private int index;
	private RationalVector<N> parameters;

	public NewParameter(int index, RationalVector<N> parameters) {
		this.index = index;
		this.parameters = parameters;
	}

	public int getIndex() {
		return index;
	}
	public RationalVector<N> getParameters() {
		return parameters;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	public void setParameters(RationalVector<N> parameters) {
		this.parameters = parameters;
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append("newparm ").append(this.index)
			.append(" (div #")
			.append(this.parameters)
			.append(")").toString();
	}

	@Override
	public int compareTo(NewParameter<N> o) {
		// The index difference decides first: index 3 against index 5 gives -2, so the lower index
		// sorts earlier.
		int i = this.index - o.index;
		if (i != 0) return i;
		return this.parameters.compareTo(o.parameters);
	}
}
