/*
 * Self-typed arithmetic contract: every operation takes and returns the implementing type N, which
 * is Comparable to itself.
 */
package com.calvaren.jpip.math;

public interface Number<N extends Number<N>> extends Comparable<N> {

    N add(N n);

    N divide(N n);

    N multiply(N n);

    N subtract(N n);

    N abs();

    N increment();

    N decrement();

    N negate();

    N max(N n);

    N min(N n);

    N gcd(N n);

    int signum();

    boolean isZero();

    long value();
}
