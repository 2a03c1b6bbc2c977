package app.chart.render;

import android.graphics.Paint;

import app.dispatch.ConnectionMonitor;

/**
 * How an area is filled.
 */
public abstract class Brush implements ConnectionMonitor {
    public abstract boolean isVisible();

    public void validate() {
    }

    /**
     * Sets the paint to fill with this style over the given bounds.
     */
    public abstract void applyPaint(Paint paint, int x, int y, int width, int height);
}
