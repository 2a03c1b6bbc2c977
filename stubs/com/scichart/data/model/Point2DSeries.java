// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.data.model;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;

/**
 * The output of a point resampler: the kept points' x and y values and, for each, its index in
 * the source data. The three lists are the caller's own; the resampler refills them.
 */
public final class Point2DSeries {
    public final DoubleValues xValues;
    public final DoubleValues yValues;
    public final IntegerValues indices;

    public Point2DSeries(DoubleValues xValues, DoubleValues yValues, IntegerValues indices) {
        this.xValues = xValues;
        this.yValues = yValues;
        this.indices = indices;
    }

    /** Empties all three lists. */
    public void clear() {
        xValues.clear();
        yValues.clear();
        indices.clear();
    }

    /** Appends one kept point. */
    public void add(double x, double y, int index) {
        xValues.add(x);
        yValues.add(y);
        indices.add(index);
    }

    public int size() {
        return xValues.size();
    }
}
