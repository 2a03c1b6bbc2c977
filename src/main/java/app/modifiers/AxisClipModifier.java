/*
 * Moves axes and series in response to drag deltas, then optionally clamps a moved series against
 * an anchor chosen by rangeMode. getSeries returns the X axes, and panSeries moves an axis by the
 * negated drag component along its orientation. applyTransform shifts or zooms a series through
 * the axis's layout manager, then appends the anchor to a clone to see whether the series extremes
 * change. When they do, clipMode decides whether a series limit is overwritten and whether the
 * visible range is appended and the move applied a second time.
 */
package app.modifiers;

import app.chart.ChartHost;
import app.chart.LabelVisibility;
import app.dispatch.LayoutManager;
import app.series.ConverterRegistry;
import app.series.Series;
import chart.ClipMode;
import chart.RangeMode;

/*
 * Allows you to scroll the axis by gestures by panning the surface
 */
public class AxisClipModifier extends DragModifierBase {

    /**
     * None skips the clamping block in applyTransform entirely, and StretchAtExtents also appends
     * the visible range and repeats the move. In logarithmic mode ClipAtMin prevents the YMax
     * overwrite; in linear mode ClipAtMax prevents the XMin overwrite.
     */
    public ClipMode clipMode = ClipMode.ClipAtExtents; // or ClipMode.StretchAtExtents to stretch axis
    public RangeMode rangeMode = RangeMode.MaximumRange;

    @Override
    public Iterable getSeries() {
        return getXAxes();
    }

    @Override
    public void panSeries(float dx, float dy, boolean isLogarithmic, ChartHost xAxis) {
        // Horizontal axes take dx and the others take dy, negated in both cases; a drag of dx = 12
        // on a horizontal axis passes -12.
        float delta = xAxis.isHorizontal() ? -dx : -dy;
        xAxis.zoomTo(delta, clipMode);
    }

    @Override
    public void applyTransform(Series series, float dx, float dy, boolean isLogarithmic, ChartHost xAxis) {
        LayoutManager layoutManager = xAxis.getLayoutManager();
        float delta = xAxis.isHorizontal() ? -dx : -dy;
        // Logarithmic axes are zoomed by the delta instead of being shifted; the stretch step
        // further down uses the opposite call for each mode.
        if (isLogarithmic) {
            layoutManager.zoomSeries(series, delta);
        } else {
            layoutManager.shiftSeries(series, delta);
        }

        // Clamping is skipped when the axis layout params equal LabelVisibility.Always.
        if (xAxis.getLayoutParams() != LabelVisibility.Always) {
            Series start;
            // Picks the anchor by ordinal: 1 the start value, 2 the visible range limit, anything else the
            // centre. Reordering RangeMode changes this.
            switch (rangeMode.ordinal()) {
                case 1:
                    start = xAxis.getStartValue();
                    break;
                case 2:
                    start = xAxis.getMinimum();
                    break;
                default:
                    start = xAxis.getCenterValue();
                    break;
            }
            Series end = xAxis.getVisibleRange();
            if (clipMode != ClipMode.None) {
                // The test runs on a clone, so the real series changes only when clipping is
                // detected; a YMax or YMin that differs after the anchor is appended marks the
                // series as clipped.
                Series test = ConverterRegistry.cloneOf(series);
                test.appendTo(start);
                boolean isXClipped = test.getYMax().compareTo(series.getYMax()) != 0;
                boolean xClippedToMin = test.getYMin().compareTo(series.getYMin()) != 0;

                if (isLogarithmic) {
                    if (xClippedToMin) {
                        if (clipMode != ClipMode.ClipAtMin) {
                            series.setYMax(test.getYMin());
                        }
                        if (clipMode == ClipMode.StretchAtExtents) {
                            series.appendSeries(end);
                            layoutManager.shiftSeries(series, delta);
                        }
                    }
                } else {
                    if (isXClipped) {
                        if (clipMode != ClipMode.ClipAtMax) {
                            series.setXMin(test.getYMax());
                        }
                        if (clipMode == ClipMode.StretchAtExtents) {
                            series.appendSeries(end);
                            layoutManager.zoomSeries(series, delta);
                        }
                    }
                }
            }
        }
    }
}
