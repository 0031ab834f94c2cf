/*
 * Holds RationalNumber elements as a vector, with element-wise and scalar arithmetic that builds a
 * new vector each time and leaves this one unchanged. Results come from the int constructor, which
 * sets length but starts an empty list; they are then filled through newV.list directly. The
 * length field is kept by hand: insertElement, addElement and removeElement update it, but set and
 * outside changes through getList do not. Loops over two vectors use this vector's length, so the
 * other must be at least as long.
 */
package com.calvaren.jpip.math;

import java.util.ArrayList;
import java.util.List;

public class RationalVector<N extends IntegerNumber<N>>
        implements Comparable<RationalVector<N>> {

    /**
     * Vector
     */
    List<RationalNumber<N>> list;

    /**
     * Element count kept apart from list.size(). Loops such as add(vector) and getMinIndex, and
     * the bound check in subvector, rely on it.
     */
    protected int length;

    @SuppressWarnings("unchecked")
    public RationalVector(NumberFactory<N> factory, N [] array) {
        list = new ArrayList<RationalNumber<N>>();
        length = array.length;
        for (N num: array) {
            list.add(new RationalNumber<N>(factory, num));
        }
    }

    /**
     * Copies the element references into a new list, so later writes to the array do not reach
     * this vector.
     */
    public RationalVector(RationalNumber<N> [] array) {
        list = new ArrayList<RationalNumber<N>>();
        length = array.length;
        for (RationalNumber<N> num: array) {
            list.add(num);
        }
    }

    public RationalVector(List<RationalNumber<N>> list) {
        this.list = new ArrayList<RationalNumber<N>>(list);
        length = list.size();
    }

    public RationalVector(RationalVector<N> vector) {
        this.list = new ArrayList<RationalNumber<N>>(vector.list);
        length = list.size();
    }

    /**
     * Starts with an empty list whose capacity is length, while length already claims that many
     * elements, so get fails until the list is filled. A negative length makes ArrayList throw
     * IllegalArgumentException.
     */
    public RationalVector(int length) {
        this.length = length;
        list = new ArrayList<RationalNumber<N>>(length);
    }

    public RationalNumber<N> get(int index) {
        return list.get(index);
    }

    public int getLength() {
        return length;
    }

    public void insertElement(int index, RationalNumber<N> value) {

        list.add(index, value);
        length ++;
    }

    public void addElement(RationalNumber<N> value) {
        list.add(value);
        length ++;
    }

    public void removeElement(int index) {

        list.remove(index);
        length --;
    }

    /**
     * An index equal to the list size appends without raising length; a larger index throws
     * IndexOutOfBoundsException from ArrayList.
     */
    public void set(int index, RationalNumber<N> value) {

        if (index == list.size()) {
            list.add(value);
        } else {
            list.set(index, value);
        }

    }

    public RationalVector<N> add(RationalNumber<N> num) {

        RationalVector<N> newV = new RationalVector<N>(length);
        for (RationalNumber<N> elem: list)
            newV.list.add(elem.add(num));

        return newV;
    }

    /**
     * Pairs elements by index up to this vector's length; a shorter argument throws
     * IndexOutOfBoundsException.
     */
    public RationalVector<N> add(RationalVector<N> vector) {

        RationalVector<N> newV = new RationalVector<N>(length);
        for (int i = 0; i < length; i ++) {
            RationalNumber<N> n1 = list.get(i);
            RationalNumber<N> n2 = vector.list.get(i);

            newV.list.add(n1.add(n2));
        }

        return newV;
    }

    public RationalVector<N> subtract(RationalNumber<N> num) {

        RationalVector<N> newV = new RationalVector<N>(length);
        for (RationalNumber<N> elem: list)
            newV.list.add(elem.subtract(num));

        return newV;
    }

    public RationalVector<N> subtract(RationalVector<N> vector) {

        RationalVector<N> newV = new RationalVector<N>(length);
        for (int i = 0; i < length; i ++) {
            RationalNumber<N> n1 = list.get(i);
            RationalNumber<N> n2 = vector.list.get(i);

            newV.list.add(n1.subtract(n2));
        }

        return newV;
    }

    public RationalVector<N> multiply(RationalNumber<N> num) {

        RationalVector<N> newV = new RationalVector<N>(length);
        for (RationalNumber<N> elem: list)
            newV.list.add(elem.multiply(num));

        return newV;
    }

    public RationalVector<N> divide(RationalNumber<N> num) {

        RationalVector<N> newV = new RationalVector<N>(length);
        for (RationalNumber<N> elem: list)
            newV.list.add(elem.divide(num));

        return newV;
    }

    public RationalVector<N> negate() {

        RationalVector<N> newV = new RationalVector<N>(length);
        for (RationalNumber<N> elem: list)
            newV.list.add(elem.negate());

        return newV;
    }

    public RationalVector<N> simplify() {

        RationalVector<N> newV = new RationalVector<N>(length);
        for (RationalNumber<N> elem: list)
            newV.list.add(elem.simplify());

        return newV;
    }

    /**
     * Takes everything from start to the end: on a length-5 vector, start 2 gives the elements at
     * 2, 3 and 4.
     */
    public RationalVector<N> subvector(int start) {
        return subvector(start, length - start);
    }

    public RationalVector<N> subvector(int start, int length) {

        // For example, start 3 with length 3 on five elements throws, since 3 + 3 > 5.
        if (start + length > this.length)
            throw new IllegalArgumentException("Illegal start (" + start +
                ") or length value (" + length + ")");

        RationalVector<N> newV = new RationalVector<N>(length);
        for (int i = 0; i < length; i ++)
            newV.list.add(list.get(start + i));

        return newV;
    }

    /**
     * Moves the first element to the end: [a, b, c] becomes [b, c, a]. An empty vector throws
     * IndexOutOfBoundsException at get(0).
     */
    public RationalVector<N> rotateLeft() {

        RationalVector<N> newV = new RationalVector<N>(length);
        for (int i = 1; i < length; i ++) {
            newV.list.add(list.get(i));
        }
        newV.list.add(list.get(0));

        return newV;
    }

    /**
     * Floors each element, so [-7/2, 5/2] gives [-4, 2].
     */
    public RationalVector<N> getInteger() {

        RationalVector<N> newV = new RationalVector<N>(length);
        for (RationalNumber<N> num: list)
            newV.list.add(num.getInteger());

        return newV;
    }

    /**
     * Folds RationalNumber.gcd over the elements and returns the absolute value: [1/2, 1/3] gives
     * 1/6, and a single element gives its own absolute value. An empty vector leaves gcd null, so
     * abs() throws NullPointerException.
     */
    public RationalNumber<N> gcd() {

        RationalNumber<N> gcd = null;
        for (RationalNumber<N> num: list) {
            if (gcd == null) {
                gcd = num;
            } else
                gcd = gcd.gcd(num);
        }

        return gcd.abs();
    }

    public RationalVector<N> getNumerator() {

        RationalVector<N> newV = new RationalVector<N>(length);
        for (RationalNumber<N> num: list)
            newV.list.add(num.getNumerator());

        return newV;
    }

    public boolean isInteger() {

        for (RationalNumber<N> num: list) {
            if (!num.isInteger())
                return false;
        }
        return true;
    }

    /**
     * The strict comparison keeps the first index among equal minima; an empty vector returns 0.
     */
    public int getMinIndex() {

        int index = 0;
        RationalNumber<N> lowest = null;

        for (int i = 0; i < length; i ++) {
            RationalNumber<N> num = list.get(i);
            if (lowest == null) {
                lowest = num;
                index = i;
            } else if (lowest.compareTo(num) > 0) {
                lowest = num;
                index = i;
            }
        }

        return index;
    }

    /**
     * Works like getMinIndex, keeping the first of equal maxima.
     */
    public int getMaxIndex() {

        int index = 0;
        RationalNumber<N> highest = null;
        for (int i = 0; i < length; i ++) {
            RationalNumber<N> num = list.get(i);
            if (highest == null) {
                highest = num;
                index = i;
            } else if (highest.compareTo(num) < 0) {
                highest = num;
                index = i;
            }
        }

        return index;
    }

    /**
     * Sums each element's comparison with n. With LongInteger or BigInteger and finite values,
     * each term is -1, 0 or 1, so [1, 2, 3] against 2 gives -1 + 0 + 1 = 0.
     */
    public int compareTo(RationalNumber<N> n) {

        int sum = 0;
        for (RationalNumber<N> elem: list)
            sum += elem.compareTo(n);

        return sum;
    }

    /**
     * Returns the internal list itself, so changes through it alter this vector without updating
     * length.
     */
    public List<RationalNumber<N>> getList() {
        return list;
    }

    public String toString() {
        return list.toString();
    }

    /**
     * Orders by length first, so a shorter vector is smaller, then element by element, returning
     * the first nonzero comparison.
     */
    public int compareTo(RationalVector<N> v2) {

        int l = length - v2.length;
        if (l != 0)
            return l;

        for (int i = 0; i < length; i ++) {
            int c = list.get(i).compareTo(v2.list.get(i));
            if (c != 0)
                return c;
        }
        return 0;
    }
}
