/*
 * Long FIFO buffer that claims sorted and linear content no matter what it holds and throws
 * UnsupportedOperationException on positional inserts. Its other overrides only forward to
 * LongFifoBuffer2, so no ordering or spacing check happens in this class.
 */
package app.series;

import android.os.Parcelable;
import chart.scale.SearchMode;
import com.scichart.data.model.SciListUtil;

/**
 * Represents a typed collection of IValues with similar features as a FIFO cyclic buffer
 */
public class LongSortedFifoBuffer extends LongFifoBuffer2 implements IndexedSortable {
    public static final Parcelable.Creator CREATOR = new SeriesCreator(LongSortedFifoBuffer.class);

    public LongSortedFifoBuffer(int capacity) {
        super(capacity);
    }

    @Override
    public boolean isLinear() {
        return true;
    }

    @Override
    public boolean isSorted() {
        return true;
    }

    @Override
    public int indexOfKey(Comparable comparable, SearchMode searchMode) {
        // Looks only at the first size values from getLongs and passes true as the sorted flag; a
        // key that isn't a Long fails the cast with ClassCastException.
        return SciListUtil.a.L(getLongs(), 0, size, true, (Long)comparable, searchMode);
    }

    @Override
    public boolean appendArray(long[] values, int count) {
        super.appendArray(values, count);
        return true;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public boolean addValue(long value) {
        super.addValue(value);
        return true;
    }

    @Override
    public void deleteRange(int index, int count) {
        super.deleteRange(index, count);
    }

    @Override
    public boolean insertArray(int index, long[] values, int count) {
        // New values can only arrive at the end, through appendArray or addValue.
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public boolean insertValue(int index, long value) {
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public long setValue(int index, long value) {
        return super.setValue(index, value);
    }
}
