/*
 * Narrows the tooltip's update to ColumnInfo, then shows it as the base tooltip does.
 */
package chart.renderer;

import android.content.Context;

import chart.hittest.ColumnInfo;
import chart.hittest.SeriesInfoBase;

/** Tooltip of a column/band series. */
public class SeriesModifierRenderer extends ModifierRenderer {
    public SeriesModifierRenderer(Context context, ColumnInfo seriesInfo) {
        super(context, seriesInfo);
    }

    @Override
    public void update(SeriesInfoBase info) {
        // Passing info that is not a ColumnInfo throws ClassCastException here.
        updateColumnTooltip((ColumnInfo) info);
    }

    public void updateColumnTooltip(ColumnInfo info) {
        super.update(info);
    }
}
