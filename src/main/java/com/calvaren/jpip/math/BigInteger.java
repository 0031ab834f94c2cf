/*
 * Wraps a java.math.BigInteger so arbitrary-precision integers can be used through the generic
 * IntegerNumber and Number types. Each operation delegates to the wrapped value and returns a new
 * wrapper. No method reassigns the field after construction, so instances behave as immutable
 * values.
 */
package com.calvaren.jpip.math;

public class BigInteger extends IntegerNumber<BigInteger> {

    private java.math.BigInteger number;

    public BigInteger() {
        number = java.math.BigInteger.ZERO;
    }

    public BigInteger(BigInteger n) {
        number = n.number;
    }

    public BigInteger(java.math.BigInteger n) {
        number = n;
    }

    public BigInteger(long n) {
        number = java.math.BigInteger.valueOf(n);
    }

    /**
     * longValue keeps only the low 64 bits, so values outside the long range come back truncated;
     * for example 2^64 + 5 yields 5.
     */
    public long value() {
        return number.longValue();
    }

    public int compareTo(BigInteger o) {
        return number.compareTo(o.number);
    }

    public BigInteger abs() {
        return new BigInteger(number.abs());
    }

    public BigInteger add(BigInteger n) {
        return new BigInteger(number.add(n.number));
    }

    public BigInteger divide(BigInteger n) {
        return new BigInteger(number.divide(n.number));
    }

    /**
     * The quotient rounds toward zero and the remainder takes the dividend's sign, so -7 and 2
     * give [-3, -1]; a zero divisor throws ArithmeticException.
     */
    public BigInteger[] divideAndRemainder(BigInteger n) {
        BigInteger[] result = new BigInteger[2];
        java.math.BigInteger[] parts;

        parts = number.divideAndRemainder(n.number);

        result[0] = new BigInteger(parts[0]);
        result[1] = new BigInteger(parts[1]);

        return result;
    }

    public BigInteger gcd(BigInteger n) {
        return new BigInteger(number.gcd(n.number));
    }

    public BigInteger max(BigInteger n) {
        return new BigInteger(number.max(n.number));
    }

    public BigInteger min(BigInteger n) {
        return new BigInteger(number.min(n.number));
    }

    /**
     * Unlike remainder, the result is never negative: -7 mod 2 is 1 here but -1 from remainder.
     * java.math.BigInteger throws ArithmeticException unless the modulus is positive.
     */
    public BigInteger mod(BigInteger n) {
        return new BigInteger(number.mod(n.number));
    }

    public BigInteger multiply(BigInteger n) {
        return new BigInteger(number.multiply(n.number));
    }

    /**
     * Only the exponent's low 32 bits are used via intValue, and a negative exponent throws
     * ArithmeticException.
     */
    public BigInteger pow(BigInteger n) {
        return new BigInteger(number.pow(n.number.intValue()));
    }

    public BigInteger remainder(BigInteger n) {
        return new BigInteger(number.remainder(n.number));
    }

    public int signum() {
        return number.signum();
    }

    public BigInteger subtract(BigInteger n) {
        return new BigInteger(number.subtract(n.number));
    }

    public boolean isZero() {
        if (number.compareTo(java.math.BigInteger.ZERO) == 0)
            return true;
        return false;
    }

    public String toString() {
        return number.toString();
    }

    public BigInteger negate() {
        return new BigInteger(number.negate());
    }


    public BigInteger increment() {
        return new BigInteger(number.add(java.math.BigInteger.ONE));
    }

    public BigInteger decrement() {
        return new BigInteger(number.subtract(java.math.BigInteger.ONE));
}

}
