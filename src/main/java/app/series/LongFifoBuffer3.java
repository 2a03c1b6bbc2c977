/*
 * Long list kept in a plain array whose first size slots are live, growing by doubling when an
 * append or insert would overflow. Every mutation bumps modCount, and removals and clear zero the
 * vacated slots. subList returns a new buffer filled by the copying constructor rather than a
 * view, and copyInto sizes the destination to the index list before passing both arrays and the
 * data to a helper.
 */
package app.series;

import android.os.Parcelable;
import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Growable array-backed list of long values.
 */
public class LongFifoBuffer3 extends AbstractLongBuffer {
    public static final Parcelable.Creator CREATOR = new SeriesCreator(LongFifoBuffer3.class);

    public LongFifoBuffer3(int capacity) {
        super(capacity);
    }

    /**
     * Copies end - start values from position start into a fresh array of exactly that length;
     * subList checks the bounds beforehand.
     */
    public LongFifoBuffer3(LongFifoBuffer3 source, int start, int end) {
        super(end - start);
        System.arraycopy(source.data, start, this.data, 0, this.data.length);
        this.size = end - start;
    }

    /**
     * No-op when the array already fits; otherwise the new length is double the old, 4 from empty,
     * or minCapacity if that is larger. Example: length 8 needing 9 gives 16, needing 20 gives 20.
     */
    private void ensureCapacity(int minCapacity) {
        long[] oldData = this.data;
        if (oldData.length < minCapacity) {
            int newCapacity = oldData.length == 0 ? 4 : 2 * oldData.length;
            if (newCapacity >= minCapacity) {
                minCapacity = newCapacity;
            }

            int count = this.size;
            if (minCapacity < count) {
                throw new IllegalArgumentException("capacity");
            } else if (minCapacity != count) {
                if (minCapacity > 0) {
                    long[] newArray = new long[minCapacity];
                    if (count > 0) {
                        System.arraycopy(oldData, 0, newArray, 0, count);
                    }

                    this.data = newArray;
                } else {
                    this.data = new long[0];
                }

            }
        }
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        if (fromIndex >= 0 && toIndex <= this.size) {
            if (fromIndex > toIndex) {
                throw new IllegalArgumentException();
            } else {
                return new LongFifoBuffer3(this, fromIndex, toIndex);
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
        SciListUtil.a.Y(this.data, -1, dstArray, indexesArray, count);
    }

    @Override
    public boolean insertArray(int index, long[] values, int count) {
        this.ensureCapacity(this.size + count);
        System.arraycopy(this.data, index, this.data, index + count, this.size - index);
        System.arraycopy(values, 0, this.data, index, count);
        this.size += count;
        ++this.modCount;
        return true;
    }

    @Override
    public boolean appendArray(long[] values, int count) {
        this.ensureCapacity(this.size + count);
        System.arraycopy(values, 0, this.data, this.size, count);
        this.size += count;
        ++this.modCount;
        return true;
    }

    @Override
    public void clear() {
        // An empty list is left as is and modCount does not change.
        int count = this.size;
        if (count > 0) {
            Arrays.fill(this.data, 0, count, 0);
            this.size = 0;
            ++this.modCount;
        }

    }

    @Override
    public boolean insertValue(int index, long value) {
        int count;
        // Grows only when every slot is in use.
        if (this.size == this.data.length) {
            count = this.size;
            this.ensureCapacity(count + 1);
        }

        count = this.size;
        // Inserting at index == size needs no shift.
        if (index < count) {
            System.arraycopy(this.data, index, this.data, index + 1, count - index);
        }

        this.data[index] = value;
        ++this.size;
        ++this.modCount;
        return true;
    }

    @Override
    public boolean addValue(long value) {
        int count;
        if (this.size == this.data.length) {
            count = this.size;
            this.ensureCapacity(count + 1);
        }

        long[] array = this.data;
        count = this.size;
        this.size = count + 1;
        array[count] = value;
        ++this.modCount;
        return true;
    }

    @Override
    public long getValue(int index) {
        return this.data[index];
    }

    @Override
    public void deleteRange(int index, int count) {
        if (count > 0) {
            this.size -= count;
            if (index < this.size) {
                System.arraycopy(this.data, index + count, this.data, index, this.size - index);
            }

            Arrays.fill(this.data, this.size, this.size + count, 0);
            ++this.modCount;
        }

    }

    @Override
    public long setValue(int index, long value) {
        long old = this.data[index];
        ++this.modCount;
        this.data[index] = value;
        return old;
    }
}
