/*
 * Implements the integer operations on one primitive long. Arithmetic follows Java long rules:
 * add, subtract, multiply, negate, increment and decrement wrap silently on overflow, while
 * divide, remainder and mod throw ArithmeticException on a zero divisor. Most methods return a new
 * LongInteger, but max and min return one of their operands.
 */
package com.calvaren.jpip.math;

public class LongInteger extends IntegerNumber<LongInteger> {

    private long number;

    public LongInteger() {
        number = 0L;
    }

    public LongInteger(LongInteger n) {
        number = n.number;
    }

    public LongInteger(long n) {
        number = n;
    }

    public long value() {
        return number;
    }

    public LongInteger abs() {
        return new LongInteger(Math.abs(this.number));
    }

    public LongInteger add(LongInteger n) {
        return new LongInteger(this.number + n.number);
    }

    public LongInteger divide(LongInteger n) {
        return new LongInteger(this.number / n.number);
    }

    /**
     * Gives a truncating quotient and a remainder carrying the dividend's sign, matching the
     * BigInteger version: -7 and 2 give [-3, -1].
     */
    public LongInteger[] divideAndRemainder(LongInteger n) {
        LongInteger[] result = new LongInteger[2];

        result[0] = divide(n);
        result[1] = remainder(n);

        return result;
    }

    /**
     * Euclid's algorithm by recursion, swapping operands each step until the second is zero:
     * 12.gcd(18) calls 18.gcd(12), then 12.gcd(6), then 6.gcd(0), returning 6. When n is zero on
     * the first call, this value comes back with its sign, so gcd(-4, 0) is -4.
     */
    public LongInteger gcd(LongInteger n) {

        if (n.number == 0L)
            return new LongInteger(this.number);

        return n.gcd(mod(n));
    }

    public LongInteger max(LongInteger n) {
        if (number > n.number)
            return this;
        return n;
    }

    public LongInteger min(LongInteger n) {
        if (number < n.number)
            return this;
        return n;
    }

    /**
     * Java's % takes the dividend's sign, so a negative result is shifted up by |n|, giving a
     * value in [0, |n|): -7 mod 3 is -1 + 3 = 2, and -7 mod -3 is also 2.
     */
    public LongInteger mod(LongInteger n) {

        long newN = number % n.number;
        if (newN < 0)
            newN = newN + Math.abs(n.number);

        return new LongInteger(newN);
    }

    public LongInteger multiply(LongInteger n) {
        return new LongInteger(number * n.number);
    }

    public LongInteger pow(LongInteger n) {
        // Exact, then cut to the low 64 bits as long arithmetic wraps. As in BigInteger, only the
        // low 32 bits of the exponent are used, and a negative exponent throws ArithmeticException.
        return new LongInteger(java.math.BigInteger.valueOf(number).pow((int) n.number).longValue());
    }

    public LongInteger remainder(LongInteger n) {
        return new LongInteger(this.number % n.number);
    }

    public int signum() {
        if (number < 0)
            return -1;
        else if (number > 0)
            return 1;

        return 0;
    }

    public LongInteger subtract(LongInteger n) {
        return new LongInteger(this.number - n.number);
    }

    public boolean isZero() {
        if (number == 0)
            return true;
        return false;
    }

    public LongInteger negate() {
        return new LongInteger(-number);
    }

    /**
     * Long.compare returns -1, 0 or 1 without the overflow that subtracting the two longs could
     * produce.
     */
    public int compareTo(LongInteger o) {
        return Long.compare(number, o.number);
    }

    public String toString() {
        return Long.toString(number);
    }

    public LongInteger increment() {
        return new LongInteger(number + 1);
    }

    public LongInteger decrement() {
        return new LongInteger(number - 1);
    }

}
