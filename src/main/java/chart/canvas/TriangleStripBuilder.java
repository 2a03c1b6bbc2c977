/*
 * Collects a triangle strip into one Path and fills it with a brush. lineTo starts a strip: it
 * records the brush and sets both the previous and current points to the start. Each moveTo
 * appends a closed triangle made of the previous point, the current point and the new one, then
 * shifts the two-point window forward. close fills the whole path through the brush on the
 * surface's current canvas and resets it. Calls must come as lineTo, then moveTo calls, then
 * close.
 */
package chart.canvas;

import android.graphics.Canvas;
import android.graphics.Path;

import app.chart.render.ColorProvider;
import app.chart.render.PathBuilder;

public class TriangleStripBuilder
   implements PathBuilder
{
   public final CanvasRenderSurface surface;

   public float prevX;
   public float prevY;
   public float curX;
   public float curY;

   public FillBrush brush;

   public Path path;

   public TriangleStripBuilder(CanvasRenderSurface surface)
   {
      this.surface = surface;

      path = new Path();
   }

   @Override
   public PathBuilder lineTo(ColorProvider color, float x, float y)
   {
      brush = (FillBrush) color;

      curX = prevX = x;
      curY = prevY = y;

      return this;
   }

   @Override
   public PathBuilder moveTo(float x, float y)
   {
      // Adds the triangle formed by the last two points and the new one
      Path path = this.path;
      path.moveTo(prevX, prevY);
      path.lineTo(curX, curY);
      path.lineTo(x, y);
      path.lineTo(prevX, prevY);

      // Example: after points A and B, adding C appends triangle A-B-C and leaves previous = B and
      // current = C.
      prevX = curX;
      prevY = curY;
      curX = x;
      curY = y;

      return this;
   }

   @Override
   public void close()
   {
      Canvas canvas = surface.canvas;
      FillBrush brush = this.brush;

      brush.drawPath(canvas, path);
      // Resetting lets the next strip start from an empty path. The brush field keeps the last
      // brush until the next lineTo.
      path.reset();
   }
}
