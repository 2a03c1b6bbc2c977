/*
 * Draws coordinates along an axis of a given length; SeriesRenderPass passes a cleared output
 * buffer first and tick coordinates second.
 */
package app.chart;

import com.scichart.core.model.FloatValues;

public interface SeriesDrawer {

    void drawValues(FloatValues primary, FloatValues secondary, int length);

    void drawAnnotated(FloatValues primary, FloatValues secondary, int length, boolean includeLastPoint, ChartHost context);
}
