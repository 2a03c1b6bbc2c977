// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.charting.visuals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.binding.ResourceHost;
import app.binding.State;
import app.binding.SurfaceLease;
import app.chart.render.Brush;
import app.chart.render.StrokeStyle;
import app.service.ServiceContainer;

import java.util.ArrayList;

import observable.ViewCollection;

/**
 * The chart view of the layouts: a plain Android view group here, holding what the program's
 * chart code reads and writes on it (the renderer is not rebuilt).
 */
public class SciChartSurface extends FrameLayout implements ResourceHost {
    /** The layout manager that places the axes and the series area; none until the chart sets one. */
    public Object u;
    /** Observers told after the surface's collections change; none until one is added. */
    public ArrayList p;
    /** The chart modifiers that are enabled. */
    public final ArrayList h = new ArrayList();
    /** Listeners told after the surface's series change (the surface's own code passes the change on). */
    public final ViewCollection q = new ViewCollection();
    /**
     * The surface's services, handed to the series and annotations it attaches (attachSurface);
     * the surface registers itself in them.
     */
    public final ServiceContainer r = new ServiceContainer();

    private final ArrayList renderableSeries = new ArrayList();
    private final ArrayList chartModifiers = new ArrayList();
    private final ArrayList xAxes = new ArrayList();
    private final ArrayList yAxes = new ArrayList();
    private final ArrayList annotations = new ArrayList();

    private Brush renderableSeriesAreaFillStyle;
    private StrokeStyle renderableSeriesAreaBorderStyle;

    public SciChartSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        r.serviceMap.put(SciChartSurface.class, this);
    }

    /** The series shown on the surface. */
    public ArrayList getRenderableSeries() {
        return renderableSeries;
    }

    /** The modifiers (zoom, pan, tooltips...) that take the surface's touches. */
    public ArrayList getChartModifiers() {
        return chartModifiers;
    }

    public ArrayList getXAxes() {
        return xAxes;
    }

    public ArrayList getYAxes() {
        return yAxes;
    }

    /** The annotations drawn over the surface (markers, lines). */
    public ArrayList getAnnotations() {
        return annotations;
    }

    /** The fill of the area the series are drawn in (the chart's renderer paints it). */
    public Brush getRenderableSeriesAreaFillStyle() {
        return renderableSeriesAreaFillStyle;
    }

    public void setRenderableSeriesAreaFillStyle(Brush style) {
        renderableSeriesAreaFillStyle = style;
        a0();
    }

    /** The border of the area the series are drawn in (the chart's renderer paints it). */
    public StrokeStyle getRenderableSeriesAreaBorderStyle() {
        return renderableSeriesAreaBorderStyle;
    }

    public void setRenderableSeriesAreaBorderStyle(StrokeStyle style) {
        renderableSeriesAreaBorderStyle = style;
        a0();
    }

    /** Holds back redraws until the lease is released (see SurfaceLease). */
    @Override
    public State getOwner() {
        return new SurfaceLease(this);
    }

    /** The last lease on the surface was released: draw what changed meanwhile. */
    @Override
    public void setOwner(State lease) {
        a0();
    }

    /** A lease was released; the surface holds nothing to free. */
    @Override
    public void onRelease() {
    }

    /** Asks for a redraw, unless a lease holds redraws back; safe from any thread. */
    public void a0() {
        if (SurfaceLease.isInUse(this))
            return;
        postInvalidate();
    }

    /**
     * Brings the chart back to its full view over the given time in milliseconds (0: at once).
     * The axes' ranges belong to the program's chart code; the surface itself only redraws.
     */
    public void y(long durationMs) {
        postInvalidateDelayed(durationMs);
    }

    /** A picture of the surface as it is drawn now; fails while the surface has no size. */
    public Bitmap j() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
