/*
 * Converts between long and integer type N so generic code can build constants.
 */
package com.calvaren.jpip.math;

public interface NumberFactory<N extends IntegerNumber<N>> {

    N fromLong(long n);

    long toLong(N n);
}
