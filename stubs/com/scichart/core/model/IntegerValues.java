// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.core.model;

import java.util.Arrays;

/**
 * A growable list of int values kept in a plain array; the array may be longer than size().
 */
public final class IntegerValues {
    private int[] items = new int[16];
    private int size;

    public int size() {
        return size;
    }

    public int get(int index) {
        checkIndex(index);
        return items[index];
    }

    public void set(int index, int value) {
        checkIndex(index);
        items[index] = value;
    }

    public void add(int value) {
        ensureCapacity(size + 1);
        items[size++] = value;
    }

    /** Inserts value at index, moving the values from index on one place up. */
    public void add(int index, int value) {
        if (index < 0 || index > size)
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        ensureCapacity(size + 1);
        System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = value;
        size++;
    }

    /** Appends count values of values, from start on. */
    public void add(int[] values, int start, int count) {
        ensureCapacity(size + count);
        System.arraycopy(values, start, items, size, count);
        size += count;
    }

    public void clear() {
        size = 0;
    }

    /**
     * Grows or shrinks the list to newSize; slots that come into use keep whatever the array
     * holds, so callers write them before reading.
     */
    public void setSize(int newSize) {
        if (newSize < 0)
            throw new IllegalArgumentException("size < 0");
        ensureCapacity(newSize);
        size = newSize;
    }

    /** Empties the list and lets go of its array; the list stays usable and grows again on add. */
    public void disposeItems() {
        items = new int[0];
        size = 0;
    }

    /** The backing array itself; writes to it change the list. */
    public int[] getItemsArray() {
        return items;
    }

    private void ensureCapacity(int min) {
        if (items.length < min)
            items = Arrays.copyOf(items, Math.max(min, items.length * 2 + 1));
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
    }
}
