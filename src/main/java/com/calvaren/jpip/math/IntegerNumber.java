/*
 * Extends Number with quotient-and-remainder, mod and pow; the constructors ignore their
 * arguments, so subclasses store the values.
 */
package com.calvaren.jpip.math;

public abstract class IntegerNumber<N extends IntegerNumber<N>>
implements Number<N>
{
    
    public IntegerNumber() {} 
    public IntegerNumber(N n) {}
    public IntegerNumber(long n) {}

    public abstract N[] divideAndRemainder(N n);
    public abstract N mod(N n);
    public abstract N pow(N n);
    public abstract N remainder(N n);
    
}
