/*
 * Keeps bytes in a growable array held in data, with count marking how many slots are live.
 * Appends write after the last item, while inserts and removals shift the tail with
 * System.arraycopy, and ensureCapacity grows the array before any write that would not fit. Every
 * change bumps modCount, and slots freed by clear or removeCount are zeroed.
 */
package app.series;

import android.os.Parcelable;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

public class ByteList extends ArraySeries {
    public static final Parcelable.Creator CREATOR = new SeriesCreator(ByteList.class);

    /**
     * Builds an independent copy, not a view: the array is sized end - start and filled from
     * list.data, so start 2 and end 5 copy three bytes.
     */
    public ByteList(ByteList list, int start, int end) {
        super(end - start);
        System.arraycopy(list.data, start, this.data, 0, this.data.length);
        this.count = end - start;
    }

    public ByteList(int capacity) {
        super(capacity);
    }

    public List subList(int start, int end) {
        if (start < 0 || end > this.count) {
            throw new IndexOutOfBoundsException();
        } else if (start > end) {
            throw new IllegalArgumentException();
        } else {
            return new ByteList(this, start, end);
        }
    }

    public byte getAt(int index) {
        return this.data[index];
    }

    public byte setAt(int index, byte newValue) {
        byte oldItem = this.data[index];
        this.modCount++;
        this.data[index] = newValue;
        return oldItem;
    }

    @Override
    public void copyInto(DoubleValues v, IntegerValues i) {
        int len = i.size();
        v.setSize(len);
        SciListUtil.a.J(this.data, -1, v.getItemsArray(), i.getItemsArray(), len);
    }

    @Override
    public boolean insertArray(int index, byte[] array, int count) {
        // Grows first, then shifts the tail right by count to open a gap at index, then copies the
        // new bytes into the gap.
        ensureCapacity(this.count + count);
        System.arraycopy(this.data, index, this.data, index + count, this.count - index);
        System.arraycopy(array, 0, this.data, index, count);
        this.count += count;
        this.modCount++;
        return true;
    }

    @Override
    public boolean appendArray(byte[] array, int count) {
        ensureCapacity(this.count + count);
        System.arraycopy(array, 0, this.data, this.count, count);
        this.count += count;
        this.modCount++;
        return true;
    }

    @Override
    public boolean addValue(byte value) {
        // Grows only when every slot is used; otherwise the byte goes straight into the next free
        // slot.
        if (this.count == this.data.length) {
            ensureCapacity(this.count + 1);
        }
        byte[] bArr = this.data;
        int i = this.count;
        this.count = i + 1;
        bArr[i] = value;
        this.modCount++;
        return true;
    }

    @Override
    public boolean insertValue(int index, byte value) {
        if (this.count == this.data.length) {
            ensureCapacity(this.count + 1);
        }
        // When index equals count there is no tail to move, so the copy is skipped.
        if (index < this.count) {
            System.arraycopy(this.data, index, this.data, index + 1, this.count - index);
        }
        this.data[index] = value;
        this.count++;
        this.modCount++;
        return true;
    }

    @Override
    public void clear() {
        if (this.count > 0) {
            // Only live slots are zeroed; an already empty list leaves modCount unchanged.
            Arrays.fill(this.data, 0, this.count, (byte) 0);
            this.count = 0;
            this.modCount++;
        }
    }

    @Override
    public void removeCount(int index, int count) {
        if (count > 0) {
            // count is lowered first, so this.count - index is the length of the tail after the
            // removed block. Example: count 6 and removeCount(1, 2) set count to 4, move slots
            // 3..5 to 1..3, then zero slots 4 and 5.
            this.count -= count;
            if (index < this.count) {
                System.arraycopy(this.data, index + count, this.data, index, this.count - index);
            }
            Arrays.fill(this.data, this.count, this.count + count, (byte) 0);
            this.modCount++;
        }
    }

    // Grows to double the length (4 when empty), or to the requested size if that is larger
    private void ensureCapacity(int minimumSize) {
        if (this.data.length < minimumSize) {
            int newSize;
            if (this.data.length == 0) {
                newSize = 4;
            } else {
                newSize = this.data.length * 2;
            }
            // Example: length 4 and a request for 5 grow to 8, while a request for 20 grows
            // straight to 20.
            if (newSize < minimumSize) {
                newSize = minimumSize;
            }
            if (newSize < this.count) {
                throw new IllegalArgumentException("capacity");
            } else if (newSize != this.count) {
                if (newSize > 0) {
                    byte[] newItems = new byte[newSize];
                    // Only the live prefix is copied; slots past count start at zero in the new
                    // array.
                    if (this.count > 0) {
                        System.arraycopy(this.data, 0, newItems, 0, this.count);
                    }
                    this.data = newItems;
                    return;
                }
                this.data = new byte[0];
            }
        }
    }
}
