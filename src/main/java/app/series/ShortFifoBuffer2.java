/*
 * Short list held in an array whose first count slots are live; appends and inserts double the
 * array when it runs out, and removals and clear write zeros behind the live range. Each mutation
 * increments modCount. subList copies the chosen range into a new buffer instead of returning a
 * view, and copyInto resizes the destination to the number of indices before handing both arrays
 * and the items to a helper.
 */
package app.series;

import android.os.Parcelable;
import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Growable array-backed list of short values.
 */
public class ShortFifoBuffer2 extends AbstractShortList {
    public static final Parcelable.Creator CREATOR = new SeriesCreator(ShortFifoBuffer2.class);

    public ShortFifoBuffer2(int capacity) {
        super(capacity);
    }

    /**
     * The new items array is exactly end - start long, so the arraycopy fills it completely from
     * source position start.
     */
    public ShortFifoBuffer2(ShortFifoBuffer2 source, int start, int end) {
        super(end - start);
        System.arraycopy(source.items, start, this.items, 0, this.items.length);
        this.count = end - start;
    }

    /**
     * Returns at once when items already fits; otherwise picks the larger of twice the length, 4
     * for an empty array, and minCapacity. Example: length 4 needing 5 gives 8; length 4 needing
     * 12 gives 12.
     */
    private void ensureCapacity(int minCapacity) {
        short[] oldItems = this.items;
        if (oldItems.length < minCapacity) {
            int newCapacity = oldItems.length == 0 ? 4 : 2 * oldItems.length;
            if (newCapacity >= minCapacity) {
                minCapacity = newCapacity;
            }

            int count = this.count;
            if (minCapacity < count) {
                throw new IllegalArgumentException("capacity");
            } else if (minCapacity != count) {
                if (minCapacity > 0) {
                    short[] newArray = new short[minCapacity];
                    if (count > 0) {
                        System.arraycopy(oldItems, 0, newArray, 0, count);
                    }

                    this.items = newArray;
                } else {
                    this.items = new short[0];
                }

            }
        }
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        if (fromIndex >= 0 && toIndex <= this.count) {
            if (fromIndex > toIndex) {
                throw new IllegalArgumentException();
            } else {
                return new ShortFifoBuffer2(this, fromIndex, toIndex);
            }
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void copyInto(DoubleValues values, IntegerValues indices) {
        int count = indices.size();
        values.setSize(count);
        double[] dstArray = values.getItemsArray();
        int[] indexesArray = indices.getItemsArray();
        SciListUtil.a.h(this.items, -1, dstArray, indexesArray, count);
    }

    @Override
    public boolean insertAll(int index, short[] values, int count) {
        this.ensureCapacity(this.count + count);
        System.arraycopy(this.items, index, this.items, index + count, this.count - index);
        System.arraycopy(values, 0, this.items, index, count);
        this.count += count;
        ++this.modCount;
        return true;
    }

    @Override
    public boolean appendAll(short[] values, int count) {
        this.ensureCapacity(this.count + count);
        System.arraycopy(values, 0, this.items, this.count, count);
        this.count += count;
        ++this.modCount;
        return true;
    }

    @Override
    public void clear() {
        int count = this.count;
        if (count > 0) {
            Arrays.fill(this.items, 0, count, (short) 0);
            this.count = 0;
            ++this.modCount;
        }

    }

    @Override
    public boolean insert(int index, short value) {
        int count;
        // Grows only when full; the shift below is skipped when inserting at the end.
        if (this.count == this.items.length) {
            count = this.count;
            this.ensureCapacity(count + 1);
        }

        count = this.count;
        if (index < count) {
            System.arraycopy(this.items, index, this.items, index + 1, count - index);
        }

        this.items[index] = value;
        ++this.count;
        ++this.modCount;
        return true;
    }

    @Override
    public boolean append(short value) {
        int count;
        if (this.count == this.items.length) {
            count = this.count;
            this.ensureCapacity(count + 1);
        }

        short[] array = this.items;
        count = this.count;
        this.count = count + 1;
        array[count] = value;
        ++this.modCount;
        return true;
    }

    @Override
    public short itemAt(int index) {
        return this.items[index];
    }

    @Override
    public void removeItems(int index, int count) {
        if (count > 0) {
            this.count -= count;
            if (index < this.count) {
                System.arraycopy(this.items, index + count, this.items, index, this.count - index);
            }

            Arrays.fill(this.items, this.count, this.count + count, (short) 0);
            ++this.modCount;
        }

    }

    @Override
    public short setItem(int index, short value) {
        short old = this.items[index];
        ++this.modCount;
        this.items[index] = value;
        return old;
    }
}
