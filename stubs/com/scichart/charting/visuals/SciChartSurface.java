// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.charting.visuals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The chart view of the layouts: a plain Android view group here, holding what the program's
 * chart code reads and writes on it (the renderer is not rebuilt).
 */
public class SciChartSurface extends FrameLayout {
    /** The layout manager that places the axes and the series area; none until the chart sets one. */
    public Object u;
    /** Observers told after the surface's collections change; none until one is added. */
    public ArrayList p;
    /** The chart modifiers that are enabled. */
    public final ArrayList h = new ArrayList();

    private final ArrayList renderableSeries = new ArrayList();
    private final ArrayList chartModifiers = new ArrayList();
    private final ArrayList xAxes = new ArrayList();
    private final ArrayList yAxes = new ArrayList();

    public SciChartSurface(Context context) {
        super(context);
    }

    public SciChartSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    /** Asks for a redraw; safe from any thread. */
    public void a0() {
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
