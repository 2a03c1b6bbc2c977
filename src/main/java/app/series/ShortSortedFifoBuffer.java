/*
 * Short FIFO buffer that answers true to isSorted and isLinear whatever it holds and rejects
 * positional inserts with UnsupportedOperationException. All other overrides delegate to
 * ShortFifoBuffer unchanged, so nothing here confirms the values are ordered or evenly spaced.
 */
package app.series;

import android.os.Parcelable;
import chart.scale.SearchMode;
import com.scichart.data.model.SciListUtil;

/**
 * Represents a typed collection of IValues with similar features as a FIFO cyclic buffer
 */
public class ShortSortedFifoBuffer extends ShortFifoBuffer implements IndexedSortable {
    public static final Parcelable.Creator CREATOR = new SeriesCreator(ShortSortedFifoBuffer.class);

    public ShortSortedFifoBuffer(int capacity) {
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
        // Searches the first count values from getArray with the sorted flag fixed at true; a key
        // that isn't a Short fails the cast with ClassCastException.
        return SciListUtil.a.T(getArray(), 0, count, true, (Short)comparable, searchMode);
    }

    @Override
    public boolean appendAll(short[] values, int count) {
        super.appendAll(values, count);
        return true;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public boolean append(short value) {
        super.append(value);
        return true;
    }

    @Override
    public void removeItems(int index, int count) {
        super.removeItems(index, count);
    }

    @Override
    public boolean insertAll(int index, short[] values, int count) {
        // Values are only accepted at the end, through appendAll or append.
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public boolean insert(int index, short value) {
        throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public short setItem(int index, short value) {
        return super.setItem(index, value);
    }
}
