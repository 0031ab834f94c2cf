/*
 * Common base that lets a PipSolution hold either a PipList or a PipQuast.
 */
package com.calvaren.jpip.solution;

import com.calvaren.jpip.math.IntegerNumber;

public abstract class SubSolution<N extends IntegerNumber<N>> implements Comparable<SubSolution<N>> {

}
