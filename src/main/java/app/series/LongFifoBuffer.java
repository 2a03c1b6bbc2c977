/*
 * Keeps the newest capacity longs in a fixed ring that overwrites its oldest value once full.
 * lastIndex is -1 while values run in order from slot 0, otherwise the slot written last. addLong
 * and addLongs place values through nextWriteIndex, getLong and setLong translate positions with
 * FifoUtil.wrapIndex, and getBackingArray(true) rotates the ring into order, which removeElements
 * does before shifting. Inserting and subList are refused with UnsupportedOperationException.
 */
package app.series;

import android.os.Parcel;
import android.os.Parcelable;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;
import com.scichart.data.model.SciListUtil;

import java.util.Arrays;
import java.util.List;

public class LongFifoBuffer extends DateFifo {
    /**
     * Wrap modulus for lastIndex and the upper limit for size.
     */
    public final int capacity;
    public int lastIndex = -1;
    /**
     * Temporary room for the shorter segment during rotation; the shorter of two runs summing to
     * size never exceeds half of capacity, so cap/2 slots are enough.
     */
    public long[] scratch;

    public final static Parcelable.Creator CREATOR = new SeriesCreator(LongFifoBuffer.class);

    public LongFifoBuffer(int cap)
    {
        super(cap);
        this.capacity = cap;
        this.scratch = new long[cap/2];
    }

    // appends at the end until full, then wraps around over the oldest slot
    private int nextWriteIndex() {
        // Until the ring first fills with lastIndex at -1, writes go straight to slot size.
        if (this.lastIndex < 0) {
            if (this.size != this.capacity) {
                return this.size;
            }
        }
        // Advances and wraps: in a full ring of 3 with lastIndex 2, the next write goes to slot 0;
        // clamping to size keeps the slot within the values present.
        this.lastIndex++;
        this.lastIndex %= this.capacity;
        if (this.lastIndex > this.size) {
            this.lastIndex = this.size;
        }
        return this.lastIndex;
    }

    @Override
    public boolean insertLongs(int startIndex, long[] values, int length) {
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public boolean addLongs(long[] values, int length) {
        int index = nextWriteIndex();
        int windowSize = this.capacity - index;
        // Only the batch's final capacity values survive, placed linearly from slot 0; with
        // capacity 5 and length 8, elements 3 to 7 land in slots 0 to 4.
        if (length > this.capacity) {
            System.arraycopy(values, length - this.capacity, this.data, 0, this.capacity);
            this.lastIndex = -1;
            this.size = this.capacity;
        } else if (length < windowSize) {
            System.arraycopy(values, 0, this.data, index, length);
            this.size = Math.min(this.size + length, this.capacity);
            this.lastIndex = (index + length) - 1;
        } else {
            // Fills to the end of the array, then wraps the remainder to slot 0: with capacity 5,
            // size 4 and lastIndex -1, appending 3 writes slot 4 then slots 0 and 1, giving size 5
            // and lastIndex 1.
            int shortfall = length - windowSize;
            System.arraycopy(values, 0, this.data, index, windowSize);
            System.arraycopy(values, windowSize, this.data, 0, shortfall);
            this.size = Math.min(this.size + length, this.capacity);
            this.lastIndex = shortfall - 1;
        }
        this.modCount++;
        return true;
    }

    @Override
    public void clear() {
        if (this.size > 0) {
            // Clears only the used slots and resets to linear; does nothing, not even a modCount
            // bump, when already empty.
            Arrays.fill(this.data, 0, this.size, 0);
            this.size = 0;
            this.lastIndex = -1;
            this.modCount++;
        }
    }

    @Override
    public boolean insertLong(int index, long value) {
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public boolean addLong(long value) {
        int index = nextWriteIndex();
        this.data[index] = value;
        // Once full, size stays at capacity and the write replaced a value.
        this.size = Math.min(this.size + 1, this.capacity);
        this.modCount++;
        return true;
    }

    @Override
    public long getLong(int index) {
        return this.data[FifoUtil.wrapIndex(index, this.size, this.lastIndex)];
    }

    // when forced, rotates the ring so the oldest value sits at index 0
    @Override
    public long[] getBackingArray(boolean force) {
        if (force && this.lastIndex >= 0) {
            // With size 5 and lastIndex 2, headPointer is 3 and tailPointer 2, so the two trailing
            // values go through scratch and [a, b, c, d, e] becomes [d, e, a, b, c].
            int headPointer = this.lastIndex + 1;
            int tailPointer = this.size - headPointer;
            long[] sourceArray = this.data;
            long[] targetArray = this.scratch;
            if (headPointer < tailPointer) {
                System.arraycopy(sourceArray, 0, targetArray, 0, headPointer);
                System.arraycopy(this.data, headPointer, this.data, 0, tailPointer);
                System.arraycopy(this.scratch, 0, this.data, tailPointer, headPointer);
                Arrays.fill(this.scratch, 0, headPointer, 0);
            } else {
                System.arraycopy(sourceArray, headPointer, targetArray, 0, tailPointer);
                System.arraycopy(this.data, 0, this.data, tailPointer, headPointer);
                System.arraycopy(this.scratch, 0, this.data, 0, tailPointer);
                Arrays.fill(this.scratch, 0, tailPointer, 0);
            }
            // Marks the ring as linear, which the index mapping and later writes depend on.
            this.lastIndex = -1;
        }
        return this.data;
    }

    @Override
    public void removeElements(int index, int count) {
        // Linearises before shifting so the block being removed is one contiguous run.
        getBackingArray(true);
        int firstIndex = FifoUtil.wrapIndex(index, this.size, this.lastIndex);
        int lastIndex = FifoUtil.wrapIndex(index + count, this.size, this.lastIndex);
        int newSize = this.size - count;
        if (lastIndex <= firstIndex) {
            this.lastIndex -= lastIndex;
            System.arraycopy(this.data, lastIndex, this.data, 0, newSize);
        } else {
            System.arraycopy(this.data, lastIndex, this.data, firstIndex, this.size - lastIndex);
        }
        // Clears the slots freed at the end so spare capacity holds zeros.
        Arrays.fill(this.data, newSize, this.size, 0);
        this.size = newSize;
        this.modCount++;
    }

    @Override
    public long setLong(int index, long value) {
        int wrappedIndex = FifoUtil.wrapIndex(index, this.size, this.lastIndex);
        long previous = this.data[wrappedIndex];
        this.data[wrappedIndex] = value;
        // A replacement counts as a change for modCount.
        this.modCount++;
        return previous;
    }

    @Override
    public List<Long> subList(int from, int to) {
        throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
    }

    @Override
    public void copyInto(DoubleValues values, IntegerValues indices) {
        int count = indices.size();
        values.setSize(count);
        // Sizes values to the index count and passes the unrotated data along with lastIndex.
        SciListUtil.a.Y(this.data, this.lastIndex, values.getItemsArray(), indices.getItemsArray(), count);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Parcel order is size, array length, all slots, capacity, lastIndex; the ring is written
        // as stored, so lastIndex is needed to read it back.
        parcel.writeInt(size);
        parcel.writeInt(data.length);
        parcel.writeLongArray(data);
        parcel.writeInt(capacity);
        parcel.writeInt(lastIndex);
    }
}
