/*
 * Holds one row of rational coefficients together with a sign flag. Indices below nVar are the
 * entries that getLargestVariable scans, index nVar is the one examCoef reads as the constant, and
 * examCoef combines the signs of the later indices with that constant. The flag starts as Unknown,
 * setIdentity sets it to Unit, and examCoef changes it only while it is still Unknown.
 */
package com.calvaren.jpip;

import com.calvaren.jpip.math.IntegerNumber;
import com.calvaren.jpip.math.NumberFactory;
import com.calvaren.jpip.math.RationalNumber;
import com.calvaren.jpip.math.RationalVector;

public class Row<N extends IntegerNumber<N>> {

    /**
     * These are the flag values; propertyToString prints them as 1, ?, 0, +, - and X.
     */
    public static final int Unit  = 0;
    public static final int Unknown  = 1;
    public static final int Zero  = 2;
    public static final int Plus  = 3;
    public static final int Minus = 4;
    public static final int Critic = 5;

    protected RationalVector<N> vector;
    
    /**
     * Bounds every loop over the row; insertNew increments it, but setVector leaves it unchanged,
     * so a replacement vector is expected to keep the same size.
     */
    protected int length;
    
    protected int flag;
    
    protected int nVar;
    
    protected NumberFactory<N> factory;
    
    public Row(NumberFactory<N> factory, int length, int nVar) {
    	this.vector = new RationalVector<N>(length);
    	this.length = length;
        this.flag = Unknown;
        this.nVar = nVar;
        this.factory = factory;
    }

    public Row(NumberFactory<N> factory, RationalVector<N> vector, int nVar) {
 		this.vector = new RationalVector<N>(vector);
 		this.length = vector.getLength();
        this.flag = Unknown;
        this.nVar = nVar;
        this.factory = factory;
    }

    public Row(Row<N> row) {
 		this.vector = new RationalVector<N>(row.vector);
 		this.length = vector.getLength();
        this.flag = row.flag;
        this.nVar = row.nVar;
        this.factory = row.factory;
    }

    public void setNumVar(int num) {
        nVar = num;
    }

    public RationalVector<N> getVector() {
        return vector;
    }

	public void setVector(RationalVector<N> vector) {
		this.vector = vector;
	}

	public RationalVector<N> getConstant() {
    	return vector.subvector(nVar);
    }
    
    /**
     * Writes 1 at index and 0 everywhere else, so with length 4 and index 2 the row becomes [0, 0,
     * 1, 0]; an index outside the row leaves all zeros but still sets the flag to Unit.
     */
    public void setIdentity(int index) {
        for (int i=0; i < length; i++) {
        	int value = 0;
        	if (i == index) {
        		value = 1;
        	}
        	vector.set(i, new RationalNumber<N>(factory, value));
        }
        flag = Unit;
    }

    /**
     * True when every entry is an integer equal to 0 or 1 and at most one entry equals 1, so a row
     * of all zeros also counts as a unit row.
     */
    public boolean isUnit() {
    	RationalNumber<N> one = new RationalNumber<N>(factory, 1L);
        boolean hasOne = false;
        for (int i=0; i < length; i++) {
        	RationalNumber<N> num = vector.get(i);
        	if (!num.isInteger()) return false;
        	if (num.compareTo(one) == 0) {
        		if (hasOne) return false;
        		hasOne = true;
        	} 
        	else {
        		if (!num.isZero()) return false;
        	}
        }
        return true;
    }

    /**
     * Returns true only when the flag ends up Minus. With bigparm -1 and nVar 2, [a, b, -3, 0, 0]
     * has only zeros after the constant, so the flag follows the constant and becomes Minus; [a,
     * b, -3, 2, 0] has non-negative entries but a negative constant and stays Unknown; [a, b, 1,
     * 2, 0] becomes Plus.
     */
    public boolean examCoef(int bigparm) {
    	int sign;
        
        // A zero coefficient at bigparm leaves the flag Unknown for the scan below.
        if (bigparm >= 0) {
            if (flag==Unknown) {
                sign = vector.get(bigparm).signum();
                if (sign < 0) {
                    flag = Minus;
                    return true;
                }
                if (sign > 0) {
                	flag = Plus;
                }
            }
        }

        if (flag == Unknown) {
            boolean allZero = true;
            boolean allPositive = true;
            
            for (int i = nVar+1; i<length; i++) {
            	RationalNumber<N> num = vector.get(i);
                sign = num.signum(); 
                if (sign < 0) {
                    allPositive = false;
                    allZero = false;
                } else if (sign > 0) {
                    allZero = false;
                }
            }

            int constantFlag = Zero;
            sign = vector.get(nVar).signum();
            if (sign < 0) {
            	constantFlag = Minus;
            } else if (sign > 0) {
            	constantFlag = Plus;
            }

            if (allZero) {
                flag = constantFlag;
            } else if (allPositive) {
                sign = vector.get(nVar).signum();
                if (sign < 0) {
                    flag = Unknown;
                } else {
                	flag = Plus;
                }
            } else if (!allPositive) {
            	flag = Unknown;
            }
        }
        
        if (flag==Minus) return true;
        return false;
    }

    /**
     * Gives the largest absolute value among the first nVar entries, or zero when nVar is 0.
     */
    public RationalNumber<N> getLargestVariable() {
    	RationalNumber<N> large = null;
        for (int i=0; i < nVar; i++) {
        	RationalNumber<N> num = vector.get(i).abs();
        	if (large == null) {
        		large = num;
        	} 
        	else {
        		if (num.compareTo(large) > 0) large = num;
        	}
        }
        if (large == null) {
        	return new RationalNumber<N>(factory, 0L);
        }
        return large;
    }
    
    public RationalNumber<N> get(int index) {
    	return vector.get(index);
    }
    
    public void set(int index, RationalNumber<N> value) {
    	vector.set(index, value);
    }
    
    /**
     * Shifts later entries up by one and grows length, but leaves nVar unchanged.
     */
    public void insertNew(int index) {
    	vector.insertElement(index, new RationalNumber<N>(factory, 0L));
    	length++;
    }

    public int getFlag() {
    	return flag;
    }

    public void setFlag(int prop) {
        this.flag = prop;
    }
    
    private String propertyToString() {
    	String st = "";
        switch(flag) {
        case Unit:
        	st = "1";
        	break;
        case Unknown:
        	st = "?";
        	break;
        case Zero:
        	st = "0";
        	break;
        case Plus:
        	st = "+";
        	break;
        case Minus:
        	st = "-";
        	break;
        case Critic:
        	st = "X";
        	break;
        default:
        	st = Integer.toString(flag);
        }
        return st;
    }
    
    @Override
    public String toString() {
    	return propertyToString() + "\t" + vector.toString();
    }

}
