package app.chart.data;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.FloatValues;

public class TickCoordinates {
    public final FloatValues majorTickCoordinates = new FloatValues();
    public final FloatValues minorTickCoordinates = new FloatValues();
    /** The data values of the major ticks, in the order of majorTickCoordinates. */
    public final DoubleValues majorTickValues = new DoubleValues();
}
