// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.charting.visuals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.binding.ResourceHost;
import app.binding.State;
import app.binding.SurfaceLease;
import app.chart.LabelAxis;
import app.chart.render.Brush;
import app.chart.render.StrokeStyle;
import app.chart4.ChartSurfaceBase;
import app.chart4.FillBandSeries;
import app.series.Series;
import app.service.ServiceContainer;
import chart.series.DataSeries;
import chart.series.KeyedSeries;
import chart.series.MainSeries;
import chart.series.MultiSeries;
import chart.series.SeriesObserver;
import com.scichart.charting.visuals.renderableSeries.a_2;
import com.scichart.charting.visuals.renderableSeries.b_2;

import java.util.ArrayList;
import java.util.List;

import observable.ViewCollection;

/**
 * The chart view of the layouts: a plain Android view group here, holding what the program's
 * chart code reads and writes on it. The library's renderer is not rebuilt: the surface draws each
 * series it holds in its plainest form (drawSeries), and draws again when a series is added or the
 * values of one change.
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

    /** A redraw is posted and not yet run: the surface is marked dirty once, as the library does. */
    private final java.util.concurrent.atomic.AtomicBoolean redrawPending = new java.util.concurrent.atomic.AtomicBoolean();

    /** Told of each change of a shown series' values: the surface draws again. */
    private final SeriesObserver redraw = (series, event) -> a0();

    /** The series shown: one added (its values observed) or all cleared, the surface draws again. */
    private final ArrayList renderableSeries = new ArrayList() {
        @Override
        public boolean add(Object series) {
            DataSeries values = ((ChartSurfaceBase) series).getDataSeries();
            if (values != null) {
                values.addObserver(redraw);
            }
            a0();
            return super.add(series);
        }

        @Override
        public void clear() {
            super.clear();
            a0();
        }
    };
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

    /** Asks for a redraw, unless a lease holds redraws back or one is pending; safe from any thread. */
    public void a0() {
        if (SurfaceLease.isInUse(this) || redrawPending.getAndSet(true))
            return;
        post(() -> {
            redrawPending.set(false);
            invalidate();
        });
    }

    /**
     * Brings the chart back to its full view over the given time in milliseconds (0: at once).
     * The axes' ranges belong to the program's chart code; the surface itself only redraws.
     */
    public void y(long durationMs) {
        postInvalidateDelayed(durationMs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawSeries(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * Draws the series area (its fill and border) and each visible series over the whole surface:
     * the x axis spans the series' keys, half the smallest spacing of two points beyond the first
     * and the last; the y axis spans their values (a column's zero line too), grown by the y axis's
     * part below and above (its getEndValue). An OHLC series (b_2) draws candles: a wick from low
     * to high and a body from open to close, E of a spacing wide, in the rising or falling stroke
     * (a FillBandSeries' body in its fills); a column series (a_2) columns from its zero line, E of
     * a spacing wide, in its fill; any other series a line through its values in its stroke.
     * Nothing is anti-aliased, so each series shows in its own colours.
     */
    private void drawSeries(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        Paint paint = new Paint();
        if (renderableSeriesAreaFillStyle != null && renderableSeriesAreaFillStyle.isVisible()) {
            renderableSeriesAreaFillStyle.applyPaint(paint, 0, 0, width, height);
            canvas.drawRect(0, 0, width, height, paint);
        }
        List<ChartSurfaceBase> shown = new ArrayList<>();
        List<double[][]> values = new ArrayList<>();
        // x: the first and last key and the smallest spacing; y: the lowest and highest value
        double[] x = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE};
        double[] y = {Double.MAX_VALUE, -Double.MAX_VALUE};
        for (Object item : renderableSeries.toArray()) {
            ChartSurfaceBase series = (ChartSurfaceBase) item;
            double[][] v = series.isVisible() && series.opacity.value > 0f ? values(series.getDataSeries()) : null;
            if (v == null || v[0].length == 0) {
                continue;
            }
            shown.add(series);
            values.add(v);
            for (int i = 0; i < v[0].length; i++) {
                x[0] = Math.min(x[0], v[0][i]);
                x[1] = Math.max(x[1], v[0][i]);
                if (i > 0 && v[0][i] - v[0][i - 1] > 0) {
                    x[2] = Math.min(x[2], v[0][i] - v[0][i - 1]);
                }
                for (int k = 1; k < v.length; k++) {
                    y[0] = Math.min(y[0], v[k][i]);
                    y[1] = Math.max(y[1], v[k][i]);
                }
            }
            if (series instanceof a_2) {
                y[0] = Math.min(y[0], ((a_2) series).g.value);
                y[1] = Math.max(y[1], ((a_2) series).g.value);
            }
        }
        if (!shown.isEmpty()) {
            double spacing = x[2] == Double.MAX_VALUE ? 1 : x[2];
            double x0 = x[0] - spacing / 2, xSpan = x[1] - x[0] + spacing;
            double span = y[1] - y[0];
            Series grow = yAxes.isEmpty() ? null : ((LabelAxis) yAxes.get(0)).getEndValue();
            if (span <= 0) {
                y[0] -= 1;
                span = 2;
            } else if (grow != null) {
                y[0] -= span * grow.getYRangeSpan();
                span += span * (grow.getYRangeSpan() + grow.getXRangeSpan());
            }
            float step = (float) (spacing / xSpan * width);
            for (int n = 0; n < shown.size(); n++) {
                ChartSurfaceBase series = shown.get(n);
                double[][] v = values.get(n);
                float[] px = new float[v[0].length];
                for (int i = 0; i < px.length; i++) {
                    px[i] = (float) ((v[0][i] - x0) / xSpan * width);
                }
                if (series instanceof b_2) {
                    b_2 ohlc = (b_2) series;
                    float half = Math.max(1f, (float) (step * ohlc.E.value)) / 2;
                    for (int i = 0; i < px.length; i++) {
                        boolean rising = v[4][i] >= v[1][i];
                        stroke(paint, (StrokeStyle) (rising ? ohlc.C.value : ohlc.D.value));
                        canvas.drawLine(px[i], py(v[2][i], y[0], span, height), px[i], py(v[3][i], y[0], span, height), paint);
                        if (series instanceof FillBandSeries) {
                            paint.setPathEffect(null);
                            ((Brush) (rising ? ((FillBandSeries) series).upperFill : ((FillBandSeries) series).lowerFill).value)
                                    .applyPaint(paint, 0, 0, width, height);
                        }
                        paint.setStyle(Paint.Style.FILL);
                        float top = py(Math.max(v[1][i], v[4][i]), y[0], span, height);
                        float bottom = Math.max(top + 1, py(Math.min(v[1][i], v[4][i]), y[0], span, height));
                        canvas.drawRect(px[i] - half, top, px[i] + half, bottom, paint);
                    }
                } else if (series instanceof a_2) {
                    a_2 columns = (a_2) series;
                    float half = Math.max(1f, (float) (step * columns.E.value)) / 2;
                    float base = py(columns.g.value, y[0], span, height);
                    paint.setPathEffect(null);
                    columns.y0().applyPaint(paint, 0, 0, width, height);
                    paint.setAntiAlias(false);
                    paint.setStyle(Paint.Style.FILL);
                    for (int i = 0; i < px.length; i++) {
                        float top = py(v[1][i], y[0], span, height);
                        canvas.drawRect(px[i] - half, Math.min(top, base), px[i] + half, Math.max(top, base), paint);
                    }
                } else if (series.getStrokeStyle() != null && series.getStrokeStyle().isVisible()) {
                    Path line = new Path();
                    for (int i = 0; i < px.length; i++) {
                        float top = py(v[1][i], y[0], span, height);
                        if (i == 0) {
                            line.moveTo(px[i], top);
                        } else {
                            line.lineTo(px[i], top);
                        }
                    }
                    stroke(paint, series.getStrokeStyle());
                    canvas.drawPath(line, paint);
                }
            }
        }
        if (renderableSeriesAreaBorderStyle != null && renderableSeriesAreaBorderStyle.isVisible()) {
            stroke(paint, renderableSeriesAreaBorderStyle);
            canvas.drawRect(0, 0, width - 1, height - 1, paint);
        }
    }

    /**
     * Sets the paint to the stroke's width, dashes and colour; the plainest form draws without anti-aliasing,
     * a stroke under a pixel wide as a hairline (a pixel wide), which a thinner stroke's pixels could miss.
     */
    private static void stroke(Paint paint, StrokeStyle stroke) {
        stroke.applyStroke(paint);
        paint.setStrokeWidth(paint.getStrokeWidth() < 1 ? 0 : paint.getStrokeWidth());
        paint.setAntiAlias(false);
        paint.setColor(stroke.getStrokeColor());
    }

    /** The pixel row of the value, the y axis from low (at the bottom) over span. */
    private static float py(double value, double low, double span, int height) {
        return (float) (height - (value - low) / span * height);
    }

    /**
     * The series' keys and values as numbers, read under its lock: the keys, then open, high, low
     * and close of a MultiSeries (its primary, tertiary, secondary and auxiliary lists), or the
     * main values of another; null for a series of neither kind.
     */
    private static double[][] values(DataSeries series) {
        if (!(series instanceof KeyedSeries) || !(series instanceof MultiSeries || series instanceof MainSeries)) {
            return null;
        }
        series.getLock().lockRead();
        try {
            List keys = ((KeyedSeries) series).getKeys();
            List[] lists = series instanceof MultiSeries
                    ? new List[] {((MultiSeries) series).getPrimary(), ((MultiSeries) series).getTertiary(),
                            ((MultiSeries) series).getSecondary(), ((MultiSeries) series).getAuxiliary()}
                    : new List[] {((MainSeries) series).getMainValues()};
            int count = keys.size();
            for (List list : lists) {
                count = Math.min(count, list.size());
            }
            double[][] v = new double[lists.length + 1][count];
            for (int i = 0; i < count; i++) {
                v[0][i] = series.getKeyMeta().toDouble(keys.get(i));
                for (int k = 0; k < lists.length; k++) {
                    v[k + 1][i] = series.getValueMeta().toDouble(lists[k].get(i));
                }
            }
            return v;
        } finally {
            series.getLock().unlockRead();
        }
    }

    /** A picture of the surface as it is drawn now; fails while the surface has no size. */
    public Bitmap j() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
