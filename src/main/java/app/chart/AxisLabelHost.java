/*
 * Contract for an object that can be reset, shows or hides a formatted cursor label, takes a
 * cursor value and exposes its ChartHost.
 */
package app.chart;

import app.binding.Resettable;

public interface AxisLabelHost extends Resettable {

    void setShowFormatCursorLabel(boolean show);

    ChartHost getAxis();

    void setCursorValue(Comparable value);
}
