/*
 * Combines the cursor label host, chart visiting and theme applying contracts, and adds a setter
 * for a callback.
 */
package app.chart;

import app.chart.surface.ChartVisitable;
import chart.theme.ThemeApplier;
import callbacks.Callback;

public interface AxisLabelProvider extends ChartVisitable, AxisLabelHost, ThemeApplier {

    void setCallback(Callback callback);
}
