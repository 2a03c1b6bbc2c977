/*
 * Parcelable list contract for chart data buffers, adding range reports into a Series, minimum and
 * maximum lookup, copying into DoubleValues and IntegerValues, and removal by count.
 */
package app.series;

import android.os.Parcelable;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;

import java.util.List;

public interface FifoList extends List, Parcelable {
    void reportRange(Series series);

    void reportSubRange(int offset, int count, Series series);

    void copyInto(DoubleValues values, IntegerValues indices);

    Comparable getMinimum();

    Comparable getMaximum();

    void reportRangeWithin(int offset, int count, Series series);

    void removeRange(int index, int count);
}
