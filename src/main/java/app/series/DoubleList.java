/*
 * Growable list of doubles kept in data, with count marking the used slots and modCount raised by
 * each insert, append, replace and non-empty clear or removal. Inserts and appends first grow the
 * array through ensureCapacity and then shift or copy with System.arraycopy. Removals shift the
 * tail down and zero the freed slots. subList returns a separate DoubleList with its own copy of
 * the range.
 */
package app.series;

import android.os.Parcelable;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

public class DoubleList extends DoubleArrayList {
    /**
     * Used by subList: copies data.length values starting at fromIndex and sets count to the range
     * length.
     */
    public DoubleList(DoubleList other, int fromIndex, int toIndex) {
        super(toIndex - fromIndex);
        System.arraycopy(other.data, fromIndex, this.data, 0, this.data.length);
        this.count = toIndex - fromIndex;
    }

    private void ensureCapacity(int i) {
        // Growth example: length 6 with i = 7 gives 12, length 6 with i = 20 gives 20, and an
        // empty array gets 4 when that is enough.
        if (this.data.length < i) {
            int length = this.data.length == 0 ? 4 : this.data.length * 2;
            if (length < i) {
                length = i;
            }
            if (length < this.count) {
                throw new IllegalArgumentException("capacity");
            } else if (length != this.count) {
                if (length > 0) {
                    double[] dArr = new double[length];
                    if (this.count > 0) {
                        System.arraycopy(this.data, 0, dArr, 0, this.count);
                    }
                    this.data = dArr;
                    return;
                }
                this.data = new double[0];
            }
        }
    }

    @Override
    public void copyInto(DoubleValues doubleValues, IntegerValues indexes) {
        int size = indexes.size();
        doubleValues.setSize(size);
        // The target is resized to the index count first, then SciListUtil fills its item array
        // from data using the index array.
        SciListUtil.a.k(this.data, -1, doubleValues.getItemsArray(), indexes.getItemsArray(), size);
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        if (fromIndex < 0 || toIndex > this.count) {
            throw new IndexOutOfBoundsException();
        } else if (fromIndex > toIndex) {
            throw new IllegalArgumentException();
        } else {
            return new DoubleList(this, fromIndex, toIndex);
        }
    }

    @Override
    public boolean insertArray(int index, double[] array, int length) {
        ensureCapacity(this.count + length);
        // Example: count 5, index 2, length 3 moves elements 2..4 to 5..7, then fills 2..4 from
        // array, leaving count 8.
        System.arraycopy(this.data, index, this.data, index + length, this.count - index);
        System.arraycopy(array, 0, this.data, index, length);
        this.count += length;
        ++this.modCount;
        return true;
    }

    public DoubleList(int capacity) {
        super(capacity);
    }

    @Override
    public boolean appendArray(double[] array, int length) {
        ensureCapacity(this.count + length);
        System.arraycopy(array, 0, this.data, this.count, length);
        this.count += length;
        ++this.modCount;
        return true;
    }

    @Override
    public void clear() {
        if (this.count > 0) {
            // Only used slots are zeroed; capacity stays, and an empty list leaves modCount
            // unchanged.
            Arrays.fill(this.data, 0, this.count, 0.0d);
            this.count = 0;
            ++this.modCount;
        }
    }

    @Override
    public boolean append4(double d) {
        // Grows only when full, so most appends copy nothing.
        if (this.count == this.data.length) {
            ensureCapacity(this.count + 1);
        }
        double[] dArr = this.data;
        int i = this.count;
        this.count = i + 1;
        dArr[i] = d;
        ++this.modCount;
        return true;
    }

    @Override
    public boolean insertAt(int index, double d) {
        if (this.count == this.data.length) {
            ensureCapacity(this.count + 1);
        }
        // An index equal to count skips the shift, so the value is appended.
        if (index < this.count) {
            System.arraycopy(this.data, index, this.data, index + 1, this.count - index);
        }
        this.data[index] = d;
        this.count++;
        ++this.modCount;
        return true;
    }

    @Override
    public double valueAt(int index) {
        return this.data[index];
    }

    @Override
    public void deleteRange(int index, int length) {
        if (length > 0) {
            // Example: count 10, index 3, length 2 sets count 8, moves elements 5..9 down to 3..7,
            // and zeroes slots 8 and 9.
            this.count -= length;
            if (index < this.count) {
                System.arraycopy(this.data, index + length, this.data, index, this.count - index);
            }
            Arrays.fill(this.data, this.count, this.count + length, 0.0d);
            ++this.modCount;
        }
    }

    @Override
    public double replaceAt(int index, double d) {
        double oldValue = this.data[index];
        ++this.modCount;
        this.data[index] = d;
        return oldValue;
    }

    public static final Parcelable.Creator CREATOR = new SeriesCreator(DoubleList.class);
}
