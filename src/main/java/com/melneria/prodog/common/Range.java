/*
 * Bare paging bean with no checks: both ints default to zero and accept any value, negatives
 * included, and being Serializable it can be put into a Bundle.
 */
package com.melneria.prodog.common;

import java.io.Serializable;

/**
 * A page of a paged list: start is the page index (not an item offset), length the page size.
 */
public class Range implements Serializable {
    private int start;
    private int length;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
