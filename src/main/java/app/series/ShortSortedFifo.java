/*
 * Short buffer over items and count that tracks, through isSorted and isLinear, whether values
 * ascend and whether they are evenly spaced by step. Each insert or append stores through the
 * superclass first, then re-checks only the new block and its neighbours, so the flags only fall
 * from true to false until clear restores them. setItem and removeItems adjust the flags directly,
 * and indexOfKey hands the sorted flag to SciListUtil.
 */
package app.series;

import android.os.Parcelable;

import chart.scale.SearchMode;

import com.scichart.data.model.SciListUtil;

public class ShortSortedFifo extends ShortFifoBuffer2 implements IndexedSortable
{
    public boolean sorted = true;
    public boolean linear = true;
    /**
     * Expected gap while linear holds; tolerance is 1.25E-4 times step, so the default 1.0 allows
     * 0.000125.
     */
    public double step = 1.0d;
    public double slope;
    public static final Parcelable.Creator CREATOR = new SeriesCreator(ShortSortedFifo.class);

    public ShortSortedFifo(int capacity) {
        super(capacity);
    }

    @Override
    public boolean isLinear() {
        return linear;
    }

    @Override
    public boolean isSorted() {
        return sorted;
    }

    @Override
    public short setItem(int index, short value) {
        short[] data = this.items;
        short prev = data[index];
        // A plain overwrite counts as a modification and re-checks order against its neighbours.
        modCount++;
        data[index] = value;
        // In a list of two or more, changing a value changes a gap to a neighbour, so linear is
        // cleared; sorted can only stay true or turn false.
        if (value != prev) {
            sorted = sorted &&
                     (index == 0 || data[index-1] <= value) &&
                     (index >= this.count - 1 || value <= data[index+1]);
            if (this.count > 1)
                linear = false;
        }
        return prev;
    }

    @Override
    public int indexOfKey(Comparable key, SearchMode preferMode)
    {
        return SciListUtil.a.T(this.items, 0, this.count, sorted, (Short) key, preferMode);
    }

    public final boolean isLinearSlice(int offset, int count, double tolerance) {
        // Keeps the helper's result in slope for the caller; only a positive result counts as
        // evenly spaced.
        return (slope = SciListUtil.a.B(this.items, offset, count, tolerance)) > 0;
    }

    // Re-checks sort order and even spacing after values were appended at the end
    public final void updateTrendAfterAppend(int appendCount) {
        int sliceStart;
        if (!sorted) 
            return;

        sliceStart = this.count - appendCount;
        short[] data = this.items;
        // New values must ascend among themselves and not start below the previous last value; an
        // append into an empty buffer has nothing to compare against.
        sorted = (appendCount == 1 || SciListUtil.a.M(data, sliceStart, appendCount)) &&
                  (this.count <= 1 || sliceStart <= 0 || data[sliceStart] >= data[sliceStart-1]);

        if (!linear) 
            return;

        slope = 1.0d;
        double step = this.step;
        double tolerance = step * 1.25E-4d;
        boolean slopeInRange = appendCount == 1 || isLinearSlice(sliceStart, appendCount, tolerance);

        if (!slopeInRange) {
            linear = false;
            return;
        } 

        if (this.count > appendCount && appendCount >= 2 && Math.abs(step - slope) > tolerance) {
            linear = false;
            return;
        }

        if (sliceStart <= 0) {
            this.step = slope;
            return;
        }

        // Short operands are promoted to int, so the gap cannot overflow. Example: items [2,4,6]
        // with step 2, appending 8 gives 2, within 0.00025, so step stays 2.
        double delta = data[sliceStart] - data[sliceStart-1];
        // With two values there is no earlier gap, so the only gap becomes the step unless zero:
        // [3] then 7 gives step 4, while a repeated value clears linear.
        if (this.count > 2) {
            if (Math.abs(delta - step) > tolerance) 
                linear = false;
            else 
                this.step = delta;
        } else if (delta != 0.0d) {
            this.step = delta;
        } else {
            linear = false;
        }
    }

    // Re-checks sort order and even spacing around a block inserted at offset
    public final void updateTrendAfterInsert(int offset, int count) {
        boolean internalOk;
        int lastIndex;
        if (!sorted) 
            return;

        short[] data = this.items;
        internalOk = count == 1 || SciListUtil.a.M(data, offset, count);
        lastIndex = (offset + count) - 1;
        // The block must ascend and sit between its neighbours at offset-1 and lastIndex+1,
        // skipping a side that falls off either end.
        sorted = internalOk &&
                 (offset == 0 || data[offset] >= data[offset-1]) &&
                 (lastIndex >= this.count - 1 || data[lastIndex] <= data[lastIndex+1]);

        if (!linear) 
            return;

        slope = 1.0d;
        double step = this.step;
        double tolerance = step * 1.25E-4d;
        boolean slopeInRange = count == 1 || isLinearSlice(offset, count, tolerance);

        if (!slopeInRange) {
            linear = false;
            return;
        } 

        if (this.count > count && count >= 2 && Math.abs(step - slope) > tolerance) {
            linear = false;
            return;
        }

        boolean mismatch;
        if (offset > 0) {
            double beforeDelta = data[offset] - data[offset-1];
            if (this.count > 2) {
                mismatch = Math.abs(beforeDelta - step) > tolerance;
            } else {
                mismatch = beforeDelta == 0.0d;
            }
            if (mismatch) {
                linear = false;
                return;
            }
            this.step = beforeDelta;
        }
        
        // With more than two values this gap is compared with the step just taken from the left
        // gap, when there was one; a passing gap becomes the new step.
        if (lastIndex < this.count-1) {
            double afterDelta = data[lastIndex+1] - data[lastIndex];
            if (this.count > 2) {
                mismatch = Math.abs(afterDelta - this.step) > tolerance;
            } else {
                mismatch = afterDelta == 0.0d;
            }
            if (mismatch) 
                linear = false;
            else 
                this.step = afterDelta;
        } else if (offset == 0) {
            this.step = slope;
        }
    }

    @Override
    public boolean insertAll(int offset, short[] values, int count) {
        // Storing first matters because the checks read the new values back from items and count.
        super.insertAll(offset, values, count);
        updateTrendAfterInsert(offset, count);
        return true;
    }

    @Override
    public boolean appendAll(short[] values, int count) {
        super.appendAll(values, count);
        updateTrendAfterAppend(count);
        return true;
    }

    @Override
    public void clear()
    {
        super.clear();
        sorted = true;
        linear = true;
        step = 1.0;
    }

    @Override
    public boolean insert(int index, short value) {
        super.insert(index, value);
        updateTrendAfterInsert(index, 1);
        return true;
    }

    @Override
    public boolean append(short value) {
        super.append(value);
        updateTrendAfterAppend(1);
        return true;
    }

    @Override
    public void removeItems(int offset, int size) {
        // Deleting from an ascending run keeps it ascending, so only linear is cleared.
        super.removeItems(offset, size);
        linear = false;
    }
}
