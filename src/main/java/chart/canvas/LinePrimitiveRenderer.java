/*
 * Draws pen primitives directly with Canvas.drawLines and drawRect and the pen's paint, without
 * building a Path.
 */
package chart.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;


public final class LinePrimitiveRenderer
  extends PrimitiveRenderer
{
  public LinePrimitiveRenderer(Paint paint)
  {
    super(paint);
  }

  @Override
  public final void drawSegments(Canvas canvas, float[] data, int startIndex, int size)
  {
    Paint paint = (Paint) this.paint;
    canvas.drawLines(data, startIndex, size, paint);
  }

  /**
   * Example: four points (size 8). The first call draws p0-p1 and p2-p3, then start moves on by
   * one point and size becomes 4, so the second call draws p1-p2. With three points (size 6), the
   * calls draw p0-p1 and then p1-p2.
   */
  @Override
  public final void drawPolyline(Canvas canvas, float[] data, int startIndex, int size)
  {
    Paint paint = (Paint) this.paint;

    // A polyline is drawn as two segment lists, the second shifted by one point
    if(size % 4 == 0)
    {
      canvas.drawLines(data, startIndex, size, paint);

      startIndex += 2;
      size -= 4;
    }
    else
    {
      canvas.drawLines(data, startIndex, size - 2, paint);

      startIndex += 2;
      size -= 2;
    }

    canvas.drawLines(data, startIndex, size, paint);
  }

  @Override
  public final void drawRect(Canvas canvas, float left, float top, float right, float bottom)
  {
    Paint paint = (Paint) this.paint;
    canvas.drawRect(left, top, right, bottom, paint);
  }
}
