// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.charting.numerics.coordinateCalculators;

import app.axis.ValueAxis;
import app.chart.ViewState;

/**
 * Builds the coordinate calculator of an axis from its layout info (AxisBase.updateAxisInfo):
 * isDirtyFlag = horizontal, isVisibleFlag = flipped coordinates, offsetX = axis length,
 * offsetY = axis start relative to the series area.
 */
public final class b_2 {
    private b_2() {
    }

    public static ValueAxis a(ViewState info, double min, double max) {
        // Flipped coordinates run from max to min along the axis.
        if (info.isVisibleFlag)
            return new a_2(info.offsetX, max, min, info.isDirtyFlag, info.offsetY);
        return new a_2(info.offsetX, min, max, info.isDirtyFlag, info.offsetY);
    }
}
