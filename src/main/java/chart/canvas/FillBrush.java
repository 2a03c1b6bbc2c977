/*
 * Base class for fill brushes. It keeps the fill style, opacity and cache scope, and sets the
 * paint alpha from the opacity once at construction. Subclasses draw rectangles and paths. equals
 * and hashCode both use the same three fields and require the exact same class. applyFillBounds
 * lets subclasses size the style's paint either to one shape or to the whole canvas.
 */
package chart.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import app.chart.render.Brush;
import app.chart.render.CacheScope;
import app.chart.render.PaintShader;

import app.convert.ChineseConverter;

public abstract class FillBrush
   extends PaintHolder
   implements PaintShader
{
   public final CacheScope mode;

   public final Brush style;

   public final float opacity;

   public FillBrush(Brush style, float opacity, CacheScope mode)
   {
      super();

      this.style = style;
      this.opacity = opacity;
      this.mode = mode;

      if(opacity == 0)
         style.validate();

      this.paint.setAlpha(ChineseConverter.toAlpha(opacity));
   }

   public abstract void drawRect(Canvas canvas, RectF rect);

   public abstract void drawPath(Canvas canvas, Path path);

   @Override
   public boolean equals(Object o)
   {
      if(this == o)
         return true;

      if(o == null || getClass() != o.getClass())
         return false;

      FillBrush that = (FillBrush) o;

      if(Float.compare(that.opacity, opacity) != 0) return false;
      if(!style.equals(that.style)) return false;
      return mode == that.mode;
   }

   /**
    * With PerPrimitive, the style's applyPaint receives the rectangle's position and size
    * truncated to ints; otherwise it receives the whole canvas from (0, 0). For example, rect
    * (10.7, 20.2, 50.9, 60.5) gives (10, 20, 40, 40).
    */
   public final void applyFillBounds(Canvas canvas, RectF rect)
   {
      if(mode == CacheScope.PerPrimitive)
         style.applyPaint(paint, (int)rect.left, (int)rect.top, (int)rect.width(), (int)rect.height());
      else
         style.applyPaint(paint, 0, 0, canvas.getWidth(), canvas.getHeight());
   }

   @Override
   public int hashCode()
   {
      int result = style.hashCode();

      // An opacity of 0 contributes 0, so 0.0f and -0.0f hash the same.
      result = 31 * result + (opacity != 0 ? Float.floatToIntBits(opacity) : 0);

      result = 31 * result + mode.hashCode();

      return result;
   }

   @Override
   public void release()
   {
   }
}
