/*
 * A path painter that strokes any path with one paint. The paint is built at construction from a
 * color, an opacity applied through ChineseConverter.withAlpha, and a stroke width.
 */
package chart.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.convert.ChineseConverter;

public class StrokeRenderer implements PathPainter {
    public final Paint strokePaint = new Paint();

    public StrokeRenderer(int color, float opacity, float strokeThickness) {
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(ChineseConverter.withAlpha(color, opacity));
        this.strokePaint.setStrokeWidth(strokeThickness);
    }

    @Override
    public void drawPath(Canvas canvas, Path path) {
        canvas.drawPath(path, this.strokePaint);
    }
}
