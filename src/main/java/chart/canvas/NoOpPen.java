/*
 * A solid-stroke pen whose setupPaint does nothing, so it draws with the paint PenBase set up at
 * construction.
 */
package chart.canvas;

import android.graphics.Canvas;

import app.chart.render.SolidStroke;

public class NoOpPen
  extends PenBase
{
  public NoOpPen(SolidStroke style, float opacity)
  {
    super(style, opacity);
  }

  @Override
  public void setupPaint(Canvas canvas)
  {
  }
}
