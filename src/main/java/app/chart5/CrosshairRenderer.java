/*
 * Draws a vertical and a horizontal line through the touch point, each spanning the whole canvas,
 * with the paint of the host, which must be an app.modifiers.CursorModifier.
 */
package app.chart5;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.modifiers.CursorModifier;

/**
 * Draws vertical and horizontal lines for the touch point.
 */
public class CrosshairRenderer extends ViewRenderModifier {
    /**
     * Reusable buffer
     */
    public final Path path = new Path();

    public CrosshairRenderer(Class cls) {
        super(cls);
    }

    @Override
    public void drawContent(final Canvas canvas) {
        // Nothing is drawn while either coordinate is NaN.
        if (!hasPoint()) {
            return;
        }
        final float x = this.touchPoint.x, y = this.touchPoint.y;
        final Paint paint = ((CursorModifier) chart).paint;
        this.path.moveTo(x, 0);
        this.path.lineTo(x, canvas.getHeight());
        this.path.moveTo(0, y);
        this.path.lineTo(canvas.getWidth(), y);
        canvas.drawPath(this.path, paint);
        // Rewinding empties the reused path for the next frame.
        this.path.rewind();
    }
}
