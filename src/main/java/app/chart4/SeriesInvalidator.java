/*
 * Turns every property-change callback it implements, for object, boolean, float and double
 * values, into one refresh of the held surface, so one instance can be registered on properties of
 * all four kinds.
 */
package app.chart4;

import app.binding.BooleanChangeListener;
import app.binding.DoubleChangeListener;
import app.binding.FloatChangeListener;
import app.binding.ValueChangeListener;

/**
 * Property listener of a renderable series: any change of a property it watches refreshes the
 * series' surface.
 */
public final class SeriesInvalidator implements ValueChangeListener, BooleanChangeListener, FloatChangeListener, DoubleChangeListener {
    public final ChartSurfaceBase series;

    public SeriesInvalidator(ChartSurfaceBase series) {
        this.series = series;
    }

    @Override
    public void onValueChanged(Object oldValue, Object newValue) {
        // Old and new values are not compared, so a change reported with equal values still
        // refreshes.
        series.refresh();
    }

    @Override
    public void onStateChanged(boolean oldState, boolean newState) {
        series.refresh();
    }

    @Override
    public void onChanged(float oldValue, float newValue) {
        series.refresh();
    }

    @Override
    public void onChanged(double oldValue, double newValue) {
        series.refresh();
    }
}
