/*
 * Fixed-capacity first-in-first-out buffer of longs held as a ring in data, where size counts live
 * items up to capacity. A negative head means items run in order from slot 0; otherwise head is
 * the slot of the newest item. Appends overwrite the oldest item once the buffer is full, while
 * insert and subList are refused. getArray(true) rotates the ring in place through spare so the
 * oldest item lands at slot 0. Logical indexes map to slots through FifoUtil.wrapIndex with the
 * current size and head.
 */
package app.series;

import android.os.Parcel;
import android.os.Parcelable;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

public class LongFifoBuffer2 extends AbstractLongBuffer {
    public static final Parcelable.Creator CREATOR = new SeriesCreator(LongFifoBuffer2.class);
    public final int capacity;
    public int head = -1;
    /**
     * Scratch space of capacity / 2 slots; the rotation parks only the shorter of the two ring
     * segments here, and that segment is never more than half the live items.
     */
    public long[] spare;

    public LongFifoBuffer2(int capacity2) {
        super(capacity2);
        this.capacity = capacity2;
        this.spare = new long[(capacity2 / 2)];
    }

    @Override
    public long getValue(int index) {
        return this.data[FifoUtil.wrapIndex(index, this.size, this.head)];
    }

    @Override
    public long setValue(int index, long newValue) {
        int idx = FifoUtil.wrapIndex(index, this.size, this.head);
        long oldItem = this.data[idx];
        this.modCount++;
        this.data[idx] = newValue;
        return oldItem;
    }

    @Override
    public boolean addValue(long value) {
        int nextWriteIndex = nextWriteIndex();
        this.data[nextWriteIndex] = value;
        // size stops growing at capacity; after that each append overwrites the slot chosen by
        // nextWriteIndex.
        this.size = Math.min(this.size + 1, this.capacity);
        this.modCount++;
        return true;
    }

    @Override
    public boolean insertValue(int index, long value) {
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public boolean appendArray(long[] array, int count) {
        int nextWriteIndex = nextWriteIndex();
        int spaceLeftAtEndOfBuffer = this.capacity - nextWriteIndex;
        // More values than capacity: only the last capacity values are kept, written in order from
        // slot 0, so head goes back to -1.
        if (count > this.capacity) {
            System.arraycopy(array, count - this.capacity, this.data, 0, this.capacity);
            this.head = -1;
            this.size = this.capacity;
        } else if (count < spaceLeftAtEndOfBuffer) {
            System.arraycopy(array, 0, this.data, nextWriteIndex, count);
            this.size = Math.min(this.size + count, this.capacity);
            this.head = (count + nextWriteIndex) - 1;
        } else {
            // Wraps: the first spaceLeftAtEndOfBuffer values fill the end of the array and the
            // rest restart at slot 0. Example: capacity 5, size 3 and head -1 with 4 new values
            // write slots 3, 4, 0 and 1, cap size at 5 and set head to 1.
            int overrunAtStart = count - spaceLeftAtEndOfBuffer;
            System.arraycopy(array, 0, this.data, nextWriteIndex, spaceLeftAtEndOfBuffer);
            System.arraycopy(array, spaceLeftAtEndOfBuffer, this.data, 0, overrunAtStart);
            this.size = Math.min(this.size + count, this.capacity);
            this.head = overrunAtStart - 1;
        }
        this.modCount++;
        return true;
    }

    @Override
    public boolean insertArray(int index, long[] value, int count) {
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public void deleteRange(int index, int count) {
        // The ring is unrolled first so the block is removed from slots in logical order; the
        // freed slots past newSize are then zeroed.
        getArray(true);
        int startIndex = FifoUtil.wrapIndex(index, this.size, this.head);
        int endIndex = FifoUtil.wrapIndex(index + count, this.size, this.head);
        int newSize = this.size - count;
        if (endIndex <= startIndex) {
            this.head -= endIndex;
            System.arraycopy(this.data, endIndex, this.data, 0, newSize);
        } else {
            System.arraycopy(this.data, endIndex, this.data, startIndex, this.size - endIndex);
        }
        Arrays.fill(this.data, newSize, this.size, 0L);
        this.size = newSize;
        this.modCount++;
    }

    @Override
    public void clear() {
        if (this.size > 0) {
            Arrays.fill(this.data, 0, this.size, 0L);
            this.size = 0;
            this.head = -1;
            this.modCount++;
        }
    }

    // Unrolls the ring so that the oldest item sits at index 0
    @Override
    public long[] getArray(boolean encapsulated) {
        // The shorter segment goes through spare. Example: size 5 and head 1 give idx 2 and
        // endLength 3, so slots 0..1 are parked in spare, slots 2..4 move to 0..2, and the parked
        // pair lands at 3..4.
        if (encapsulated && this.head >= 0) {
            int idx = this.head + 1;
            int endLength = this.size - idx;
            if (idx < endLength) {
                System.arraycopy(this.data, 0, this.spare, 0, idx);
                System.arraycopy(this.data, idx, this.data, 0, endLength);
                System.arraycopy(this.spare, 0, this.data, endLength, idx);
                Arrays.fill(this.spare, 0, idx, 0L);
            } else {
                System.arraycopy(this.data, idx, this.spare, 0, endLength);
                System.arraycopy(this.data, 0, this.data, endLength, idx);
                System.arraycopy(this.spare, 0, this.data, 0, endLength);
                Arrays.fill(this.spare, 0, endLength, 0L);
            }
            this.head = -1;
        }
        return this.data;
    }

    @Override
    public List subList(int start, int end) {
        throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
    }

    @Override
    public void copyInto(DoubleValues values, IntegerValues indices) {
        int len = indices.size();
        values.setSize(len);
        // Passes the raw ring together with head instead of unrolling it first, so the slot layout
        // is left as it is.
        SciListUtil.a.Y(this.data, this.head, values.getItemsArray(), indices.getItemsArray(), len);
    }

    // Slot for the next write; appends while not full, then wraps around
    private int nextWriteIndex() {
        // Example: capacity 4, size 4 and head -1 move head to 0, so the next value overwrites
        // slot 0. head is also capped at size, so the returned slot is never past the live items.
        if (this.head < 0 && this.size != this.capacity) {
            return this.size;
        }
        this.head = (this.head + 1) % this.capacity;
        if (this.head > this.size) {
            this.head = this.size;
        }
        return this.head;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes size, the array length, the raw ring in slot order, then capacity and head. head
        // is needed because the ring is not unrolled first, and a reader must take the values in
        // this order.
        dest.writeInt(this.size);
        int length = this.data.length;
        dest.writeInt(length);
        dest.writeLongArray(this.data);
        dest.writeInt(this.capacity);
        dest.writeInt(this.head);
    }
}
