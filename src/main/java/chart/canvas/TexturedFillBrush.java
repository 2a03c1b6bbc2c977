/*
 * Fill brush shared by radial gradients and bitmap fills, chosen by mode2 as CanvasFactory passes
 * it: 0 for RadialGradientFill, 1 or any other value for BitmapFill. In both modes rectangles go
 * through applyFillBounds, so the fill's extent follows the cache scope. drawPath sets the fill up
 * over the whole canvas from (0, 0).
 */
package chart.canvas;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import app.chart.render.BitmapFill;
import app.chart.render.Brush;
import app.chart.render.CacheScope;
import app.chart.render.RadialGradientFill;

import java.util.Objects;

public class TexturedFillBrush
   extends FillBrush
{
   /**
    * Chooses the fill kind. It is separate from FillBrush.mode, which is the cache scope.
    */
   public final int mode2;

   public TexturedFillBrush(Brush style, float opacity, CacheScope mode, int mode2)
   {
      super(style, opacity, mode);

      this.mode2 = mode2;
   }

   @Override
   public int getColor()
   {
      switch(mode2)
      {
         case 0:
            Objects.requireNonNull((RadialGradientFill) style);
            throw null;
         case 1:
         default:
            // A bitmap fill has no single color, so asking for one is rejected.
            throw new UnsupportedOperationException("TextureBrush doesn't have color code");
      }
   }

   @Override
   public void drawPath(Canvas canvas, Path path)
   {
      switch(mode2)
      {
         case 0:

            RadialGradientFill texture = (RadialGradientFill) style;

            int width = canvas.getWidth();
            int height = canvas.getHeight();
            texture.applyPaint(paint, 0, 0, width, height);

            throw null;
         case 1:
         default:

            BitmapFill bitmap = (BitmapFill) style;

            width = canvas.getWidth();
            height = canvas.getHeight();
            bitmap.applyPaint(paint, 0, 0, width, height);

            throw null;
      }
   }

   @Override
   public void drawRect(Canvas canvas, RectF rect)
   {
      // Both kinds draw rectangles the same way: the style's paint is sized by the cache scope,
      // then the rectangle is filled.
      switch(mode2)
      {
         case 0:

            applyFillBounds(canvas, rect);
            canvas.drawRect(rect, paint);

            break;
         case 1:
         default:

            applyFillBounds(canvas, rect);
            canvas.drawRect(rect, paint);

            break;
      }
   }
}
