/*
 * Extends ByteFifoBuffer with key lookup. It always reports itself linear and sorted, searches the
 * stored bytes through SciListUtil, and passes appends to the parent while each insert throws
 * UnsupportedOperationException.
 */
package app.series;

import android.os.Parcelable;

import chart.scale.SearchMode;
import com.scichart.data.model.SciListUtil;

public class ByteFifoBuffer2 extends ByteFifoBuffer implements IndexedSortable {

    public ByteFifoBuffer2(int capacity) {
        super(capacity);
    }

    @Override
    public int indexOfKey(Comparable key, SearchMode searchMode) {
        // Searches only the first count bytes; the key must be a Byte, otherwise the cast throws
        // ClassCastException.
        return SciListUtil.a.H(getBytes(), 0, count, true, (Byte) key, searchMode);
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
    public boolean appendArray(byte[] array, int length) {
        // The parent's result is ignored and true is returned.
        super.appendArray(array, length);
        return true;
    }

    @Override
    public boolean insertArray(int index, byte[] array, int length) {
        // Data can only be added at the end; positional inserts are refused.
        throw new UnsupportedOperationException(
                "Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public boolean addValue(byte value) {
        super.addValue(value);
        return true;
    }

    @Override
    public boolean insertValue(int index, byte value) {
        throw new UnsupportedOperationException(
                "Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public byte setAt(int index, byte value) {
        return super.setAt(index, value);
    }

    @Override
    public void removeCount(int index, int range) {
        super.removeCount(index, range);
    }

    public static final Parcelable.Creator CREATOR = new SeriesCreator(ByteFifoBuffer2.class);
}
