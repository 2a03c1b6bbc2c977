/*
 * Tick calculator that stores both the raw visible bounds and their floor and ceiling, and lays
 * ticks over the raw bounds. Its validity check requires majorDelta, rather than minorDelta, to be
 * at least 1e-13.
 */
package app.chart6;

import android.support.v4.media.session.CommonHelpers;

import com.scichart.core.model.DoubleValues;

import app.series.Series;
import app.convert.ChineseConverter;
import chart.scale2.ChartScaler;

public class SnappedTickCalculator extends TickCalculator {
    /**
     * Unrounded bounds read straight from the series; fillTicks uses these instead of rangeMin and
     * rangeMax.
     */
    public double rawMax;
    public double rawMin;

    // Lazily creates the shared scaler.
    private static ChartScaler defaultScaler() {
        return ChartScaler.instance == null ?
                ChartScaler.instance = new ChartScaler() : ChartScaler.instance;
    }

    public SnappedTickCalculator() {
        super(defaultScaler());
    }

    @Override
    public boolean isValidRange(Series series, Comparable minor, Comparable major) {
        validateInputs(series, minor, major);
        minorDelta = ChineseConverter.toDouble(minor);
        majorDelta = ChineseConverter.toDouble(major);

        rawMin = series.getYRangeSpan();
        rangeMin = Math.floor(rawMin);
        rawMax = series.getXRangeSpan();
        // For raw bounds 0.3 and 9.2 this stores rangeMin 0 and rangeMax 10, while the ticks still
        // span 0.3 to 9.2.
        rangeMax = Math.ceil(rawMax);
        return ChineseConverter.isFinite(minorDelta) && ChineseConverter.isFinite(rangeMax) && ChineseConverter.isFinite(rangeMin) && Double.compare(majorDelta, 1.0E-13d) >= 0;
    }

    @Override
    public void fillTicks(DoubleValues dVal, DoubleValues dVal2) {
        CommonHelpers.addTicks(dVal2, rawMin, rawMax, majorDelta, majorDelta);
        CommonHelpers.addTicks(dVal, rawMin, rawMax, minorDelta, majorDelta);
    }
}
