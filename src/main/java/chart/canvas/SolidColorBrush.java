/*
 * Fills with a single color. The paint color is set once at construction from the style's color
 * combined with the opacity by ChineseConverter.withAlpha, so rectangles and paths need no setup
 * per call. getColor returns the style's color without the opacity.
 */
package chart.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import app.chart.render.CacheScope;
import app.chart.render.SolidFill;

import app.convert.ChineseConverter;

public class SolidColorBrush
   extends FillBrush
{
   public SolidColorBrush(SolidFill style, float opacity, CacheScope mode)
   {
      super(style, opacity, mode);
      paint.setColor(ChineseConverter.withAlpha(style.color, opacity));
   }

   @Override
   public final int getColor()
   {
      SolidFill brush = (SolidFill) style;
      return brush.color;
   }

   @Override
   public void drawPath(Canvas canvas, Path path)
   {
      canvas.drawPath(path, paint);
   }

   @Override
   public void drawRect(Canvas canvas, RectF rect)
   {
      canvas.drawRect(rect, paint);
   }
}
