/*
 * Long buffer that tracks, through isSorted and isLinear, whether values ascend and whether they
 * are evenly spaced by step. Each insert or append lets the superclass store the values, then
 * re-checks only the new block and its neighbours, so the flags can fall from true to false and
 * only clear sets them back. setValue and deleteRange adjust the flags directly, and indexOfKey
 * passes the sorted flag to SciListUtil.
 */
package app.series;

import android.os.Parcelable;

import chart.scale.SearchMode;

import com.scichart.data.model.SciListUtil;

public class LongSortedFifo extends LongFifoBuffer3 implements IndexedSortable
{
    public boolean sorted = true;
    public boolean linear = true;
    /**
     * Expected gap between neighbours while linear holds; the tolerance used below is 1.25E-4
     * times step, so step 1000 allows 0.125.
     */
    public double step = 1.0d;
    /**
     * Written by isLinearSlice, or reset to 1.0 before a one-value change that skips that call.
     */
    public double slope;
    public static final Parcelable.Creator CREATOR = new SeriesCreator(LongSortedFifo.class);

    public LongSortedFifo(int capacity) {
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
    public long setValue(int index, long value) {
        long[] data = this.data;
        long prev = data[index];
        // A plain overwrite counts as a modification and re-checks order against its neighbours.
        modCount++;
        data[index] = value;
        // With two or more values any real change alters a neighbouring gap, so linear is cleared;
        // sorted can only stay true or turn false.
        if (value != prev) {
            sorted = sorted &&
                     (index == 0 || data[index-1] <= value) &&
                     (index >= size - 1 || value <= data[index+1]);
            if (size > 1)
                linear = false;
        }
        return prev;
    }

    @Override
    public int indexOfKey(Comparable key, SearchMode preferMode)
    {
        return SciListUtil.a.L(data, 0, size, sorted, (Long) key, preferMode);
    }

    public final boolean isLinearSlice(int offset, int count, double tolerance) {
        // The helper's result is kept in slope for the caller to read next; only a positive value
        // counts as evenly spaced.
        return (slope = SciListUtil.a.d(this.data, offset, count, tolerance)) > 0;
    }

    // Re-checks sort order and even spacing after values were appended at the end
    public final void updateTrendAfterAppend(int appendCount) {
        int sliceStart;
        if (!sorted)
            return;

        sliceStart = size - appendCount;
        long[] data = this.data;
        // The new block must ascend internally and start at or above the old last value.
        sorted = (appendCount == 1 || SciListUtil.a.R(data, sliceStart, appendCount)) &&
                  (size <= 1 || sliceStart <= 0 || data[sliceStart] >= data[sliceStart-1]);

        if (!linear)
            return;

        // A single appended value skips isLinearSlice, so this reset makes the first add into an
        // empty buffer set step to 1.0 below.
        slope = 1.0d;
        double step = this.step;
        double tolerance = step * 1.25E-4d;
        boolean slopeInRange = appendCount == 1 || isLinearSlice(sliceStart, appendCount, tolerance);

        if (!slopeInRange) {
            linear = false;
            return;
        }

        if (size > appendCount && appendCount >= 2 && Math.abs(step - slope) > tolerance) {
            linear = false;
            return;
        }

        if (sliceStart <= 0) {
            this.step = slope;
            return;
        }

        // Gap across the join, subtracted in double so far-apart longs do not wrap. Example:
        // [0,10,20] with step 10, appending 30 gives 10, within 0.00125, so step stays 10.
        double delta = data[sliceStart] - (double) data[sliceStart-1];
        // With only two values there is no earlier gap to compare, so the gap becomes the step
        // unless zero: [5] then 8 gives step 3, while a duplicate clears linear.
        if (size > 2) {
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

        long[] data = this.data;
        internalOk = count == 1 || SciListUtil.a.R(data, offset, count);
        lastIndex = (offset + count) - 1;
        sorted = internalOk &&
                 (offset == 0 || data[offset] >= data[offset-1]) &&
                 (lastIndex >= size - 1 || data[lastIndex] <= data[lastIndex+1]);

        if (!linear) {
            return;
        }

        slope = 1.0d;
        double step = this.step;
        double tolerance = step * 1.25E-4d;
        boolean slopeInRange = count == 1 || isLinearSlice(offset, count, tolerance);

        if (!slopeInRange) {
            linear = false;
            return;
        }

        if (size > count && count >= 2 && Math.abs(step - slope) > tolerance) {
            linear = false;
            return;
        }

        boolean mismatch;
        // The left gap, if it passes, becomes the step that the right gap is then compared
        // against.
        if (offset > 0) {
            double beforeDelta = data[offset] - (double) data[offset-1];
            if (size > 2) {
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

        if (lastIndex < size-1) {
            double afterDelta = data[lastIndex+1] - (double) data[lastIndex];
            if (size > 2) {
                mismatch = Math.abs(afterDelta - this.step) > tolerance;
            } else {
                mismatch = afterDelta == 0.0d;
            }
            if (mismatch) {
                linear = false;
            } else {
                this.step = afterDelta;
            }
        } else if (offset == 0) {
            // A block that is the whole buffer sets the step to its own slope.
            this.step = slope;
        }
    }

    @Override
    public boolean insertArray(int offset, long[] values, int count) {
        super.insertArray(offset, values, count);
        // The superclass stores the values first because the checks read them back from data and
        // size.
        updateTrendAfterInsert(offset, count);
        return true;
    }

    @Override
    public boolean appendArray(long[] values, int count) {
        super.appendArray(values, count);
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
    public boolean insertValue(int index, long value) {
        super.insertValue(index, value);
        updateTrendAfterInsert(index, 1);
        return true;
    }

    @Override
    public boolean addValue(long value) {
        super.addValue(value);
        updateTrendAfterAppend(1);
        return true;
    }

    @Override
    public void deleteRange(int offset, int size) {
        // Deleting from an ascending run keeps it ascending, but the gap across the cut can differ
        // from step.
        super.deleteRange(offset, size);
        linear = false;
    }
}
