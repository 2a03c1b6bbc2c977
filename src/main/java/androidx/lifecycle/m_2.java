package androidx.lifecycle;

import android.content.Context;

import app.binding.Lifecycle;
import app.chart4.ChartSurface;
import app.service.ServiceLookup;
import chart.hittest.SeriesInfoBase;
import chart.renderer.ModifierRenderer;

/**
 * Series-info and tooltip provider of one renderable series (a chart class under a shrunk name):
 * attached to its series, it makes the series info (x) and the tooltip renderer per modifier (C).
 */
public abstract class m_2 implements Lifecycle {
    /** Kind of provider, as the subclasses pass it. */
    public final int a;
    /** The series this provider is attached to; null while detached. */
    public ChartSurface b;

    public m_2(int kind) {
        a = kind;
    }

    /** Whether this provider can serve the series. */
    public abstract boolean L(ChartSurface series);

    /** The tooltip renderer for the modifier type. */
    public abstract ModifierRenderer C(Context context, SeriesInfoBase seriesInfo, Class modifierType);

    /** New series info of the attached series. */
    public abstract SeriesInfoBase x();

    @Override
    public boolean isAttached() {
        return b != null;
    }

    @Override
    public void attachSurface(ServiceLookup lookup) {
        final ChartSurface series = (ChartSurface) lookup.getService(ChartSurface.class);
        if (!L(series)) {
            throw new UnsupportedOperationException("Series is not supported: " + series);
        }
        b = series;
    }

    @Override
    public void detachSurface() {
        b = null;
    }
}
