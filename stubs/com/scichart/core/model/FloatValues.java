// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.core.model;

import java.util.Arrays;

/**
 * A growable list of float values kept in a plain array; the array may be longer than size().
 */
public final class FloatValues {
    private float[] items = new float[16];
    private int size;

    public int size() {
        return size;
    }

    public float get(int index) {
        checkIndex(index);
        return items[index];
    }

    public void set(int index, float value) {
        checkIndex(index);
        items[index] = value;
    }

    public void add(float value) {
        ensureCapacity(size + 1);
        items[size++] = value;
    }

    public void add(float[] values) {
        ensureCapacity(size + values.length);
        System.arraycopy(values, 0, items, size, values.length);
        size += values.length;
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
        items = new float[0];
        size = 0;
    }

    /** The backing array itself; writes to it change the list. */
    public float[] getItemsArray() {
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
