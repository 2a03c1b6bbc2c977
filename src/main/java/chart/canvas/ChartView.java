/*
 * An Android View that draws a chart renderer in software on each onDraw. setRenderer sets the
 * renderer's listener to this view, and refresh posts an invalidate. onDraw points the shared
 * CanvasRenderSurface at the frame's Canvas and size, runs the draw delegate with the factory,
 * logs any exception, and always resets the surface. In the layout editor a preview path visitor
 * replaces the renderer call.
 */
package chart.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import app.chart.render.PathVisitor;
import app.chart.render.RenderView;
import app.chart.render.Renderer;
import app.chart.services.SurfaceRenderer;

import preview.EditModePathVisitor;

public class ChartView extends View implements RenderView
{
  public Renderer renderer;

  public final CanvasRenderSurface surface;

  public final CanvasFactory factory;

  public final PathVisitor delegate;

  public ChartView(Context context)
  {
    super(context);

    surface = new CanvasRenderSurface();
    factory = new CanvasFactory();

    if(isInEditMode())
    {
      delegate = new EditModePathVisitor(this);
    }
    else
    {
      // The view draws its renderer, read at each frame.
      delegate = (canvas, factory) -> renderer.drawTo(canvas, factory);
    }

    // Draws the view through a software layer, so the Canvas given to onDraw is not
    // hardware-accelerated.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  @Override
  public void setBitmap(Bitmap bitmap)
  {
    // Runs the full View.draw, and through it onDraw, into the given bitmap.
    draw(new Canvas(bitmap));
  }

  /**
   * Setting the same renderer again does nothing. The previous renderer's listener is cleared so
   * it no longer points at this view, then the new one's is set. Both must be SurfaceRenderer
   * instances, or the casts throw.
   */
  @Override
  public void setRenderer(Renderer renderer)
  {
    if(this.renderer == renderer)
      return;

    if(this.renderer != null)
    {
      SurfaceRenderer previous = (SurfaceRenderer) this.renderer;
      if(previous.listener != null)
        previous.listener = null;
    }

    this.renderer = renderer;

    if(this.renderer != null)
      ( (SurfaceRenderer) this.renderer ).listener = this;
  }

  @Override
  public final View getView()
  {
    return this;
  }

  @Override
  public final boolean containsPoint(float x, float y)
  {
    return android.support.v4.media.SharedHelpers.isPointInView(this, x, y);
  }

  @Override
  public final boolean isReady()
  {
    return true;
  }

  @Override
  public void refresh()
  {
    postInvalidate();
  }

  @Override
  public final void onDraw(Canvas canvas)
  {
    if(renderer == null)
      return;

    // An exception while drawing is logged instead of thrown out of onDraw. The finally block
    // clears the surface's canvas and size even then.
    try
    {
      CanvasRenderSurface surface = this.surface;
      surface.canvas = canvas;
      surface.width = canvas.getWidth();
      surface.height = canvas.getHeight();

      PathVisitor delegate = this.delegate;
      CanvasFactory factory = this.factory;
      delegate.drawTo(surface, factory);
    }
    catch(Exception error)
    {
      Log.e("Exception", null, error);
    }
    finally
    {
      surface.reset();
    }
  }

  @Override
  public void onSizeChanged(int width, int height, int prevWidth, int prevHeight)
  {
    super.onSizeChanged(width, height, prevWidth, prevHeight);

    // After a resize, the renderer's surface is asked to refresh.
    if(renderer != null)
      ( (SurfaceRenderer) renderer ).surface.refresh();
  }

  @Override
  public void onDetachedFromWindow()
  {
    // Releases the surface and factory when the view leaves its window, before the base class
    // handles the detach.
    surface.release();
    factory.release();

    super.onDetachedFromWindow();
  }
}
