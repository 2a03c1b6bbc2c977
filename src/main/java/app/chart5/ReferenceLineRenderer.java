/*
 * Draws one reference line through the touch point with the PaintedModifier host's paint, and only
 * while the host's enabled2 flag is set. A horizontal X axis gives a vertical line at touch x; a
 * missing or non-horizontal X axis gives a horizontal line at touch y.
 */
package app.chart5;

import android.graphics.Canvas;
import android.graphics.Path;

import app.chart.ChartHost;
import app.modifiers.PaintedModifier;

/**
 * Draws reference lines through touch point
 */
public class ReferenceLineRenderer extends ViewRenderModifier {
    /**
     * Reusable buffer
     */
    public final Path path = new Path();

    public ReferenceLineRenderer(Class type) {
        super(type);
    }

    @Override
    public void drawContent(final Canvas canvas) {
        if (!hasPoint()) {
            return;
        }
        final ChartHost chartHost = ((PaintedModifier) chart).getXAxis();
        boolean horizontal = true;
        // A null X axis is treated the same as a non-horizontal one.
        if (chartHost == null || !chartHost.isHorizontal()) {
            horizontal = false;
        }
        if (((PaintedModifier) chart).enabled2) {
            if (horizontal) {
                path.moveTo(touchPoint.x, 0);
                path.lineTo(touchPoint.x, canvas.getHeight());
            } else {
                path.moveTo(0, touchPoint.y);
                path.lineTo(canvas.getWidth(), touchPoint.y);
            }
            canvas.drawPath(path, ((PaintedModifier) chart).paint);
            path.rewind();
        }
    }
}
