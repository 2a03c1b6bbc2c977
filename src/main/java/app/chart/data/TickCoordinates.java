package app.chart.data;

import com.scichart.core.model.FloatValues;

/**
 * The pixel coordinates of an axis' major ticks, read by the label layouts.
 */
public class TickCoordinates {
    public final FloatValues majorTickCoordinates = new FloatValues();
}
