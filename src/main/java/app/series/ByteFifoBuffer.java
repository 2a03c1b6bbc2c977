/*
 * Holds the most recent capacity bytes in a fixed ring, overwriting the oldest once full.
 * lastIndex is -1 while values sit in order from slot 0, and otherwise holds the slot of the last
 * value written. nextWriteIndex chooses the slot for addValue and appendArray; getAt and setAt map
 * positions through FifoUtil.wrapIndex; getData(true) rotates the ring back into order using
 * scratch, and removeCount relies on that. Insertion and subList throw
 * UnsupportedOperationException.
 */
package app.series;

import android.os.Parcel;
import android.os.Parcelable;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

public class ByteFifoBuffer extends ArraySeries
{
    /**
     * Ring length, used as the wrap modulus and the ceiling on count.
     */
    public final int capacity;
    public int lastIndex = -1;
    /**
     * Holds the shorter ring segment during rotation; cap/2 slots suffice because the shorter of
     * two runs totalling count values is at most count/2.
     */
    public byte[] scratch;

    public final static Parcelable.Creator CREATOR = new SeriesCreator(ByteFifoBuffer.class);

    public ByteFifoBuffer(int cap)
    {
        super(cap);
        this.capacity = cap;
        this.scratch = new byte[cap/2];
    }

    @Override
    public boolean insertArray(int index, byte[] array, int length) {
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public boolean appendArray(byte[] array, int length) {
        int index = nextWriteIndex();
        int windowSize = this.capacity - index;
        // Only the last capacity values of the batch are kept, copied in order from slot 0, so the
        // layout is linear again; with capacity 4 and length 6, elements 2 to 5 fill slots 0 to 3.
        if (length > this.capacity) {
            System.arraycopy(array, length - this.capacity, this.data, 0, this.capacity);
            this.lastIndex = -1;
            this.count = this.capacity;
        } else if (length < windowSize) {
            System.arraycopy(array, 0, this.data, index, length);
            this.count = Math.min(this.count + length, this.capacity);
            this.lastIndex = (index + length) - 1;
        } else {
            // The first windowSize values run to the array's end and the rest wrap to slot 0: with
            // capacity 4, count 3 and lastIndex -1, appending 3 writes slot 3 then slots 0 and 1,
            // leaving count 4 and lastIndex 1. When length equals windowSize, shortfall is 0 and
            // lastIndex returns to -1.
            int shortfall = length - windowSize;
            System.arraycopy(array, 0, this.data, index, windowSize);
            System.arraycopy(array, windowSize, this.data, 0, shortfall);
            this.count = Math.min(this.count + length, this.capacity);
            this.lastIndex = shortfall - 1;
        }
        this.modCount++;
        return true;
    }

    @Override
    public void clear() {
        if (this.count > 0) {
            // Zeroes the first count slots and resets the ring to linear; an empty buffer is left
            // alone without a modCount bump.
            Arrays.fill(this.data, 0, this.count, (byte) 0);
            this.count = 0;
            this.lastIndex = -1;
            this.modCount++;
        }
    }

    @Override
    public boolean addValue(byte value) {
        int index = nextWriteIndex();
        this.data[index] = value;
        // count stops at capacity; past that, the write replaced the slot nextWriteIndex moved
        // lastIndex to.
        this.count = Math.min(this.count + 1, this.capacity);
        this.modCount++;
        return true;
    }

    @Override
    public boolean insertValue(int index, byte v) {
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public byte getAt(int index) {
        return this.data[FifoUtil.wrapIndex(index, this.count, this.lastIndex)];
    }

    // when forced, rotates the ring so the oldest value sits at index 0
    @Override
    public byte[] getData(boolean force) {
        if (force && this.lastIndex >= 0) {
            // headPointer counts slots 0 to lastIndex and tailPointer the values after them; the
            // shorter run is parked in scratch. With count 6 and lastIndex 1, [a, b, c, d, e, f]
            // becomes [c, d, e, f, a, b].
            int headPointer = this.lastIndex + 1;
            int tailPointer = this.count - headPointer;
            byte[] sourceArray = this.data;
            byte[] targetArray = this.scratch;
            if (headPointer < tailPointer) {
                System.arraycopy(sourceArray, 0, targetArray, 0, headPointer);
                System.arraycopy(this.data, headPointer, this.data, 0, tailPointer);
                System.arraycopy(this.scratch, 0, this.data, tailPointer, headPointer);
                Arrays.fill(this.scratch, 0, headPointer, (byte) 0);
            } else {
                System.arraycopy(sourceArray, headPointer, targetArray, 0, tailPointer);
                System.arraycopy(this.data, 0, this.data, tailPointer, headPointer);
                System.arraycopy(this.scratch, 0, this.data, 0, tailPointer);
                Arrays.fill(this.scratch, 0, tailPointer, (byte) 0);
            }
            this.lastIndex = -1;
        }
        return this.data;
    }

    @Override
    public void removeCount(int index, int count) {
        // Rotates into linear order first so the removed block and the values after it are
        // contiguous before shifting.
        getData(true);
        int firstIndex = FifoUtil.wrapIndex(index, this.count, this.lastIndex);
        int lastIndex = FifoUtil.wrapIndex(index + count, this.count, this.lastIndex);
        int newCount = this.count - count;
        if (lastIndex <= firstIndex) {
            this.lastIndex -= lastIndex;
            System.arraycopy(this.data, lastIndex, this.data, 0, newCount);
        } else {
            System.arraycopy(this.data, lastIndex, this.data, firstIndex, this.count - lastIndex);
        }
        // Zeroes the slots vacated at the end, from newCount up to the old count.
        Arrays.fill(this.data, newCount, this.count, (byte) 0);
        this.count = newCount;
        this.modCount++;
    }

    @Override
    public byte setAt(int index, byte value) {
        int wrappedIndex = FifoUtil.wrapIndex(index, this.count, this.lastIndex);
        byte previous = this.data[wrappedIndex];
        this.data[wrappedIndex] = value;
        this.modCount++;
        return previous;
    }

    // appends at the end until full, then wraps around over the oldest slot
    public final int nextWriteIndex() {
        // While lastIndex is -1 and room remains, the next slot is count. Otherwise lastIndex
        // advances modulo capacity and is clamped to count; a full linear ring of 4 takes writes
        // at slots 0, 1, 2, 3, then 0 again.
        if (this.lastIndex < 0) {
            if (this.count != this.capacity) {
                return this.count;
            }
        }
        this.lastIndex++;
        this.lastIndex %= this.capacity;
        if (this.lastIndex > this.count) {
            this.lastIndex = this.count;
        }
        return this.lastIndex;
    }

    @Override
    public List<Byte> subList(int from, int to) {
        throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
    }

    @Override
    public void copyInto(DoubleValues values, IntegerValues indices) {
        int count = indices.size();
        values.setSize(count);
        // Passes the unrotated ring together with lastIndex after sizing values to the number of
        // indices.
        SciListUtil.a.J(this.data, this.lastIndex, values.getItemsArray(), indices.getItemsArray(), count);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // count, array length, all slots, capacity and lastIndex, in that order; the ring is not
        // rotated first, so lastIndex travels with it.
        parcel.writeInt(count);
        parcel.writeInt(data.length);
        parcel.writeByteArray(data);
        parcel.writeInt(capacity);
        parcel.writeInt(lastIndex);
    }
}
