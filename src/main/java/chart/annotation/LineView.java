/*
 * Line annotation view that draws each segment with its own Paint. Before drawing, it clips the
 * segment against the view's current size. applyStroke sets the paint's style, and a null style
 * makes it transparent. One Path is reused for every segment.
 */
package chart.annotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.chart.render.StrokeStyle;
import android.graphics.Color;

public class LineView extends LineAnnotationView {

    public final Paint paint = new Paint();

    public final LineClipper clipper = new LineClipper(new RectF());

    public final Path path = new Path();

    @Override 
    public void applyStroke(StrokeStyle strokeStyle) {
        if (strokeStyle != null) {
            strokeStyle.applyStroke(this.paint);
        } else {
            // A null style leaves later lines drawn fully transparent, that is, invisible.
            this.paint.setColor(Color.TRANSPARENT);
        }
    }

    public LineView(Context context) {
        super(context);
    }

    @Override 
    public void drawLine(Canvas canvas, PointF pointF, PointF pointF2) {
        // clip the segment to the view bounds before drawing
        ((RectF) this.clipper.target).set(0.0f, 0.0f, getWidth(), getHeight());
        this.clipper.clip(pointF, pointF2, this.clipper.regionCode(pointF.x, pointF.y), this.clipper.regionCode(pointF2.x, pointF2.y));
        this.path.moveTo(pointF.x, pointF.y);
        this.path.lineTo(pointF2.x, pointF2.y);
        canvas.drawPath(this.path, this.paint);
        // Emptying the shared path keeps the next segment from being drawn together with this one.
        this.path.rewind();
    }
}
