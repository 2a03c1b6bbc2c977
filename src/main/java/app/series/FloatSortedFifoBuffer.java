/*
 * Float FIFO buffer that reports itself sorted and linear unconditionally and refuses positional
 * inserts with UnsupportedOperationException. Appends, deleteRange, clear and replaceAt go
 * straight to FloatFifoBuffer, so nothing here verifies that the stored values are ordered or
 * evenly spaced.
 */
package app.series;

import android.os.Parcelable;
import chart.scale.SearchMode;
import com.scichart.data.model.SciListUtil;

/**
 * Represents a typed collection of IValues with similar features as a FIFO cyclic buffer
 */
public class FloatSortedFifoBuffer extends FloatFifoBuffer implements IndexedSortable {
    public static final Parcelable.Creator CREATOR = new SeriesCreator(FloatSortedFifoBuffer.class);

    public FloatSortedFifoBuffer(int capacity) {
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
        // Searches the first count values from getFloats with the sorted flag fixed at true; a key
        // that isn't a Float fails the cast with ClassCastException.
        return SciListUtil.a.N(getFloats(), 0, count, true, (Float)comparable, searchMode);
    }

    @Override
    public boolean appendArray(float[] values, int count) {
        super.appendArray(values, count);
        return true;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public boolean append2(float value) {
        super.append2(value);
        return true;
    }

    @Override
    public void deleteRange(int index, int count) {
        super.deleteRange(index, count);
    }

    @Override
    public boolean insertArray(int index, float[] values, int count) {
        // Data can only be added at the end, through appendArray or append2.
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public boolean insertAt(int index, float value) {
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public float replaceAt(int index, float value) {
        return super.replaceAt(index, value);
    }
}
