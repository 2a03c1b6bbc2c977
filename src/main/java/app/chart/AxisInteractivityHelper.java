package app.chart;

import app.axis.ValueAxis;
import app.dispatch.LayoutManager;
import app.series.Series;

/**
 * Zoom and pan of an axis range by pixels, through the axis coordinates of the last layout pass.
 */
public final class AxisInteractivityHelper implements LayoutManager {
    public final ValueAxis calculator;

    public AxisInteractivityHelper(ValueAxis calculator) {
        this.calculator = calculator;
    }

    /**
     * Scrolls the range by the pixel amount.
     */
    @Override
    public void applyScale(Series range, float pixels) {
        shiftSeries(range, pixels);
    }

    /**
     * Widens the range by the pixel amount at each end (narrows it when negative).
     */
    @Override
    public void zoomSeries(Series range, float delta) {
        double min = calculator.getDataValue(calculator.getCoordinate(range.getYRangeSpan()) - delta);
        double max = calculator.getDataValue(calculator.getCoordinate(range.getXRangeSpan()) + delta);
        range.setXRange(Math.min(min, max), Math.max(min, max));
    }

    /**
     * Moves both ends of the range by the pixel amount.
     */
    @Override
    public void shiftSeries(Series range, float delta) {
        double min = calculator.getDataValue(calculator.getCoordinate(range.getYRangeSpan()) + delta);
        double max = calculator.getDataValue(calculator.getCoordinate(range.getXRangeSpan()) + delta);
        range.setXRange(Math.min(min, max), Math.max(min, max));
    }
}
