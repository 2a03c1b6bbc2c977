package chart.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a pen's primitives on a Canvas with the pen's paint: drawSegments segments (4 floats each),
 * drawPolyline a polyline (2 floats a point), drawRect a rectangle outline.
 */
public abstract class PrimitiveRenderer
{
  public final Object paint;

  public PrimitiveRenderer(Paint paint)
  {
    this.paint = paint;
  }

  public abstract void drawSegments(Canvas canvas, float[] data, int startIndex, int size);

  public abstract void drawPolyline(Canvas canvas, float[] data, int startIndex, int size);

  public abstract void drawRect(Canvas canvas, float left, float top, float right, float bottom);
}
