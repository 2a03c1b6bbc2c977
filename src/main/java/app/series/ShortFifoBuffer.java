/*
 * Fixed-capacity first-in-first-out buffer of shorts on top of AbstractShortList, storing a ring
 * in items. Logical indexes reach slots through FifoUtil.wrapIndex with count and head. A negative
 * head means items run in order from slot 0; otherwise head is the slot of the newest item.
 * Appends overwrite the oldest value once count reaches capacity, while inserts and subList are
 * refused. compactArray unrolls the ring in place, so getArray, and the range calls that use it,
 * see items oldest first.
 */
package app.series;

import android.os.Parcel;
import android.os.Parcelable;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

public class ShortFifoBuffer extends AbstractShortList {
    public static final Parcelable.Creator CREATOR = new SeriesCreator(ShortFifoBuffer.class);
    public final int capacity;
    public int head = -1;
    public short[] spare;

    public ShortFifoBuffer(int capacity2) {
        super(capacity2);
        this.capacity = capacity2;
        // Holds the shorter ring segment during compactArray; that segment never exceeds half of
        // count, so capacity / 2 slots are enough.
        this.spare = new short[(capacity2 / 2)];
    }

    @Override
    public short itemAt(int index) {
        return this.items[FifoUtil.wrapIndex(index, this.count, this.head)];
    }

    @Override
    public short setItem(int index, short newItem) {
        int idx = FifoUtil.wrapIndex(index, this.count, this.head);
        short oldItem = this.items[idx];
        this.modCount++;
        this.items[idx] = newItem;
        return oldItem;
    }

    @Override
    public boolean append(short value) {
        int nextWriteIndex = nextWriteIndex();
        this.items[nextWriteIndex] = value;
        // Once count reaches capacity it stays there, and each further append replaces the oldest
        // value.
        this.count = Math.min(this.count + 1, this.capacity);
        this.modCount++;
        return true;
    }

    @Override
    public boolean insert(int index, short value) {
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public boolean appendAll(short[] array, int count2) {
        int nextWriteIndex = nextWriteIndex();
        int spaceLeftAtEndOfBuffer = this.capacity - nextWriteIndex;
        // Only the last capacity values survive, copied to slots 0 onward, and head resets to -1.
        // Example: capacity 3 with five values keeps values 2 to 4.
        if (count2 > this.capacity) {
            System.arraycopy(array, count2 - this.capacity, this.items, 0, this.capacity);
            this.head = -1;
            this.count = this.capacity;
        } else if (count2 < spaceLeftAtEndOfBuffer) {
            System.arraycopy(array, 0, this.items, nextWriteIndex, count2);
            this.count = Math.min(this.count + count2, this.capacity);
            this.head = (count2 + nextWriteIndex) - 1;
        } else {
            // Exactly filling the tail, as with three values into an empty capacity-3 buffer,
            // gives overrunAtStart 0 and head -1.
            int overrunAtStart = count2 - spaceLeftAtEndOfBuffer;
            System.arraycopy(array, 0, this.items, nextWriteIndex, spaceLeftAtEndOfBuffer);
            System.arraycopy(array, spaceLeftAtEndOfBuffer, this.items, 0, overrunAtStart);
            this.count = Math.min(this.count + count2, this.capacity);
            this.head = overrunAtStart - 1;
        }
        this.modCount++;
        return true;
    }

    @Override
    public boolean insertAll(int index, short[] value, int count2) {
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base writes count, length and the raw slots; capacity and head follow so the ring
        // layout can be rebuilt, and readers must take them in this order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.capacity);
        dest.writeInt(this.head);
    }

    @Override
    public void removeItems(int index, int count2) {
        // Unrolling first sets head to -1 and puts the items in logical order in slots before the
        // tail is shifted.
        compactArray(true);
        int startIndex = FifoUtil.wrapIndex(index, this.count, this.head);
        int endIndex = FifoUtil.wrapIndex(index + count2, this.count, this.head);
        int newSize = this.count - count2;
        if (endIndex <= startIndex) {
            this.head -= endIndex;
            System.arraycopy(this.items, endIndex, this.items, 0, newSize);
        } else {
            System.arraycopy(this.items, endIndex, this.items, startIndex, this.count - endIndex);
        }
        // Slots from the new count up to the old one are zeroed so no stale value stays past the
        // live items.
        Arrays.fill(this.items, newSize, this.count, (short) 0);
        this.count = newSize;
        this.modCount++;
    }

    @Override
    public void clear() {
        if (this.count > 0) {
            // head goes back to -1 so the next append starts at slot 0; an empty buffer is left
            // untouched, modCount included.
            Arrays.fill(this.items, 0, this.count, (short) 0);
            this.count = 0;
            this.head = -1;
            this.modCount++;
        }
    }

    // Unrolls the ring so that the oldest item sits at index 0
    @Override
    public short[] compactArray(boolean encapsulated) {
        // Example: count 4 and head 2 give idx 3 and endLength 1, so slot 3 is parked in spare,
        // slots 0..2 move up to 1..3, and the parked value lands at slot 0.
        if (encapsulated && this.head >= 0) {
            int idx = this.head + 1;
            int endLength = this.count - idx;
            if (idx < endLength) {
                System.arraycopy(this.items, 0, this.spare, 0, idx);
                System.arraycopy(this.items, idx, this.items, 0, endLength);
                System.arraycopy(this.spare, 0, this.items, endLength, idx);
                Arrays.fill(this.spare, 0, idx, (short) 0);
            } else {
                System.arraycopy(this.items, idx, this.spare, 0, endLength);
                System.arraycopy(this.items, 0, this.items, endLength, idx);
                System.arraycopy(this.spare, 0, this.items, 0, endLength);
                Arrays.fill(this.spare, 0, endLength, (short) 0);
            }
            this.head = -1;
        }
        return this.items;
    }

    @Override
    public List subList(int start, int end) {
        throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
    }

    @Override
    public void copyInto(DoubleValues v, IntegerValues i) {
        int len = i.size();
        v.setSize(len);
        // Passes head along with the raw ring instead of unrolling it first.
        SciListUtil.a.h(this.items, this.head, v.getItemsArray(), i.getItemsArray(), len);
    }

    // Slot for the next write; appends while not full, then wraps around
    private int nextWriteIndex() {
        // Example: capacity 3, count 3 and head 2 move head to 0 and return it, so the write
        // replaces the oldest value at slot 0.
        if (this.head < 0 && this.count != this.capacity) {
            return this.count;
        }
        this.head = (this.head + 1) % this.capacity;
        if (this.head > this.count) {
            this.head = this.count;
        }
        return this.head;
    }
}
