/*
 * Extends DoubleFifoBuffer with key lookup. It always reports itself linear and sorted, searches
 * the stored doubles through SciListUtil, and passes appends to the parent while each insert
 * throws UnsupportedOperationException.
 */
package app.series;

import android.os.Parcelable;

import chart.scale.SearchMode;
import com.scichart.data.model.SciListUtil;

public class DoubleFifoBuffer2 extends DoubleFifoBuffer implements IndexedSortable {
    public DoubleFifoBuffer2(int capacity) {
        super(capacity);
    }

    @Override
    public int indexOfKey(Comparable key, SearchMode searchMode) {
        // The key must be a Double, otherwise the cast throws; only the first count values of the
        // array are searched.
        return SciListUtil.a.g(this.getDoubleArray(), 0,
                count, true, (Double) key, searchMode);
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
    public boolean appendArray(double[] array, int size) {
        // The parent's result is ignored and true is returned.
        super.appendArray(array, size);
        return true;
    }

    @Override
    public boolean insertArray(int insertIndex, double[] array, int size) {
        // Positional inserts are refused; values can only be appended.
        throw new UnsupportedOperationException(
                "Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public boolean append4(double value) {
        super.append4(value);
        return true;
    }

    @Override
    public boolean insertAt(int index, double value) {
        throw new UnsupportedOperationException(
                "Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public double replaceAt(int index, double value) {
        return super.replaceAt(index, value);
    }

    @Override
    public void deleteRange(int startIndex, int length) {
        super.deleteRange(startIndex, length);
    }

    public static final Parcelable.Creator CREATOR
            = new chart.MediaCreator(4);
}
