/*
 * Int FIFO buffer whose isSorted and isLinear answer true regardless of content, while positional
 * inserts throw UnsupportedOperationException. The remaining overrides pass straight to
 * IntFifoBuffer, so ordering and even spacing are never checked here.
 */
package app.series;

import android.os.Parcelable;
import chart.scale.SearchMode;
import com.scichart.data.model.SciListUtil;

/**
 * Represents a typed collection of IValues with similar features as a FIFO cyclic buffer
 */
public class IntSortedFifoBuffer extends IntFifoBuffer implements IndexedSortable {
    public static final Parcelable.Creator CREATOR = new SeriesCreator(IntSortedFifoBuffer.class);

    public IntSortedFifoBuffer(int capacity) {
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
        // Covers the first size values from getInts and always tells the helper the data is
        // sorted; a key that isn't an Integer fails the cast with ClassCastException.
        return SciListUtil.a.l(getInts(), 0, size, true, (Integer)comparable, searchMode);
    }

    @Override
    public boolean appendArray(int[] values, int count) {
        super.appendArray(values, count);
        return true;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public boolean addValue(int value) {
        super.addValue(value);
        return true;
    }

    @Override
    public void deleteRange(int index, int count) {
        super.deleteRange(index, count);
    }

    @Override
    public boolean insertArray(int index, int[] values, int count) {
        // Refused so values enter only at the end, via appendArray or addValue.
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public boolean insertValue(int index, int value) {
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public int setValue(int index, int value) {
        return super.setValue(index, value);
    }
}
