/*
 * Growable list of ints kept in data, with size marking the used slots and modCount raised by each
 * insert, append, replace and non-empty clear or removal. Writes grow the array through
 * ensureCapacity, then shift or copy with System.arraycopy. Removals move later elements down and
 * zero the freed slots. subList returns a separate IntList with its own copy of the range.
 */
package app.series;

import android.os.Parcelable;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

public class IntList extends AbstractIntBuffer {
    /**
     * Used by subList: copies data.length values starting at fromIndex and sets size to the range
     * length.
     */
    public IntList(IntList other, int fromIndex, int toIndex) {
        super(toIndex - fromIndex);
        System.arraycopy(other.data, fromIndex, this.data, 0, this.data.length);
        this.size = toIndex - fromIndex;
    }

    private void ensureCapacity(int minCapacity) {
        if (this.data.length < minCapacity) {
            // Grows by doubling, starting at 4 from empty, with minCapacity as the floor. Example: length
            // 16, minCapacity = 17 gives 32.
            int length = this.data.length == 0 ? 4 : this.data.length * 2;
            if (length < minCapacity) {
                length = minCapacity;
            }
            if (length < this.size) {
                throw new IllegalArgumentException("capacity");
            } else if (length != this.size) {
                if (length > 0) {
                    // Only the first size values move into the new array; the rest start at zero.
                    int[] iArr = new int[length];
                    if (this.size > 0) {
                        System.arraycopy(this.data, 0, iArr, 0, this.size);
                    }
                    this.data = iArr;
                    return;
                }
                this.data = new int[0];
            }
        }
    }

    @Override
    public void copyInto(DoubleValues doubleValues, IntegerValues indexes) {
        int size = indexes.size();
        doubleValues.setSize(size);
        // The target is resized to the index count first, then SciListUtil fills its item array
        // from data through the index array.
        SciListUtil.a.P(this.data, -1, doubleValues.getItemsArray(), indexes.getItemsArray(), size);
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        if (fromIndex < 0 || toIndex > this.size) {
            throw new IndexOutOfBoundsException();
        } else if (fromIndex > toIndex) {
            throw new IllegalArgumentException();
        } else {
            return new IntList(this, fromIndex, toIndex);
        }
    }

    @Override
    public boolean insertArray(int index, int[] array, int length) {
        ensureCapacity(this.size + length);
        // Example: size 3, index 0, length 2 moves elements 0..2 to 2..4, fills 0..1 from array,
        // and leaves size 5.
        System.arraycopy(this.data, index, this.data, index + length, this.size - index);
        System.arraycopy(array, 0, this.data, index, length);
        this.size += length;
        ++this.modCount;
        return true;
    }

    public IntList(int capacity) {
        super(capacity);
    }

    @Override
    public boolean appendArray(int[] array, int length) {
        ensureCapacity(this.size + length);
        System.arraycopy(array, 0, this.data, this.size, length);
        this.size += length;
        ++this.modCount;
        return true;
    }

    @Override
    public void clear() {
        if (this.size > 0) {
            // Only used slots are zeroed; capacity is kept, and an empty list leaves modCount
            // unchanged.
            Arrays.fill(this.data, 0, this.size, 0);
            this.size = 0;
            ++this.modCount;
        }
    }

    @Override
    public boolean addValue(int value) {
        // Grows only when every slot is used.
        if (this.size == this.data.length) {
            ensureCapacity(this.size + 1);
        }
        int[] iArr = this.data;
        int i2 = this.size;
        this.size = i2 + 1;
        iArr[i2] = value;
        ++this.modCount;
        return true;
    }

    @Override
    public boolean insertValue(int index, int value) {
        if (this.size == this.data.length) {
            ensureCapacity(this.size + 1);
        }
        // An index equal to size skips the shift and appends.
        if (index < this.size) {
            System.arraycopy(this.data, index, this.data, index + 1, this.size - index);
        }
        this.data[index] = value;
        this.size++;
        ++this.modCount;
        return true;
    }

    @Override
    public int getValue(int index) {
        return this.data[index];
    }

    @Override
    public void deleteRange(int index, int length) {
        if (length > 0) {
            // Size drops first. Example: size 6, index 4, length 2 leaves size 4; since index is
            // not below it, nothing moves and slots 4 and 5 are zeroed.
            this.size -= length;
            if (index < this.size) {
                System.arraycopy(this.data, index + length, this.data, index, this.size - index);
            }
            Arrays.fill(this.data, this.size, this.size + length, 0);
            ++this.modCount;
        }
    }

    @Override
    public int setValue(int index, int value) {
        // Returns the previous value; modCount rises even when the value is unchanged.
        int oldValue = this.data[index];
        ++this.modCount;
        this.data[index] = value;
        return oldValue;
    }

    public static final Parcelable.Creator CREATOR = new SeriesCreator(IntList.class);
}
