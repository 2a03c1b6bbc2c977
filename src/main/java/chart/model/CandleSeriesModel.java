/*
 * Adds four y series per bar to the x,y render data: the open, high, low and close source values
 * are turned into pixel coordinates through the y axis, after the parent has placed x and y. clear
 * empties these lists as well as the parent's.
 */
package chart.model;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.FloatValues;

/**
 * Render pass data of OHLC bars: pixel coordinates of open, high, low and close for each bar,
 * barWidth pixels wide.
 */
public class CandleSeriesModel extends XySeriesModel {
    public final FloatValues openValues = new FloatValues();
    public final FloatValues highValues = new FloatValues();
    public final FloatValues lowValues = new FloatValues();
    public final FloatValues closeValues = new FloatValues();
    public float barWidth;
    /** The data values behind the coordinates above, one per bar. */
    public final DoubleValues openSource = new DoubleValues();
    public final DoubleValues highSource = new DoubleValues();
    public final DoubleValues lowSource = new DoubleValues();
    public final DoubleValues closeSource = new DoubleValues();

    @Override
    public void calculateCoordinates(int size) {
        // All four sources must hold at least size values and yAxis must be set, since every index
        // below size is read.
        super.calculateCoordinates(size);
        openValues.setSize(size);
        highValues.setSize(size);
        lowValues.setSize(size);
        closeValues.setSize(size);
        for (int i = 0; i < size; i++) {
            openValues.set(i, yAxis.getCoordinate(openSource.get(i)));
            highValues.set(i, yAxis.getCoordinate(highSource.get(i)));
            lowValues.set(i, yAxis.getCoordinate(lowSource.get(i)));
            closeValues.set(i, yAxis.getCoordinate(closeSource.get(i)));
        }
    }

    @Override
    public void clear() {
        // The parent nulls both axes, so calculateCoordinates needs setCoordinates again before it
        // can run.
        super.clear();
        openSource.clear();
        highSource.clear();
        lowSource.clear();
        closeSource.clear();
        openValues.clear();
        highValues.clear();
        lowValues.clear();
        closeValues.clear();
    }
}
