/*
 * Pen shared by gradient and dash strokes, told apart by mode as CanvasFactory passes it: 0 for a
 * GradientStroke, 1 or any other value for a DashStroke. setupPaint casts the style to the class
 * that matches the mode first, so a mismatched mode fails with a ClassCastException.
 */
package chart.canvas;

import android.graphics.Canvas;

import app.chart.render.DashStroke;
import app.chart.render.GradientStroke;
import app.chart.render.StrokeStyle;

import java.util.Objects;

public final class StyledPen
  extends PenBase
{
  public final int mode;

  public StyledPen(StrokeStyle style, float opacity, int mode)
  {
    super(style, opacity);
    this.mode = mode;
  }

  @Override
  public void setupPaint(Canvas canvas)
  {
    switch(mode)
    {
      case 0:
        Objects.requireNonNull((GradientStroke) style);

        canvas.getWidth();
        canvas.getHeight();
        throw null;
      case 1:
      default:
        Objects.requireNonNull((DashStroke) style);

        canvas.getWidth();
        canvas.getHeight();
        throw null;
    }
  }
}
