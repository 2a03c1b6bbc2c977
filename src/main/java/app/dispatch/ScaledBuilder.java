package app.dispatch;

import android.util.DisplayMetrics;

/**
 * Base of the builders that set up one chart object (a series or an axis) with sizes given in dp:
 * target is the object built, metrics turns dp into pixels.
 */
public abstract class ScaledBuilder {
    public final Object target;
    public final DisplayMetrics metrics;

    public ScaledBuilder(Object target, DisplayMetrics metrics) {
        this.target = target;
        this.metrics = metrics;
    }

    /** Gives the series being built its data series; the builder itself is returned. */
    public ScaledBuilder withDataSeries(chart.series.DataSeries dataSeries) {
        ((app.chart4.ChartSurfaceBase) target).setDataSeries(dataSeries);
        return this;
    }

    /** The builder itself; subclasses return themselves too. */
    public ScaledBuilder build() {
        return this;
    }
}
