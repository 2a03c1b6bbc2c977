/*
 * Implements the chart's drawing surface on top of an Android Canvas that ChartView assigns, with
 * its width and height, before each frame and clears afterwards. Point, line and rectangle-outline
 * calls cast the pen to PenBase, let it prepare its paint, then hand the coordinates to the pen's
 * PrimitiveRenderer. Fills cast the brush to FillBrush. One RectF and one Paint are reused by
 * every call, so each call overwrites what the previous one left in them. Textures are
 * BitmapBuffer instances, and drawTexture renders into one through a Canvas of its own.
 */
package chart.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;


import com.scichart.core.model.FloatValues;

import app.chart.render.AlphaShader;
import app.chart.render.BaseCanvas;
import app.chart.render.PaintShader;
import app.chart.render.PathBuilder;
import app.chart.render.Sizeable;
import app.chart.render.Texture;

import callbacks.Callback;

import app.convert.ChineseConverter;

public final class CanvasRenderSurface
   extends BaseCanvas
{
   /**
    * Scratch rectangle reused by the image and rectangle draws so that no RectF is allocated per
    * call; its content only means something within the current call.
    */
   public final RectF bounds;
   public final Paint paint;
   public final PathBuilder pathBuilder;

   /**
    * Set by ChartView.onDraw for the length of one frame and set to null again by reset.
    */
   public Canvas canvas;

   /**
    * Frame size in pixels, read by drawRectWithPen to skip rectangles that lie wholly off the
    * surface; 0 after reset.
    */
   public int width;

   public int height;

   public CanvasRenderSurface()
   {
      bounds = new RectF();
      paint = new Paint();
      new FloatValues();
      // The builder keeps a reference back to this surface so it can read the current canvas when
      // it closes a path.
      pathBuilder =  new TriangleStripBuilder(this);
   }

   @Override
   public int getHeight()
   {
      return height;
   }

   @Override
   public void rotate(float degrees)
   {
      canvas.rotate(degrees);
   }

   @Override
   public void translate(float dx, float dy)
   {
      canvas.translate(dx, dy);
   }

   /**
    * Draws the whole texture at its own size with its top-left corner at (x, y). For example, a
    * 64×32 texture at (10, 20) goes to the destination (10, 20, 74, 52). The shared paint's alpha
    * is set from transparency first.
    */
   @Override
   public void drawImageRotated(Sizeable texture, float x, float y, float transparency)
   {
      BitmapBuffer buffer = (BitmapBuffer) texture;
      Bitmap bitmap = buffer.bitmap;
      Rect bounds = buffer.bounds;

      paint.setAlpha(ChineseConverter.toAlpha(transparency));

      RectF rect = this.bounds;
      rect.set(x, y, x + texture.getWidth(), y + texture.getHeight());

      canvas.drawBitmap(bitmap, bounds, rect, paint);
   }

   /**
    * Stretches the whole texture into the given box. A left greater than right, or a top greater
    * than bottom, mirrors the image on that axis.
    */
   @Override
   public void drawImageTransformed(Sizeable texture, float left, float top, float right, float bottom, float transparency)
   {
      BitmapBuffer buffer = (BitmapBuffer) texture;
      boolean flipX = left > right;
      boolean flipY = top > bottom;

      final Paint paint = this.paint;
      paint.setAlpha(ChineseConverter.toAlpha(transparency));

      // The swapped edges keep the destination rect well ordered, and the canvas is mirrored
      // around the box centre instead. For example, left 100 and right 20 become 20 and 100,
      // mirrored about x = 60. save and restore keep the mirror from affecting later draws.
      if(flipX || flipY)
      {
         Canvas canvas = this.canvas;

         canvas.save();

         if(flipX)
         {
            float temp = left;
            left = right;
            right = temp;
            canvas.scale(-1, 1, ( left + right ) / 2, 0);
         }

         if(flipY)
         {
            float temp = top;
            top = bottom;
            bottom = temp;
            canvas.scale(1, -1, 0, ( top + bottom ) / 2);
         }

         this.bounds.set(left, top, right, bottom);
         canvas.drawBitmap(buffer.bitmap, buffer.bounds, this.bounds, paint);
         canvas.restore();
      }
      else
      {
         bounds.set(left, top, right, bottom);
         canvas.drawBitmap(buffer.bitmap, buffer.bounds, bounds, paint);
      }
   }

   /**
    * Passes the flat array to the renderer as segments of four floats (x0, y0, x1, y1), drawn with
    * the pen's paint.
    */
   @Override
   public void drawPoints(float[] data, int index, int count, AlphaShader pen)
   {
      PenBase shader = (PenBase) pen;
      Canvas canvas = this.canvas;

      shader.setupPaint(canvas);
      PrimitiveRenderer renderer = shader.renderer;
      renderer.drawSegments(canvas, data, index, count);
   }

   /**
    * Reads count / 4 groups of four floats as rectangle corners and fills each one with the brush.
    * With count 10 this fills two rectangles and ignores the last two floats.
    */
   @Override
   public void drawPointsWithShader(float[] data, int index, int count, PaintShader brush)
   {
      int pointCount = count / 4;

      for(int i = index, j = 0; j < pointCount; j++)
      {
         float x0 = data[i++];
         float y0 = data[i++];
         float x1 = data[i++];
         float y1 = data[i++];

         drawRectWithShader(x0, y0, x1, y1, brush);
      }
   }

   /**
    * Each group of four floats is drawn as a rectangle outline with the pen. setupPaint runs again
    * for every rectangle.
    */
   @Override
   public void drawLines(float[] data, int index, int count, AlphaShader pen)
   {
      PenBase shader = (PenBase) pen;
      int pointCount = count / 4;

      for(int i = index, j = 0; j < pointCount; j++, i += 4)
      {
         Canvas canvas = this.canvas;

         float left = data[i];
         float top = data[i + 1];
         float right = data[i + 2];
         float bottom = data[i + 3];

         shader.setupPaint(canvas);

         PrimitiveRenderer renderer = shader.renderer;
         renderer.drawRect(canvas, left, top, right, bottom);
      }
   }

   /**
    * Draws the floats as one connected polyline of (x, y) pairs through the renderer's
    * drawPolyline.
    */
   @Override
   public void drawLinesColor(float[] data, int index, int size, AlphaShader pen)
   {
      PenBase shader = (PenBase) pen;
      Canvas canvas = this.canvas;

      shader.setupPaint(canvas);

      PrimitiveRenderer renderer = shader.renderer;
      renderer.drawPolyline(canvas, data, index, size);
   }

   /**
    * Fills a triangle strip. The first point seeds the builder, each further point adds a triangle
    * with the two points before it, and close fills the collected path with the brush. With four
    * points p0 to p3, the triangles are (p0, p0, p1), which is degenerate, then (p0, p1, p2) and
    * (p1, p2, p3).
    */
   @Override
   public void drawLinesWithShader(float[] data, int index, int count, PaintShader brush)
   {
      float pivotX = data[index];
      float pivotY = data[index + 1];

      PathBuilder builder = pathBuilder.lineTo(brush, pivotX, pivotY);
      int pointCount = count / 2;

      for(int i = index + 2, j = 1; j < pointCount; j++)
      {
         float x = data[i++];
         float y = data[i++];

         builder.moveTo(x, y);
      }

      builder.close();
   }

   /**
    * Skips the rectangle only when both vertical edges lie on the same side outside the width, or
    * both horizontal edges on the same side outside the height. For example, left -5 and right -1
    * is skipped, while left -5 and right 3 is drawn.
    */
   @Override
   public void drawRectWithPen(float left, float top, float right, float bottom, AlphaShader pen)
   {
      if(left < 0 && right < 0)
         return;

      if(top < 0 && bottom < 0)
         return;

      if(top > height && bottom > height)
         return;

      if(left > width && right > width)
         return;

      PenBase shader = (PenBase) pen;
      Canvas canvas = this.canvas;

      shader.setupPaint(canvas);
      PrimitiveRenderer renderer = shader.renderer;
      renderer.drawRect(canvas, left, top, right, bottom);
   }

   /**
    * The brush receives the shared bounds rectangle and decides how its paint is set up for it.
    */
   @Override
   public void drawRectWithShader(float left, float top, float right, float bottom, PaintShader brush)
   {
      bounds.set(left, top, right, bottom);
      FillBrush shader = (FillBrush) brush;
      Canvas canvas = this.canvas;
      shader.drawRect(canvas, bounds);
   }

   @Override
   public void save()
   {
      canvas.save();
   }

   @Override
   public void restore()
   {
      canvas.restore();
   }

   @Override
   public void clipRect(float left, float top, float right, float bottom)
   {
      canvas.clipRect(left, top, right, bottom);
   }

   /**
    * Renders into the texture's own bitmap through a new Canvas. The callback receives that
    * Canvas, not this surface, so the surface's current canvas is left as it was.
    */
   @Override
   public void drawTexture(Texture buffer, Callback commands)
   {
      BitmapBuffer bitmapBuffer = (BitmapBuffer) buffer;
      Canvas canvas = new Canvas(bitmapBuffer.bitmap);
      canvas.drawColor(Color.TRANSPARENT);
      commands.invoke(canvas);
   }

   @Override
   public void release()
   {
   }

   /**
    * Called after every frame so that the surface holds no Canvas or size between frames.
    */
   public void reset()
   {
      canvas = null;

      width = 0;
      height = 0;
   }

   @Override
   public void scale(float sx, float sy)
   {
      canvas.scale(sx, sy);
   }

   @Override
   public int getWidth()
   {
      return width;
   }
}
