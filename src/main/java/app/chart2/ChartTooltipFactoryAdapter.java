/*
 * Picks the tooltip renderer for a column (candle) series. Touch, painted and cursor tooltip types
 * all receive the one CandleTooltipFormatter given to the constructor, so those tooltips share its
 * state and its indicators list. Any other type gets a new SeriesModifierRenderer built for the
 * sample.
 */
package app.chart2;

import android.content.Context;

import chart.hittest.BandRendererFactory;
import chart.hittest.ColumnInfo;
import chart.hittest.SeriesInfoBase;

import app.modifiers.PaintedModifier;
import app.modifiers.TouchTooltipModifier;
import app.modifiers.CursorModifier;

import chart.renderer.ModifierRenderer;
import chart.renderer.OverlayRenderer;
import chart.renderer.SeriesModifierRenderer;

public class ChartTooltipFactoryAdapter extends BandRendererFactory
{

    /**
     * Returned as is for the three known types; if it is null, those requests get null.
     */
    public CandleTooltipFormatter chartTooltip = null;

    @Override
    public ModifierRenderer getTooltipRenderer(Context ctx, SeriesInfoBase info, Class tooltiptype)
    {
        // info must be a ColumnInfo or the cast throws.
        return this.createRenderer(ctx, ((ColumnInfo)info), tooltiptype);
    }

    @Override
    public ModifierRenderer createRenderer(Context context, ColumnInfo sample, Class tooltiptype)
    {
        ModifierRenderer nr;
        if(tooltiptype == TouchTooltipModifier.class)
        {
            nr = this.chartTooltip;
        }
        else if(tooltiptype == PaintedModifier.class)
        {
            nr = this.chartTooltip;
        }
        else if(tooltiptype == CursorModifier.class)
        {
            nr = this.chartTooltip;
        }
        else
        {
            nr = new SeriesModifierRenderer(context, sample);
            if(tooltiptype == CursorModifier.class)
            {
                nr = new OverlayRenderer(nr);
            }
        }
        return nr;
    }

    public ChartTooltipFactoryAdapter(CandleTooltipFormatter chartTooltip)
    {
        this.chartTooltip = chartTooltip;
    }
}
