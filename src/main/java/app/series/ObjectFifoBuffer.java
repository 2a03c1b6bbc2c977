/*
 * Holder list backed by an array whose first size slots are live, with doubling growth, a
 * copy-based subList and shifting range removal. Cleared and removed slots are set to null so the
 * array keeps no references past size.
 */
package app.series;

import android.os.Parcelable;
import app.util.collect.Holder;
import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;

import java.util.Arrays;
import java.util.List;

/**
 * Growable array-backed list of holder objects.
 */
public class ObjectFifoBuffer extends ObjectList {
    public static final Parcelable.Creator CREATOR = new SeriesCreator(ObjectFifoBuffer.class);

    public ObjectFifoBuffer(int capacity) {
        super(capacity);
    }

    /**
     * Builds a new array but shares the Holder objects themselves with source.
     */
    public ObjectFifoBuffer(ObjectFifoBuffer source, int start, int end) {
        super(end - start);
        System.arraycopy(source.elements, start, this.elements, 0, this.elements.length);
        this.size = end - start;
    }

    /**
     * Leaves the array alone when it fits; otherwise the new length is double the old, 4 from
     * empty, or minCapacity when larger, with the live prefix copied over.
     */
    public final void ensureCapacity(int minCapacity) {
        Holder[] items = this.elements;
        if (items.length < minCapacity) {
            int newCapacity = items.length == 0 ? 4 : 2 * items.length;
            if (newCapacity >= minCapacity) {
                minCapacity = newCapacity;
            }

            int count = this.size;
            if (minCapacity < count) {
                throw new IllegalArgumentException("capacity");
            } else if (minCapacity != count) {
                if (minCapacity > 0) {
                    Holder[] newArray = new Holder[minCapacity];
                    if (count > 0) {
                        System.arraycopy(items, 0, newArray, 0, count);
                    }

                    this.elements = newArray;
                } else {
                    this.elements = new Holder[0];
                }

            }
        }
    }

    @Override
    public void clear() {
        // Does nothing and leaves modCount unchanged when already empty.
        int count = this.size;
        if (count > 0) {
            Arrays.fill(this.elements, 0, count, (Object)null);
            this.size = 0;
            ++this.modCount;
        }

    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        if (fromIndex >= 0 && toIndex <= this.size) {
            if (fromIndex > toIndex) {
                throw new IllegalArgumentException();
            } else {
                return new ObjectFifoBuffer(this, fromIndex, toIndex);
            }
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void copyInto(DoubleValues values, IntegerValues indices) {
        int count = indices.size();
        values.setSize(count);
        values.getItemsArray();
        indices.getItemsArray();
    }

    @Override
    public void removeRangeAt(int index, int count) {
        if (count > 0) {
            this.size -= count;
            if (index < this.size) {
                System.arraycopy(this.elements, index + count, this.elements, index, this.size - index);
            }

            Arrays.fill(this.elements, this.size, this.size + count, (Object)null);
            ++this.modCount;
        }

    }
}
