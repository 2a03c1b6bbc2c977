package androidx.lifecycle;

import android.content.Context;

import app.binding.Lifecycle;
import app.chart4.ChartSurface;
import app.service.ServiceLookup;
import chart.hittest.SeriesInfoBase;
import chart.renderer.ModifierRenderer;

/**
 * Series-info and tooltip provider of one renderable series: attached to its series, it makes the
 * series info (createSeriesInfo) and the tooltip renderer per modifier (getTooltipRenderer).
 */
public abstract class SeriesInfoProvider implements Lifecycle {
    /** Kind of provider, as the subclasses pass it. */
    public final int kind;
    /** The series this provider is attached to; null while detached. */
    public ChartSurface attachedSeries;

    public SeriesInfoProvider(int kind) {
        this.kind = kind;
    }

    /** Whether this provider can serve the series. */
    public abstract boolean isSeriesSupported(ChartSurface series);

    /** The tooltip renderer for the modifier type. */
    public abstract ModifierRenderer getTooltipRenderer(Context context, SeriesInfoBase seriesInfo, Class modifierType);

    /** New series info of the attached series. */
    public abstract SeriesInfoBase createSeriesInfo();

    @Override
    public boolean isAttached() {
        return attachedSeries != null;
    }

    @Override
    public void attachSurface(ServiceLookup lookup) {
        final ChartSurface series = (ChartSurface) lookup.getService(ChartSurface.class);
        if (!isSeriesSupported(series)) {
            throw new UnsupportedOperationException("Series is not supported: " + series);
        }
        attachedSeries = series;
    }

    @Override
    public void detachSurface() {
        attachedSeries = null;
    }
}
