/*
 * Picks tooltip renderers for a line (time) series. Touch, painted and cursor tooltip types each
 * get a new TimeTooltipFormatter for the sample on every call, unlike the candle adapter's shared
 * instance. Any other type gets a plain LineModifierRenderer.
 */
package app.chart2;

import android.content.Context;

import app.dispatch.TaskRunner;

import chart.hittest.LineRendererFactory;
import chart.hittest.LineSeriesInfo;
import chart.hittest.SeriesInfoBase;

import app.modifiers.PaintedModifier;
import app.modifiers.TouchTooltipModifier;
import app.modifiers.CursorModifier;

import chart.renderer.LineModifierRenderer;
import chart.renderer.ModifierRenderer;
import chart.renderer.OverlayRenderer;

public class TimeTooltipFactory extends LineRendererFactory
{

    public TimeTooltipFactory(TaskRunner taskRunner)
    {
    }

    @Override
    public ModifierRenderer getTooltipRenderer(Context context, SeriesInfoBase linesample, Class tooltiptype)
    {
        // linesample must be a LineSeriesInfo or the cast throws.
        return this.createRenderer(context, (LineSeriesInfo)linesample, tooltiptype);
    }

    @Override
    public ModifierRenderer createRenderer(Context context, LineSeriesInfo linesample, Class type)
    {
        ModifierRenderer renderer;
        if(type == TouchTooltipModifier.class)
        {
            renderer = new TimeTooltipFormatter(context, linesample);
        }
        else if(type == PaintedModifier.class)
        {
            renderer = new TimeTooltipFormatter(context, linesample);
        }
        else if(type == CursorModifier.class)
        {
            renderer = new TimeTooltipFormatter(context, linesample);
        }
        else
        {
            // Only types outside the three above reach here, each getting a renderer of its own.
            renderer = new LineModifierRenderer(context, linesample);
            if(type == CursorModifier.class)
            {
                renderer = new OverlayRenderer(renderer);
            }
        }
        return renderer;
    }
}
