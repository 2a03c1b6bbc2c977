/*
 * Draws pen primitives by building them into one reused Path and drawing it with the pen's paint.
 * PenBase picks this renderer when the stroke style has two or more dash intervals. Every method
 * rewinds the path after drawing, so each call starts from an empty path while Path keeps its
 * allocated storage.
 */
package chart.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;


public final class PathPrimitiveRenderer
  extends PrimitiveRenderer
{
  public final Path path = new Path();

  public PathPrimitiveRenderer(Paint paint)
  {
    super(paint);
  }

  /**
   * All segments go into one path and are drawn in a single drawPath call. Floats beyond the last
   * full group of four are ignored.
   */
  @Override
  public final void drawSegments(Canvas canvas, float[] data, int startIndex, int size)
  {
    int pointCount = size / 4;
    for(int i = 0, k = startIndex; i < pointCount; i++)
    {
      Path p = path;
      float x0 = data[k++];
      float y0 = data[k++];
      float x1 = data[k++];
      float y1 = data[k++];
      p.moveTo(x0, y0);
      p.lineTo(x1, y1);
    }

    Paint paint = (Paint) this.paint;
    canvas.drawPath(path, paint);

    path.rewind();
  }

  /**
   * Example: size 6 gives moveTo p0, then lineTo p1 and lineTo p2, all drawn as one open path.
   */
  @Override
  public final void drawPolyline(Canvas canvas, float[] data, int startIndex, int size)
  {
    Path p = path;
    int i = startIndex;

    float x0 = data[i++];
    float y0 = data[i++];
    p.moveTo(x0, y0);

    int pointCount = size / 2;
    for(int j = 1; j < pointCount; j++)
    {
      float x = data[i++];
      float y = data[i++];
      p.lineTo(x, y);
    }

    Paint paint = (Paint) this.paint;
    canvas.drawPath(path, paint);

    path.rewind();
  }

  @Override
  public final void drawRect(Canvas canvas, float left, float top, float right, float bottom)
  {
    path.addRect(left, top, right, bottom, Path.Direction.CW);

    Paint paint = (Paint) this.paint;
    canvas.drawPath(path, paint);

    path.rewind();
  }
}
