package app.dispatch;

import app.series.Series;

/**
 * Changes an axis range by a distance in pixels: used by AxisBase.applyZoom and AxisClipModifier.
 */
public interface LayoutManager {
    void applyScale(Series range, float scale);

    void zoomSeries(Series range, float delta);

    void shiftSeries(Series range, float delta);
}
