/*
 * Paints an already built Path onto a Canvas.
 */
package chart.annotation;

import android.graphics.Canvas;
import android.graphics.Path;

public interface PathPainter {
    void drawPath(Canvas canvas, Path path);
}
