/*
 * A round resize grip. It draws a filled circle with an anti-aliased outline at a given center,
 * and reports a hit when a point lies strictly inside the radius around the handle center.
 */
package chart.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleResizingGrip implements ResizeGrip {
    public final Paint strokePaint = new Paint();
    public final Paint fillPaint = new Paint();
    public final float radius;

    public CircleResizingGrip(int strokeColor, float strokeThickness, int fillColor, float radius) {
        this.strokePaint.setColor(strokeColor);
        this.strokePaint.setStrokeWidth(strokeThickness);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.fillPaint.setColor(fillColor);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.radius = radius;
    }

    @Override
    public boolean hitTest(float x, float y, float handleX, float handleY) {
        // The comparison is strict: with radius 10, a point exactly 10 px away misses.
        return android.support.v4.media.session.CommonHelpers.distance(handleX, handleY, x, y) < this.radius;
    }

    @Override
    public void draw(Canvas canvas, float centerX, float centerY) {
        // The fill is drawn first and the stroke second, so the outline stays on top.
        canvas.drawCircle(centerX, centerY, this.radius, this.fillPaint);
        canvas.drawCircle(centerX, centerY, this.radius, this.strokePaint);
    }
}
