/*
 * Growable list of floats kept in data, with count marking the used slots and modCount raised by
 * each insert, append, replace and non-empty clear or removal. Writes grow the array through
 * ensureCapacity before shifting or copying with System.arraycopy. Removals move the tail down and
 * zero the freed slots. subList hands back a separate FloatList holding its own copy.
 */
package app.series;

import android.os.Parcelable;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

public class FloatList extends FloatArrayList {

    /**
     * Builds the copy returned by subList: data.length values from fromIndex onward, with count
     * set to toIndex minus fromIndex.
     */
    public FloatList(FloatList list, int fromIndex, int toIndex) {
        super(toIndex - fromIndex);
        System.arraycopy(list.data, fromIndex, this.data, 0, this.data.length);
        this.count = toIndex - fromIndex;
    }

    private void ensureCapacity(int minCapacity) {
        // Doubles from 4, with minCapacity as the floor: length 8 and minCapacity 9 give 16,
        // length 8 and minCapacity 30 give 30; the first count values are carried over.
        if (this.data.length < minCapacity) {
            int newCapacity = this.data.length == 0 ? 4 : this.data.length * 2;
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            if (newCapacity < this.count) {
                throw new IllegalArgumentException("capacity");
            } else if (newCapacity != this.count) {
                if (newCapacity > 0) {
                    float[] newData = new float[newCapacity];
                    if (this.count > 0) {
                        System.arraycopy(this.data, 0, newData, 0, this.count);
                    }
                    this.data = newData;
                    return;
                }
                this.data = new float[0];
            }
        }
    }

    @Override
    public boolean insertArray(int startIndex, float[] values, int size) {
        ensureCapacity(this.count + size);
        // Opens a gap of size slots at startIndex by moving the tail right before copying values
        // in. Example: count 4, startIndex 1, size 2 moves elements 1..3 to 3..5 and leaves count
        // 6.
        System.arraycopy(
                this.data,
                startIndex,
                this.data,
                startIndex + size,
                this.count - startIndex);
        System.arraycopy(values, 0, this.data, startIndex, size);
        this.count += size;
        ++this.modCount;
        return true;
    }

    @Override
    public void copyInto(DoubleValues yValues, IntegerValues indices) {
        // The target is resized to the number of indices, then SciListUtil fills its item array
        // from data through the index array.
        final int newSize = indices.size();
        yValues.setSize(newSize);
        SciListUtil.a.e(
                this.data,
                -1,
                yValues.getItemsArray(),
                indices.getItemsArray(),
                newSize);
    }

    /**
     * Returns a new FloatList containing elements from the original FloatList specified
     * by the given range.
     *
     * @param fromIndex low endpoint (inclusive) of the subList
     * @param toIndex   high endpoint (exclusive)
     * @return new instance
     */
    @Override
    public List subList(int fromIndex, int toIndex) {
        if (fromIndex < 0 || toIndex > this.count) {
            throw new IndexOutOfBoundsException();
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException();
        }
        return new FloatList(this, fromIndex, toIndex);
    }

    public FloatList(int capacity) {
        super(capacity);
    }

    @Override
    public boolean appendArray(float[] array, int length) {
        ensureCapacity(this.count + length);
        System.arraycopy(array, 0, data, count, length);
        count += length;
        ++modCount;
        return true;
    }

    @Override
    public void clear() {
        if (count > 0) {
            // Only used slots are zeroed; capacity is kept and an empty list leaves modCount
            // alone.
            Arrays.fill(data, 0, count, 0.0f);
            count = 0;
            ++modCount;
        }
    }

    @Override
    public boolean append2(float value) {
        if (this.count == this.data.length) {
            ensureCapacity(this.count + 1);
        }
        // Writes at the old count, then advances it.
        this.data[this.count++] = value;
        ++this.modCount;
        return true;
    }

    @Override
    public boolean insertAt(int pointer, float value) {
        if (this.count == this.data.length) {
            ensureCapacity(this.count + 1);
        }
        // A pointer equal to count skips the shift and appends.
        if (pointer < this.count) {
            System.arraycopy(this.data, pointer, this.data, pointer + 1, this.count - pointer);
        }
        this.data[pointer] = value;
        ++this.count;
        ++this.modCount;
        return true;
    }

    @Override
    public float valueAt(int index) {
        return this.data[index];
    }

    @Override
    public void deleteRange(int startIndex, int length) {
        if (length > 0) {
            // Count drops first so it marks the new end. Example: count 7, startIndex 2, length 3
            // leaves count 4, moves elements 5..6 to 2..3, and zeroes slots 4..6.
            count -= length;
            if (startIndex < count) {
                System.arraycopy(data, startIndex + length, data, startIndex, count - startIndex);
            }
            Arrays.fill(data, count, count + length, 0f);
            ++modCount;
        }
    }

    @Override
    public float replaceAt(int i, float d) {
        // Returns the replaced value; modCount rises even when the new value equals the old.
        float oldValue = data[i];
        ++modCount;
        data[i] = d;
        return oldValue;
    }

    public static final Parcelable.Creator CREATOR
            = new chart.MediaCreator(5);

}
