package app.chart;

import android.graphics.Rect;

/**
 * Computes label and tick positions for a chart axis.
 */
public interface LayoutStrategy {

    /**
     * Fills result with the axis layout; temp is scratch space.
     */
    void layoutAxis(ChartHost axis, AbstractLabelLayout labels, AbstractTickLayout ticks, Rect output, Rect temp, Rect result);
}
