/*
 * Draws a small X of two diagonals centred on the touch point, using the paint of the host
 * modifier, which must be a TouchTooltipModifier.
 */
package app.chart5;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.display.DpConverter;
import app.modifiers.TouchTooltipModifier;
import app.service.ServiceLookup;

/**
 * Draws a cross at the touch position
 */
public class CrossRenderer extends ViewRenderModifier {
    public final Path path = new Path();
    /**
     * Cross half-size, px
     */
    public float crossSize;

    @Override
    public void drawContent(final Canvas canvas) {
        if (!hasPoint()) {
            return;
        }
        final float x = touchPoint.x, y = touchPoint.y;
        final Paint paint = ((TouchTooltipModifier) chart).paint;
        // Example: crossSize 10 at (100, 50) gives the segments (90, 40)-(110, 60) and (90,
        // 60)-(110, 40).
        path.moveTo(x - crossSize, y - crossSize);
        path.lineTo(x + crossSize, y + crossSize);
        path.moveTo(x - crossSize, y + crossSize);
        path.lineTo(x + crossSize, y - crossSize);
        canvas.drawPath(path, paint);
        // Rewound so the next frame starts from an empty path.
        path.rewind();
    }

    public CrossRenderer(Class cls) {
        super(cls);
    }

    @Override
    public void attachSurface(ServiceLookup serviceLookup) {
        super.attachSurface(serviceLookup);
        final DpConverter dpConverter = (DpConverter) serviceLookup.getService(DpConverter.class);
        // The half-size is 5 dp converted to pixels at attach time.
        crossSize = dpConverter.toPixels(5.0F);
    }
}
