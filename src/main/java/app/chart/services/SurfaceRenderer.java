/*
 * Renders one frame of a chart surface. drawTo wraps drawSurface, which checks that the render
 * surface, axes, viewport manager and layout manager exist, then calls prepareRender. If that
 * succeeds, it updates axes and series, draws the series area and axes, and hands the canvas and
 * factory to the surface through renderState. prepareRender holds read locks on series data and on
 * axis text measurers while the viewport manager, validators and layout run, and releases them
 * before any drawing starts. Problems are collected as messages in a ReportBuffer instead of being
 * thrown, and the per-instance scratch objects are reused on every pass.
 */
package app.chart.services;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import chart.annotation.DataSet;

import app.binding.CloseableResource;
import app.binding.ResourceHost;
import app.binding.State;
import app.binding.SurfaceLease;

import app.chart.ChartHost;

import app.chart.collections.AxisCollection;
import app.chart.collections.SelectionList;
import app.chart.collections.SeriesGroup;

import app.chart.render.AlphaShader;
import app.chart.render.Brush;
import app.chart.render.Canvas2;
import app.chart.render.DelegatingCanvas;
import app.chart.render.ImageShader;
import app.chart.render.Renderer;
import app.chart.render.RenderView;
import app.chart.render.RendererFactory;
import app.chart.render.Sizeable;
import app.chart.render.StrokeStyle;


import app.chart.surface.ChartSurface;

import app.display.ReadWriteGuard;

import app.task.TaskRunner;
import app.task.TaskRunnerContract;

import layout.ChartMeasurable;

import app.fields.ItemFilter;
import metrics.MeasuredSize;

import app.convert.ChineseConverter;

import java.util.ArrayList;
import java.util.List;

public final class SurfaceRenderer implements Renderer {
    // preds/validation
    /** An axis whose visible range is null, zero (min equal to max) or undefined. */
    public static final ItemFilter sessionPredicate = axis -> {
        // Each axis is cast to ChartModifierBase. The filter returns true when the range is null,
        // when isEmpty is false, or when the Y span equals the X span, and any true result makes
        // validateSeries fail the pass.
        app.series.Series range = ((app.chart.ChartModifierBase) axis).getVisibleRange();
        return range == null || !range.isEmpty() || range.getYRangeSpan() == range.getXRangeSpan();
    };
    /** A renderable series that has a data series assigned. */
    public static final ItemFilter visibilityPredicate = series -> ((app.chart4.ChartSurface) series).getDataSeries() != null;

    // wiring
    public final ChartSurface surface;
    /**
     * The same instance, owned by the surface, is refilled and passed to addSurfaceListener after
     * every pass that draws.
     */
    public final RenderState renderState;

    // caches/scratch (per-instance)
    public final float[] borderPoints = new float[16];
    /**
     * Reused for every frame: drawSeriesArea attaches it to the series-area rectangle and detaches
     * it before the axes are drawn.
     */
    public final DelegatingCanvas delegatingCanvas = new DelegatingCanvas();
    /**
     * Collects the content the axes add during drawSeries, then draws it in one flush and is
     * released at the end of that step, even if an axis throws.
     */
    public final ListenerGroups listenerGroups = new ListenerGroups();
    /**
     * Scratch list of enabled series, filled and cleared within one drawSeriesArea call so nothing
     * carries into the next frame.
     */
    public final ArrayList<app.chart4.ChartSurface> deferredSeries = new ArrayList<>();

    /**
     * When null, the background bitmap step is skipped. Its flags hold the fingerprint of the
     * background that was last cached.
     */
    public ServicesState servicesState;

    /**
     * The view this renderer draws for, while attached.
     */
    public RenderView listener;

    public SurfaceRenderer(ChartSurface surface) {
        this.surface = surface;
        // The surface becomes the owner of the render state, so every pass hands the surface this
        // one object.
        this.renderState = new RenderState(surface);
    }

    @Override
    public void drawTo(final Canvas2 c, final RendererFactory p) {
        try {
            // One report per frame. It is released on both the normal and the failing path, and a
            // failure during release is attached to the original error as suppressed.
            final ReportBuffer report = new ReportBuffer();
            try {
                drawSurface(c, p, report);
            } catch (Throwable t) {
                try { report.release(); } catch (Throwable suppressed) { t.addSuppressed(suppressed); }
                // Rethrown so the outer catch logs exceptions. Errors that are not Exceptions
                // leave drawTo after the report is released.
                throw t;
            }
            report.release();
        } catch (Exception ex) {
            // Drawing failures are logged and swallowed, so a bad frame never reaches the caller.
            Log.e("Exception", null, ex);
        }
    }

    // full surface pass (validate → apply → layout → draw panes/axes/series)
    public void drawSurface(final Canvas2 c, final RendererFactory p, final ReportBuffer report) {
        final ChartSurface s = surface;
        boolean canRender = true;
        final RenderView rs = s.getRenderSurface();
        final AxisCollection xAxes = s.getXAxes();
        final AxisCollection yAxes = s.getYAxes();
        final TaskRunnerContract vpm = s.getViewportManager();
        final ChartMeasurable cs = s.getLayoutManager();

        // only the first failed requirement is reported
        if (rs == null) { canRender = false; report.secondLines.add("Because the SciChartSurface.RenderSurface is null. Please ensure either the default RenderSurface is set, or a custom one has been assigned to SciChartSurface.RenderSurface"); }
        else if (xAxes == null || yAxes == null) { canRender = false; report.secondLines.add("Because the SciChartSurface.XAxes or SciChartSurface.YAxes property is null. Please ensure that the SciChartSurface.XAxes and SciChartSurface.YAxes properties have been set, e.g. check for binding errors if using MVVM"); }
        else if (xAxes.isEmpty())  { canRender = false; report.secondLines.add("Because the SciChartSurface has no XAxes. Please ensure SciChartSurface.XAxis is set, or SciChartSurface.XAxes has at least one axis"); }
        else if (yAxes.isEmpty())  { canRender = false; report.secondLines.add("Because the SciChartSurface has no YAxes. Please ensure SciChartSurface.YAxis is set, or SciChartSurface.YAxes has at least one axis"); }
        else if (vpm == null) { canRender = false; report.secondLines.add("Because the SciChartSurface.ViewportManager is null. Please ensure either the default ViewportManager is set, or a custom one has been assigned to SciChartSurface.ViewportManager"); }
        else if (cs == null) { canRender = false; report.secondLines.add("Because the SciChartSurface.LayoutManager is null. Please ensure either the default LayoutManager is set, or a custom one has been assigned to SciChartSurface.LayoutManager"); }

        // When any check above failed, nothing is updated or drawn, and the message stays in
        // report.secondLines.
        if (canRender) {
            try {
                // The surface owner is taken as a lease and released after the pass. This happens
                // whether prepareRender returns true or false, and on failure too.
                final SurfaceLease lease = (SurfaceLease) s.getOwner();
                try {
                    if (prepareRender(s, report, c.getWidth(), c.getHeight())) {
                        // process updates
                        updateSeries(s.getXAxes(), p, report);
                        // The order is X axes, then Y axes, then series, and each element must be
                        // an UpdateListener or updateSeries throws ClassCastException.
                        updateSeries(s.getYAxes(), p, report);
                        updateSeries(s.getRenderableSeries(), p, report);

                        // draw scene
                        drawSeriesArea(c, p);

                        // hand the render state to the surface
                        renderState.renderContext = c;
                        // Set only after drawing succeeded, so the listener sees the canvas and
                        // factory of a finished frame.
                        renderState.renderParams = p;
                        s.addSurfaceListener(renderState);
                    }
                } catch (Throwable t) {
                    if (lease != null) {
                        try { ((CloseableResource) lease).release(); } catch (Throwable suppressed) { t.addSuppressed(suppressed); }
                    }
                    throw t;
                }
                if (lease != null) ((CloseableResource) lease).release();
            } catch (Exception e) {
                Log.e("Exception", null, e);
            }
        }
    }

    // pre-render validation/wiring (locks axes during text measure + updates)
    public static boolean prepareRender(final ChartSurface s, final ReportBuffer report, int w, int h) {
        final SeriesGroup series = s.getRenderableSeries();
        final AxisCollection axX = s.getXAxes();
        final AxisCollection axY = s.getYAxes();
        final TaskRunnerContract vpm = s.getViewportManager();
        final ChartMeasurable ms = s.getLayoutManager();
        final SelectionList ann = s.getAnnotations();

        // Read locks are taken only on non-null series that have a data series, and the outer
        // finally releases exactly the locks in this list, also on the early returns below.
        final int ds = series.size();
        final ArrayList<ReadWriteGuard> seriesLocks = new ArrayList<>(ds);
        for (int i = 0; i < ds; i++) {
            final app.chart4.ChartSurface it = (app.chart4.ChartSurface) series.get(i);
            if (it != null && it.hasDataSeries()) { final ReadWriteGuard l = it.getDataLock(); seriesLocks.add(l); l.lockRead(); }
        }
        try {
            // let the viewport manager update every axis
            for (int i = 0, n = axX.size(); i < n; i++) {
                // The viewport manager runs over every axis before validation, so the visible
                // ranges that validateSeries checks are already updated.
                final ChartHost a = axX.get(i); ((TaskRunner) vpm).run(a);
            }
            for (int i = 0, n = axY.size(); i < n; i++) {
                final ChartHost a = axY.get(i); ((TaskRunner) vpm).run(a);
            }

            // Only the visible-range check can fail here. Missing or undrawable series just add
            // messages to firstLines.
            if (!validateSeries(series, axX, axY, report)) return false;

            resetAxes(axX, axY, vpm);

            final MeasuredSize ms2 = ms.measure(w, h);
            // Both measured sides must be at least 2. For example, 300 by 1 fails and 2 by 2
            // passes.
            final boolean vp = (ms2.width >= 2) && (ms2.height >= 2);
            if (!vp) report.secondLines.add("Because the SciChartSurface Viewport Size is not valid (e.g. 0 sized)");
            if (!vp) return false;

            // lock text measurers, then update pass
            final int nx = axX.size(), ny = axY.size();
            final ArrayList<ReadWriteGuard> textLocks = new ArrayList<>(nx + ny);
            // Null axes are skipped, so the list holds only the text-measurer locks that were
            // actually taken. The finally below unlocks each of them once.
            for (int i = 0; i < nx; i++) { final ChartHost a = axX.get(i); if (a != null) { final ReadWriteGuard l = a.getTextMeasurer(); textLocks.add(l); l.lockRead(); } }
            for (int i = 0; i < ny; i++) { final ChartHost a = axY.get(i); if (a != null) { final ReadWriteGuard l = a.getTextMeasurer(); textLocks.add(l); l.lockRead(); } }
            try {
                // The measured size is stored in the report before the axes attach to it, so
                // updateAxes sees this frame's size.
                report.renderMode = ms2;
                updateAxes(axX, report);
                updateAxes(axY, report);
                validateRenderableSeries(series, axX, axY, report);
                validateAnnotations(ann, axX, axY, report);
            } finally {
                // release text-measure locks
                for (int i = 0, n = textLocks.size(); i < n; i++) textLocks.get(i).unlockRead();
                // Cleared after unlocking so the list holds no released locks.
                textLocks.clear();
            }

            return true;
        } finally {
            for (int i = 0, n = seriesLocks.size(); i < n; i++) seriesLocks.get(i).unlockRead();
            seriesLocks.clear();
        }
    }

    // draw pass (outside of locks)
    public final void drawSeriesArea(final Canvas2 canvas, final RendererFactory p) {
        // cached background bitmap
        if (servicesState != null) {
            // The fingerprint mixes the background's hash with the view size. For example, with no
            // background, w 100 and h 50 it is (0*31+100)*31+50 = 3150.
            final Drawable bg = servicesState.services.getView().getBackground();
            final int w = servicesState.services.getView().getWidth(), h = servicesState.services.getView().getHeight();
            final int sf = ((bg != null ? bg.hashCode() : 0) * 31 + w) * 31 + h;
            Sizeable cached = android.support.v4.media.session.DateUtils.getCachedResource(p, servicesState.stateBag, w, h, Sizeable.class);
            // The bitmap is rebuilt only on a cache miss or when the fingerprint changed since the
            // last build.
            if (cached == null || servicesState.flags != sf) {
                final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                final ImageShader image;
                try {
                    final Canvas cv = new Canvas(bmp);
                    // A mutated copy of the background is drawn, so setBounds here does not change
                    // the view's own drawable.
                    final Drawable d = bg.getConstantState().newDrawable().mutate();
                    d.setBounds(0, 0, w, h);
                    d.draw(cv);
                    image = p.createImageShader(bmp);
                } finally {
                    // The bitmap is recycled right after the shader is created, on success or
                    // failure.
                    bmp.recycle();
                }
                p.putEntry(servicesState.stateBag, image);
                // Stored so the next frame with the same background and size reuses the cached
                // image.
                servicesState.flags = sf;
                cached = image;
            }
            canvas.drawImageAt(cached, 0f, 0f);
        }

        // series area
        final Rect ar = surface.getRenderableSeriesArea().getLayoutRect();
        final DelegatingCanvas gc = delegatingCanvas;
        gc.attach(canvas, ar, true);
        // All series-area drawing below uses these local dimensions, not the full canvas size.
        final int w2 = gc.width, h2 = gc.height;

        // fill
        final Brush fill = surface.getRenderableSeriesAreaFillStyle();
        if (fill != null && fill.isVisible()) {
            gc.drawRectWithShader(0, 0, w2, h2, p.createDefaultFillShader(fill));
        }

        // axis content inside the series area (flushed by the listener groups)
        try {
            final AxisCollection xa = surface.getXAxes();
            // Axis content for the series area goes into listenerGroups. Each axis collection is
            // walked in index order.
            for (int i = 0, n = xa.size(); i < n; i++) { xa.get(i).drawSeries(gc, p, listenerGroups); }
            final AxisCollection ya = surface.getYAxes();
            for (int i = 0, n = ya.size(); i < n; i++) { ya.get(i).drawSeries(gc, p, listenerGroups); }
        } finally {
            // Flushing in finally draws whatever was collected, even if an axis throws, before the
            // groups are released.
            listenerGroups.drawTo(gc, p);
            listenerGroups.release();
        }

        // series
        final SeriesGroup rs = surface.getRenderableSeries();
        if (!ChineseConverter.isNullOrEmpty(rs)) {
            try {
                for (int i = 0, n = rs.size(); i < n; i++) {
                    final app.chart4.ChartSurface s = (app.chart4.ChartSurface) rs.get(i);
                    if (s != null) {
                        // Series that are not enabled draw immediately, and enabled ones are drawn
                        // afterwards, so enabled series end up on top.
                        if (s.isEnabled()) deferredSeries.add(s);
                        else s.drawTo(gc, p);
                    }
                }
                for (int i = 0, n = deferredSeries.size(); i < n; i++) deferredSeries.get(i).drawTo(gc, p);
            } finally {
                // Cleared even when a series throws, so the next frame does not draw stale
                // entries.
                deferredSeries.clear();
            }
        }

        // border
        final StrokeStyle border = surface.getRenderableSeriesAreaBorderStyle();
        if (border != null && border.isVisible()) {
            final AlphaShader ss = p.createStrokeShader(border);
            // The edge inset is half of getAlpha(). For example, with getAlpha() 2, w2 100 and h2
            // 50, the top edge runs from (0,1) to (100,1) and the right edge from (99,1) to
            // (99,49).
            final float ho = (ss.getAlpha() / 2f);
            // The 16 floats hold four edges, top, bottom, left and right, as two x,y endpoints
            // each.
            final float[] pts = borderPoints;
            pts[0] = 0f;   pts[1] = ho;       pts[2] = w2;     pts[3] = ho;
            pts[4] = 0f;   pts[5] = h2 - ho;  pts[6] = w2;     pts[7] = h2 - ho;
            pts[8] = ho;   pts[9] = ho;       pts[10] = ho;    pts[11] = h2 - ho;
            pts[12] = w2 - ho; pts[13] = ho;  pts[14] = w2 - ho; pts[15] = h2 - ho;
            // The points go straight to the underlying canvas held by the delegating canvas.
            gc.delegate.drawPoints(pts, 0, 16, ss);
        }

        // detach
        gc.detach();

        // axes on top
        drawAxes(canvas, p, surface.getXAxes());
        // Axes are drawn after detach, on the full canvas, so they land above the series area.
        drawAxes(canvas, p, surface.getYAxes());
    }

    // validators
    public static boolean validateSeries(final SeriesGroup rs, final AxisCollection xa, final AxisCollection ya, final ReportBuffer report) {
        boolean ok = true;
        // Any axis accepted by sessionPredicate fails the pass, and this is the only case that
        // returns false.
        if (ChineseConverter.any(xa, sessionPredicate) || ChineseConverter.any(ya, sessionPredicate)) { ok = false; report.secondLines.add("Because the VisibleRange on one or more X or Y Axes is null, zero or undefined."); }
        boolean hasSeries = !ChineseConverter.isNullOrEmpty(rs);
        // With no series, hasDrawable stays false, so both firstLines messages are added. For an
        // empty collection the report gets two lines.
        if (!hasSeries) report.firstLines.add("Because the SciChartSurface.RenderableSeries collection is null or empty. Please ensure that you have set some RenderableSeries with RenderableSeries.DataSeries assigned, or you have set Axis.VisibleRange for all axes in order to view a blank chart.");
        boolean hasDrawable = false;
        // The scan stops at the first series that has a data series assigned.
        if (hasSeries) { for (int i = 0, n = rs.size(); i < n; i++) { if (visibilityPredicate.accept(rs.get(i))) { hasDrawable = true; break; } 
        } }
        if (!hasDrawable) report.firstLines.add("Because none of the SciChartSurface.RenderableSeries has a DataSeries assigned");
        return ok;
    }

    public static void validateAnnotations(final SelectionList list, final AxisCollection xa, final AxisCollection ya, final ReportBuffer report) {
        // Each annotation is cast to DataSet. It gets its axes only when both ids resolve, and
        // otherwise it gets one message per missing axis, with a null id printed as "null".
        for (int i = 0; i < list.size(); i++) {
            final DataSet ann = (DataSet) list.get(i);
            final String xId = ann.getXAxisId(), yId = ann.getYAxisId();
            final ChartHost ax = xa.getAxisById(xId), ay = ya.getAxisById(yId);
            if (ax != null && ay != null) ann.setRange(ax, ay);
            else {
                if (ax == null) report.firstLines.add(String.format("Could not draw an annotation of type %s. XAxis with Id == %s doesn't exist. Please ensure that the XAxisId property is set to a valid value.", ann.getClass().getSimpleName(), xId != null ? xId : "null"));
                if (ay == null) report.firstLines.add(String.format("Could not draw an annotation of type %s. YAxis with Id == %s doesn't exist. Please ensure that the YAxisId property is set to a valid value.", ann.getClass().getSimpleName(), yId != null ? yId : "null"));
            }
        }
    }

    public static void validateRenderableSeries(final SeriesGroup rs, final AxisCollection xa, final AxisCollection ya, final ReportBuffer report) {
        // Each series is cast to app.chart4.ChartSurface. A series whose ids both resolve updates
        // against those axes and this report, and a series that fails to resolve an id gets one
        // firstLines message per missing axis.
        for (int i = 0, n = rs.size(); i < n; i++) {
            final app.chart4.ChartSurface s = (app.chart4.ChartSurface) rs.get(i);
            final String xId = s.getXAxisId(), yId = s.getYAxisId();
            final ChartHost ax = xa.getAxisById(xId), ay = ya.getAxisById(yId);
            if (ax != null && ay != null) s.updateAxes(ax, ay, report);
            else {
                if (ax == null) report.firstLines.add(String.format("Could not draw a renderable series of type %s. XAxis with Id == %s doesn't exist. Please ensure that the XAxisId property is set to a valid value.", s.getClass().getSimpleName(), xId != null ? xId : "null"));
                if (ay == null) report.firstLines.add(String.format("Could not draw a renderable series of type %s. YAxis with Id == %s doesn't exist. Please ensure that the YAxisId property is set to a valid value.", s.getClass().getSimpleName(), yId != null ? yId : "null"));
            }
        }
    }

    // helpers
    public static void updateSeries(final List series, final RendererFactory p, final ReportBuffer report) {
        // The list is raw and each element is cast to UpdateListener, so this serves axis
        // collections and series groups alike.
        for (int i = 0, n = series.size(); i < n; i++) ((UpdateListener) series.get(i)).onUpdate(p, report);
    }

    public static void updateAxes(final AxisCollection axes, final ReportBuffer report) {
        // Each axis attaches to the report, which already holds this frame's measured size.
        for (int i = 0, n = axes.size(); i < n; i++) axes.get(i).attachListener(report);
    }

    public static void drawAxes(final Canvas2 canvas, final RendererFactory p, final AxisCollection axes) {
        for (int i = 0, n = axes.size(); i < n; i++) axes.get(i).drawTo(canvas, p);
    }

    /**
     * For each axis, isInUse is checked again. While the viewport manager is not in use, the axis
     * owner is taken as a closeable lease, autoRelease is set to false, and the lease is closed at
     * the end of the try.
     */
    public static void resetAxes(final AxisCollection xa, final AxisCollection ya, final TaskRunnerContract vpm) {
        for (int i = 0, n = xa.size(); i < n; i++) {
            final ResourceHost a = (ResourceHost) xa.get(i);
            if (!SurfaceLease.isInUse((TaskRunner) vpm)) {
                // An exception from the cast, the assignment or the close is logged, and the loop
                // goes on with the next axis.
                try (CloseableResource h = (CloseableResource) a.getOwner()) { ((SurfaceLease) h).autoRelease = false; } catch (Exception e) { Log.e("Exception", null, e); }
            }
        }
        for (int i = 0, n = ya.size(); i < n; i++) {
            final ResourceHost a = (ResourceHost) ya.get(i);
            if (!SurfaceLease.isInUse((TaskRunner) vpm)) {
                try (CloseableResource h = (CloseableResource) a.getOwner()) { ((SurfaceLease) h).autoRelease = false; } catch (Exception e) { Log.e("Exception", null, e); }
            }
        }
    }
}
