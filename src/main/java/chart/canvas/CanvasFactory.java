/*
 * Maps the renderer's abstract fill and stroke styles onto Canvas-backed brush and pen objects,
 * and creates bitmap-backed textures and image shaders. newFillShader and newStrokeShader return
 * for the first style class that matches. Where one class serves two styles, they pass a small
 * integer that tells it which kind of style it holds. Any other style class raises an exception.
 * Both texture kinds are BitmapBuffer instances, which CanvasRenderSurface casts back to reach the
 * bitmap.
 */
package chart.canvas;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.chart.render.AlphaShader;
import app.chart.render.BitmapFill;
import app.chart.render.Brush;
import app.chart.render.CacheScope;
import app.chart.render.CachedShaderFactory;
import app.chart.render.DashStroke;
import app.chart.render.GradientStroke;
import app.chart.render.ImageShader;
import app.chart.render.LinearGradientFill;
import app.chart.render.PaintShader;
import app.chart.render.PatternStroke;
import app.chart.render.RadialGradientFill;
import app.chart.render.SolidFill;
import app.chart.render.SolidStroke;
import app.chart.render.StrokeStyle;
import app.chart.render.Texture;

public final class CanvasFactory
  extends CachedShaderFactory
{
  @Override
  public Texture createTexture(int width, int height)
  {
    return new BitmapBuffer(width, height);
  }

  @Override
  public ImageShader createImageShader(Bitmap bitmap, RectF rect)
  {
    return new BitmapBuffer(bitmap, rect);
  }

  /**
   * Solid fills and linear gradients each get their own brush class. Radial gradients and bitmap
   * fills share TexturedFillBrush, which tells them apart by its last argument: 0 for a radial
   * gradient, 1 for a bitmap fill.
   */
  @Override
  public PaintShader newFillShader(Brush style, CacheScope mode, float opacity)
  {
    if(style instanceof SolidFill)
    {
      SolidFill color = (SolidFill) style;
      return new SolidColorBrush(color, opacity, mode);
    }
    else if(style instanceof LinearGradientFill)
    {
      LinearGradientFill pattern = (LinearGradientFill) style;
      return new PatternFillBrush(pattern, opacity, mode);
    }
    else if(style instanceof RadialGradientFill)
    {
      RadialGradientFill texture = (RadialGradientFill) style;
      return new TexturedFillBrush(texture, opacity, mode, 0);
    }
    else if(style instanceof BitmapFill)
    {
      BitmapFill bitmap = (BitmapFill) style;
      return new TexturedFillBrush(bitmap, opacity, mode, 1);
    }

    throw new IllegalArgumentException("Unsupported brush style");
  }

  /**
   * The opacity argument becomes PenBase's width field, which its constructor turns into the paint
   * alpha. Gradient and dash strokes share StyledPen, with mode 0 and 1.
   */
  @Override
  public AlphaShader newStrokeShader(StrokeStyle style, float opacity)
  {
    if(style instanceof SolidStroke)
    {
      SolidStroke solidl = (SolidStroke) style;
      return new NoOpPen(solidl, opacity);
    }
    else if(style instanceof PatternStroke)
    {
      PatternStroke bitmap = (PatternStroke) style;
      return new StrokePen(bitmap, opacity);
    }
    else if(style instanceof GradientStroke)
    {
      GradientStroke gradientl = (GradientStroke) style;
      return new StyledPen(gradientl, opacity, 0);
    }
    else if(style instanceof DashStroke)
    {
      DashStroke dashl = (DashStroke) style;
      return new StyledPen(dashl, opacity, 1);
    }

    throw new UnsupportedOperationException("Unsupported pen style");
  }
}
