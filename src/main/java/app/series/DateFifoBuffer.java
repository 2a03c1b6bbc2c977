/*
 * Lets a LongFifoBuffer holding timestamps be searched by Date key. It always reports itself
 * linear and sorted, turns the key into milliseconds for a SciListUtil search, and accepts appends
 * while each insert throws UnsupportedOperationException.
 */
package app.series;

import android.os.Parcelable;

import chart.scale.SearchMode;
import com.scichart.data.model.SciListUtil;

import java.util.Date;

public class DateFifoBuffer extends LongFifoBuffer implements IndexedSortable {
    public DateFifoBuffer(int capacity) {
        super(capacity);
    }

    @Override
    public int indexOfKey(Comparable key, SearchMode searchMode) {
        // The key must be a Date; its getTime milliseconds are searched among the first size
        // stored longs.
        return SciListUtil.a.L(this.getLongArray(), 0,
                size, true, ((Date) key).getTime(), searchMode);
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
    public boolean addLongs(long[] xValues, int length) {
        // The parent's result is ignored and true is returned.
        super.addLongs(xValues, length);
        return true;
    }

    @Override
    public boolean insertLongs(int index, long[] xValues, int size) {
        // Positional inserts are refused here as in insertLong; only appends add values.
        throw new UnsupportedOperationException(
                "Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public boolean addLong(long xValue) {
        super.addLong(xValue);
        return true;
    }

    @Override
    public boolean insertLong(int index, long xValue) {
        throw new UnsupportedOperationException(
                "Insert is not a supported operation on a FifoBuffer");
    }

    @Override
    public long setLong(int index, long xValue) {
        return super.setLong(index, xValue);
    }

    @Override
    public void removeElements(int index, int length) {
        super.removeElements(index, length);
    }

    public static final Parcelable.Creator CREATOR = new SeriesCreator(DateFifoBuffer.class);
}
