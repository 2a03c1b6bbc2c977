package chart.canvas;

import android.graphics.Paint;

import app.binding.CloseableResource;

/**
 * Used to hold a Paint object that uses for drawing.
 */
public abstract class PaintHolder
  extends CloseableResource
{
  /**
   * The <code>Paint</code> instance used to draw.
   */
  public Paint paint;

  /**
   * Each holder owns a fresh Paint, so settings on one shader never leak into another.
   */
  public PaintHolder()
  {
    paint = new Paint();
  }
}
