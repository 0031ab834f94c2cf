/*
 * Represents an exact fraction num/denom of integers of type N, or a signed infinity when infinity
 * is set. Integer values are created through nFactory, and infinite instances leave num, denom and
 * one null. Add, subtract, compareTo and gcd bring both sides to a common denominator through
 * scale. Multiply, and divide through it, reduce the result with simplify, while add and subtract
 * leave it unreduced. The sign of a finite value is read from the numerator alone, so the methods
 * assume a positive denominator, which inverse preserves.
 */
package com.calvaren.jpip.math;

public class RationalNumber<N extends IntegerNumber<N>>
        implements Number<RationalNumber<N>> {

    public enum Infinity {
        Positive, Negative
    };

    protected N num; // numerator
    protected N denom; // denominator
    protected NumberFactory<N> nFactory;
    /**
     * The integer 1 in N, compared against denom by isInteger and toString; it is null on infinite
     * instances.
     */
    protected N one;
    /**
     * Null for finite values; it is set only by the infinity constructor.
     */
    protected Infinity infinity;

    @SuppressWarnings("unchecked")
    public RationalNumber(NumberFactory<N> nFactory, Infinity inf) {

        this.nFactory = nFactory;
        infinity = inf;
    }

    @SuppressWarnings("unchecked")
    public RationalNumber(NumberFactory<N> nFactory) {
        this(nFactory, 0L, 1L);
    }

    @SuppressWarnings("unchecked")
    public RationalNumber(NumberFactory<N> nFactory, long num) {
        this(nFactory, num, 1L);
    }

    /**
     * Stores both parts as given, with no reduction or sign normalisation: (2, 4) stays 2/4, and
     * (1, -2) keeps its negative denominator.
     */
    @SuppressWarnings("unchecked")
    public RationalNumber(NumberFactory<N> nFactory, long num, long denom) {
        this.nFactory = nFactory;
        this.num = nFactory.fromLong(num);
        this.denom = nFactory.fromLong(denom);
        one = nFactory.fromLong(1L);

    }

    @SuppressWarnings("unchecked")
    public RationalNumber(NumberFactory<N> nFactory, N num) {
        this(nFactory, num, nFactory.fromLong(1L));
    }

    @SuppressWarnings("unchecked")
    public RationalNumber(NumberFactory<N> nFactory, N num, N denom) {
        this.nFactory = nFactory;
        this.num = num;
        this.denom = denom;
        one = nFactory.fromLong(1L);
    }

    /**
     * Floors the value: subtracting the non-negative remainder makes num an exact multiple of
     * denom, so -7/2 gives (-7 - 1) / 2 = -4 rather than the truncated -3.
     */
    public long value() {
        N remainder = num.mod(denom);
        N newNum = num.subtract(remainder).divide(denom);
        return nFactory.toLong(newNum);
    }

    /**
     * Returns num alone as num/1, unreduced, so 2/4 gives 2.
     */
    public RationalNumber<N> getNumerator() {
        return new RationalNumber<N>(nFactory, num);
    }

    public RationalNumber<N> getDenominator() {
        return new RationalNumber<N>(nFactory, denom);
    }

    /**
     * 
     * @return true if the object is infinite. Otherwise, it's finite.
     */
    public boolean isInfinite() {
        if (infinity != null)
            return true;
        return false;
    }

    /**
     * Multiplies the two signs, except that a zero second sign is ignored. Zero or positive maps
     * to Positive, so (-1, 0) gives Negative while (0, -1) gives Positive.
     */
    private static Infinity combineSign(int signum1, int signum2) {
        int signum = signum1;
        if (signum2 != 0)
            signum *= signum2;
        return convertSignum2Infinity(signum);
    }

    private static Infinity convertSignum2Infinity(int signum) {
        if (signum < 0)
            return Infinity.Negative;
        return Infinity.Positive;
    }

    @SuppressWarnings("unchecked")
    public RationalNumber<N> add(RationalNumber<N> n) {

        if (isInfinite() && n.isInfinite()) {
            // Opposite infinities sum to zero, which convertSignum2Infinity maps to Positive.
            int signum = this.signum() + n.signum();
            return new RationalNumber<N>(nFactory, convertSignum2Infinity(signum));
        } else if (isInfinite() || n.isInfinite()) {
            Infinity inf = combineSign(this.signum(), n.signum());
            return new RationalNumber<N>(nFactory, inf);
        }

        // Scaling each side by the other's denominator over their gcd yields the least common
        // denominator: 1/6 + 1/4 has gcd 2, so it becomes 2/12 + 3/12 = 5/12, left unreduced.
        N gcd = denom.gcd(n.denom);

        RationalNumber<N> n1 = scale(n.denom.divide(gcd));
        RationalNumber<N> n2 = n.scale(denom.divide(gcd));

        N newNum = n1.num.add(n2.num);

        return new RationalNumber<N>(nFactory, newNum, n1.denom);
    }

    @SuppressWarnings("unchecked")
    public RationalNumber<N> subtract(RationalNumber<N> n) {

        if (isInfinite() && n.isInfinite()) {
            // Two infinities of the same sign give 0 here, which maps to Positive.
            int signum = this.signum() - n.signum();
            return new RationalNumber<N>(nFactory, convertSignum2Infinity(signum));
        } else if (isInfinite() || n.isInfinite()) {
            Infinity inf = combineSign(this.signum(), -1 * n.signum());
            return new RationalNumber<N>(nFactory, inf);
        }

        // Uses the same common-denominator step as add: 1/2 - 1/3 becomes 3/6 - 2/6 = 1/6.
        N gcd = denom.gcd(n.denom);

        RationalNumber<N> n1 = scale(n.denom.divide(gcd));
        RationalNumber<N> n2 = n.scale(denom.divide(gcd));

        N newNum = n1.num.subtract(n2.num);

        return new RationalNumber<N>(nFactory, newNum, n1.denom);
    }

    @SuppressWarnings("unchecked")
    public RationalNumber<N> multiply(RationalNumber<N> n) {
        if (isInfinite() || n.isInfinite()) {
            Infinity inf = combineSign(this.signum(), n.signum());
            return new RationalNumber<N>(nFactory, inf);
        }

        N newNum = num.multiply(n.num);
        N newDenom = denom.multiply(n.denom);

        // The product is reduced afterwards, so 2/3 * 3/4 = 6/12 returns 1/2.
        return new RationalNumber<N>(nFactory, newNum, newDenom).simplify();
    }

    /**
     * A finite value divided by an infinity is 0. Otherwise division multiplies by inverse, which
     * also reduces the result.
     */
    public RationalNumber<N> divide(RationalNumber<N> n) {
        if (isInfinite()) {
            Infinity inf = combineSign(this.signum(), n.signum());
            return new RationalNumber<N>(nFactory, inf);
        } else if (n.isInfinite()) {
            return new RationalNumber<N>(nFactory, 0);
        }

        return multiply(n.inverse());
    }

    /**
     * On a tie this is returned, whereas min returns n instead.
     */
    public RationalNumber<N> max(RationalNumber<N> n) {
        if (compareTo(n) >= 0)
            return this;
        return n;
    }

    public RationalNumber<N> min(RationalNumber<N> n) {
        if (compareTo(n) < 0)
            return this;
        return n;
    }

    public int signum() {
        if (isInfinite()) {
            if (infinity == Infinity.Positive)
                return 1;
            return -1;
        }
        return num.signum();
    }

    /**
     * An infinity inverts to 0; for finite values, -2/3 becomes -3/2 rather than 3/-2.
     */
    public RationalNumber<N> inverse() {
        if (isInfinite()) {
            return new RationalNumber<N>(nFactory, 0);
        }
        // Swaps the parts, moving a negative numerator's sign so the denominator stays positive.
        if (num.signum() < 0) {
            return new RationalNumber<N>(nFactory, this.denom.negate(), this.num.negate());
        }
        return new RationalNumber<N>(nFactory, this.denom, this.num);
    }

    /**
     * Multiplies numerator and denominator by the same factor, so the value is unchanged: 1/2
     * scaled by 3 is 3/6.
     */
    public RationalNumber<N> scale(N n) {
        if (isInfinite()) {
            return new RationalNumber<N>(nFactory, infinity);
        }
        N num1 = this.num.multiply(n);
        N denom1 = this.denom.multiply(n);

        return new RationalNumber<N>(nFactory, num1, denom1);
    }

    /**
     * Divides both parts by their gcd: 6/8 becomes 3/4, and 0/5 becomes 0/1 since gcd(0, 5) is 5.
     */
    public RationalNumber<N> simplify() {
        if (isInfinite()) {
            return new RationalNumber<N>(nFactory, infinity);
        }
        N n = num.gcd(denom);
        N newNum = num.divide(n);
        N newDenom = denom.divide(n);

        return new RationalNumber<N>(nFactory, newNum, newDenom);
    }

    /**
     * Returns the floor as a rational, by the same steps as value(): -7/2 gives -4.
     */
    public RationalNumber<N> getInteger() {
        N remainder = num.mod(denom);
        N newNum = num.subtract(remainder).divide(denom);
        return new RationalNumber<N>(nFactory, newNum);
    }

    /**
     * Returns the fractional part after flooring, keeping the denominator: -7/2 gives 1/2, since
     * -7 mod 2 is 1 and -4 + 1/2 = -7/2.
     */
    public RationalNumber<N> mod() {

        if (isInfinite()) {
            return new RationalNumber<N>(nFactory, infinity);
        }

        N n = num.mod(denom);

        return new RationalNumber<N>(nFactory, n, denom);
    }

    /**
     * Finds the largest rational dividing both by putting the numerators over a common denominator
     * and taking their integer gcd. For example, 1/2 and 1/3 become 3/6 and 2/6, giving gcd 1 over
     * 6, that is 1/6.
     */
    @SuppressWarnings("unchecked")
    public RationalNumber<N> gcd(RationalNumber<N> n) {

        if (isInfinite()) {
            return new RationalNumber<N>(nFactory, infinity);
        }

        N denomGcd = denom.gcd(n.denom);
        RationalNumber<N> scaledN1 = scale(n.denom.divide(denomGcd));
        RationalNumber<N> scaledN2 = n.scale(denom.divide(denomGcd));
        N numGcd = scaledN1.num.gcd(scaledN2.num);
        return new RationalNumber<N>(nFactory, numGcd, scaledN1.denom).simplify();
    }

    /**
     * Reduces first, so 4/2 counts as an integer.
     */
    public boolean isInteger() {
        if (simplify().denom.compareTo(one) == 0)
            return true;
        return false;
    }

    /**
     * Maps a sign to the extreme int values so an infinity compares beyond any finite result; a
     * zero sign gives 0.
     */
    private static int infinitySign(int sign) {

        if (sign > 0)
            return Integer.MAX_VALUE;
        else if (sign < 0)
            return Integer.MIN_VALUE;

        return 0;
    }

    public int compareTo(RationalNumber<N> n) {

        if ((isInfinite()) && (n.isInfinite())) {
            int sign = signum() - n.signum();
            return infinitySign(sign);
        } else if (isInfinite())
            return infinitySign(signum());
        else if (n.isInfinite())
            return infinitySign(n.signum());

        // Cross-scales to a common denominator and compares the numerators: 1/2 against 2/3
        // becomes 3/6 against 4/6, which is negative.
        N gcd = denom.gcd(n.denom);

        RationalNumber<N> n1 = scale(n.denom.divide(gcd));
        RationalNumber<N> n2 = n.scale(denom.divide(gcd));

        return n1.num.compareTo(n2.num);
    }

    /**
     * Integers print without a denominator, and other values print unreduced, such as 2/4.
     */
    public String toString() {
        if (isInfinite()) {
            if (infinity == Infinity.Negative)
                return "-inf";
            else {
                return "inf";
            }
        } else if (denom.compareTo(one) == 0) {
            return num.toString();
        }
        return num.toString() + "/" + denom.toString();
    }

    public String getFullString() {
        return num.toString() + "/" + denom.toString();
    }

    /**
     * Infinities are never zero; a finite value is zero whenever its numerator is, whatever the
     * denominator.
     */
    public boolean isZero() {
        if (isInfinite())
            return false;
        return num.isZero();
    }

    @SuppressWarnings("unchecked")
    public RationalNumber<N> negate() {
        if (isInfinite()) {
            return new RationalNumber<N>(nFactory, convertSignum2Infinity(-signum()));
        }
        return new RationalNumber<N>(nFactory, num.negate(), denom);

    }

    @SuppressWarnings("unchecked")
    public RationalNumber<N> increment() {
        if (isInfinite()) {
            return new RationalNumber<N>(nFactory, infinity);
        }
        // The result is not reduced, since add does not simplify.
        return add(new RationalNumber<N>(nFactory, 1));
    }

    @SuppressWarnings("unchecked")
    public RationalNumber<N> decrement() {
        if (isInfinite()) {
            return new RationalNumber<N>(nFactory, infinity);
        }
        return subtract(new RationalNumber<N>(nFactory, 1));
    }

    /**
     * Only the numerator's sign is dropped, so a negative denominator stays as it is.
     */
    public RationalNumber<N> abs() {
        if (isInfinite()) {
            return new RationalNumber<N>(nFactory, Infinity.Positive);
        }
        return new RationalNumber<N>(nFactory, num.abs(), denom);
    }

}
