/*
 * Narrows the tooltip's update to LineSeriesInfo, then shows it as the base tooltip does.
 */
package chart.renderer;

import android.content.Context;

import chart.hittest.LineSeriesInfo;
import chart.hittest.SeriesInfoBase;

/** Tooltip of a line series. */
public class LineModifierRenderer extends ModifierRenderer {
    public LineModifierRenderer(Context context, LineSeriesInfo seriesInfo) {
        super(context, seriesInfo);
    }

    @Override
    public void update(SeriesInfoBase info) {
        // Passing info that is not a LineSeriesInfo throws ClassCastException here.
        updateLineTooltip((LineSeriesInfo) info);
    }

    public void updateLineTooltip(LineSeriesInfo info) {
        super.update(info);
    }
}
