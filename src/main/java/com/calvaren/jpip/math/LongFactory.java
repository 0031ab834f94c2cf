/*
 * Converts exactly between long and LongInteger for generic code using NumberFactory.
 */
package com.calvaren.jpip.math;

public class LongFactory implements NumberFactory<LongInteger> {

    public LongInteger fromLong(long n) {
        return new LongInteger(n);
    }
    
    public long toLong(LongInteger n) {
        return n.value();
    }
}
