/*
 * Growable list of longs built on DateFifo's data, size and modCount fields. Each insert, append,
 * replace and non-empty clear or removal raises modCount. Writes first grow the array through
 * ensureCapacity and then shift or copy with System.arraycopy. Removals move later elements down
 * and zero the freed slots. subList returns a separate LongList with its own copy of the range.
 */
package app.series;

import android.os.Parcelable;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

public class LongList extends DateFifo {
    public LongList(int capacity) {
        super(capacity);
    }

    @Override
    public boolean insertLongs(int index, long[] xValues, int size) {
        // The parameter size shadows the field, so this.size is the element count. Example:
        // this.size 2, index 1, size 3 moves element 1 to 4, fills 1..3 from xValues, and leaves
        // this.size 5.
        ensureCapacity(this.size + size);
        System.arraycopy(this.data, index, this.data, index + size, this.size - index);
        System.arraycopy(xValues, 0, this.data, index, size);
        this.size += size;
        ++modCount;
        return true;
    }

    @Override
    public boolean addLongs(long[] values, int size) {
        // Values are copied after the current end, and then this.size grows by the parameter size.
        ensureCapacity(this.size + size);
        System.arraycopy(values, 0, this.data, this.size, size);
        this.size += size;
        ++modCount;
        return true;
    }

    private void ensureCapacity(int minCapacity) {
        if (data.length < minCapacity) {
            // Example: an empty array with minCapacity 1 gets 4; length 4 with minCapacity 5 gets
            // 8; length 4 with minCapacity 20 gets 20.
            int newCapacity = data.length == 0 ? 4 : data.length * 2;
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            if (newCapacity < this.size) {
                throw new IllegalArgumentException("capacity");
            } else if (newCapacity != this.size) {
                if (newCapacity > 0) {
                    final long[] newData = new long[newCapacity];
                    if (this.size > 0) {
                        System.arraycopy(this.data, 0, newData, 0, this.size);
                    }
                    this.data = newData;
                } else {
                    this.data = new long[0];
                }
            }
        }
    }

    /**
     * Returns a new LongList containing elements from the original LongList specified
     * by the given range.
     *
     * @param fromIndex low endpoint (inclusive) of the subList
     * @param toIndex   high endpoint (exclusive)
     * @return new instance
     */
    @Override
    public List subList(int fromIndex, int toIndex) {
        if (fromIndex < 0 || toIndex > this.size) {
            throw new IndexOutOfBoundsException();
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException();
        }
        return new LongList(this, fromIndex, toIndex);
    }

    @Override
    public long getLong(int position) {
        return data[position];
    }

    @Override
    public boolean insertLong(int index, long d) {
        // Grows only when full; an index equal to size skips the shift below and appends.
        if (this.size == this.data.length) {
            ensureCapacity(this.size + 1);
        }
        if (index < this.size) {
            System.arraycopy(this.data, index, this.data, index + 1, this.size - index);
        }
        this.data[index] = d;
        ++this.size;
        ++modCount;
        return true;
    }

    @Override
    public boolean addLong(long value) {
        if (this.size == data.length) {
            ensureCapacity(this.size + 1);
        }
        // Writes at the old size, then advances it.
        data[this.size++] = value;
        ++modCount;
        return true;
    }

    @Override
    public long setLong(int index, long e) {
        // Returns the previous value; modCount rises even when the value is unchanged.
        long oldValue = data[index];
        ++modCount;
        data[index] = e;
        return oldValue;
    }

    @Override
    public void clear() {
        if (size > 0) {
            // Only used slots are zeroed; capacity is kept and an empty list leaves modCount
            // alone.
            Arrays.fill(data, 0, size, 0L);
            size = 0;
            ++modCount;
        }
    }

    @Override
    public void removeElements(int index, int length) {
        if (length > 0) {
            // Size drops first. Example: size 8, index 2, length 3 leaves size 5, moves elements
            // 5..7 to 2..4, and zeroes slots 5..7.
            size -= length;
            if (index < size) {
                System.arraycopy(data, index + length, data, index, size - index);
            }
            Arrays.fill(data, size, size + length, 0L);
            ++modCount;
        }
    }

    @Override
    public void copyInto(DoubleValues yValues, IntegerValues indices) {
        // The local size shadows the field and holds the index count that the target is resized to
        // before SciListUtil fills it.
        final int size = indices.size();
        yValues.setSize(size);
        SciListUtil.a.Y(
                this.data,
                -1,
                yValues.getItemsArray(),
                indices.getItemsArray(),
                size);
    }

    public LongList(LongList src, int fromIndex, int toIndex) {
        // Used by subList: copies data.length values from fromIndex and sets size to toIndex minus
        // fromIndex.
        super(toIndex - fromIndex);
        System.arraycopy(src.data, fromIndex, this.data, 0, this.data.length);
        this.size = toIndex - fromIndex;
    }

    public static final Parcelable.Creator CREATOR = new SeriesCreator(LongList.class);
}
