/*
 * Pen for pattern strokes. setupPaint first casts the style to PatternStroke, so any other style
 * fails there, and it leaves the paint in stroke style before each draw.
 */
package chart.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.render.PatternStroke;

import java.util.Objects;

public final class StrokePen
  extends PenBase
{
  public StrokePen(PatternStroke style, float opacity)
  {
    super(style, opacity);
  }

  @Override
  public void setupPaint(Canvas canvas)
  {
    Objects.requireNonNull((PatternStroke) this.style);

    applyPaint(paint, canvas, null);

    paint.setStyle(Paint.Style.STROKE);
  }
}
