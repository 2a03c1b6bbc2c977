package chart.model;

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
}
