/*
 * Base of stroke styles. It keeps width, anti-aliasing and an optional dash pattern, and writes
 * them onto an Android Paint. Subclasses supply the color and the visibility rule.
 */
package app.chart.render;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import app.dispatch.ConnectionMonitor;

/**
 * How a line is stroked: width, anti-aliasing and optional dash intervals (on, off, ...).
 */
public abstract class StrokeStyle implements ConnectionMonitor {
    public final boolean antiAlias;
    public final float strokeWidth;
    public final float[] dashIntervals;

    public StrokeStyle(boolean antiAlias, float strokeWidth, float[] dashIntervals) {
        this.antiAlias = antiAlias;
        this.strokeWidth = strokeWidth;
        this.dashIntervals = dashIntervals;
    }

    public abstract int getStrokeColor();

    public abstract boolean isVisible();

    public void validate() {
        // Only a negative width is rejected; zero passes.
        if (strokeWidth < 0)
            throw new IllegalArgumentException("strokeWidth");
    }

    /**
     * Sets the paint to stroke with this style.
     */
    public void applyStroke(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(antiAlias);
        // Example: {10, 5} draws 10 pixels on and 5 off, starting at phase 0. Otherwise the effect
        // is set to null so a reused paint loses any earlier dash.
        paint.setPathEffect(dashIntervals != null && dashIntervals.length >= 2 ? new DashPathEffect(dashIntervals, 0) : null);
    }
}
