package chart.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a pen's primitives on a Canvas with the pen's paint (b): n segments (4 floats each), p a
 * polyline (2 floats a point), q a rectangle outline.
 */
public abstract class PrimitiveRenderer
{
  public final Object b;

  public PrimitiveRenderer(Paint paint)
  {
    b = paint;
  }

  public abstract void n(Canvas canvas, float[] data, int startIndex, int size);

  public abstract void p(Canvas canvas, float[] data, int startIndex, int size);

  public abstract void q(Canvas canvas, float left, float top, float right, float bottom);
}
