/*
 * Fills with a linear gradient, and getColor reports the gradient's first color. For rectangles
 * the gradient's extent follows the cache scope through applyFillBounds. For paths it always spans
 * the whole canvas.
 */
package chart.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import app.chart.render.CacheScope;
import app.chart.render.LinearGradientFill;

public class PatternFillBrush
   extends FillBrush
{
   public PatternFillBrush(LinearGradientFill style, float opacity, CacheScope mode)
   {
      super(style, opacity, mode);
   }

   @Override
   public int getColor()
   {
      LinearGradientFill brush = (LinearGradientFill) style;
      return brush.colors[0];
   }

   /**
    * No bounds come with a path, so the gradient is set up over the canvas from (0, 0) to its full
    * size, whatever the cache scope.
    */
   @Override
   public void drawPath(Canvas canvas, Path path)
   {
      LinearGradientFill gradientFill = (LinearGradientFill) style;
      gradientFill.applyPaint(paint, 0, 0, canvas.getWidth(), canvas.getHeight());
      canvas.drawPath(path, paint);
   }

   @Override
   public void drawRect(Canvas canvas, RectF rect)
   {
      applyFillBounds(canvas, rect);
      canvas.drawRect(rect, paint);
   }
}
