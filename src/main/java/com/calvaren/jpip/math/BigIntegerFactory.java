/*
 * Converts between long and BigInteger for generic code; toLong truncates through value().
 */
package com.calvaren.jpip.math;

public class BigIntegerFactory implements NumberFactory<BigInteger> {

    public BigInteger fromLong(long n) {
        return new BigInteger(n);
    }
    
    public long toLong(BigInteger n) {
        return n.value();
    }
}
