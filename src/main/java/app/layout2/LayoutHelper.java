/*
 * Implements the chart layout callbacks. measureElement fills a MarginState, with the left padding
 * taken from its int argument, the spacing from the decorator's vertical margin and the other
 * paddings zeroed. layoutElements places two rectangles inside the marginal rectangle with
 * Gravity. clamp is a standalone bounds helper.
 */
package app.layout2;

import android.graphics.Rect;
import android.view.Gravity;

import app.chart.ChartDecorator;
import app.chart.LayoutListener;
import app.chart.MarginState;

public class LayoutHelper implements LayoutListener
{
  public static final int zero = 0;
  public static final char [] emptyChars = new char [] {};

  public static LayoutHelper instance;

  //---------------------------------------------------------------------------
  public LayoutHelper ()
  {
  }

  //---------------------------------------------------------------------------
  public LayoutHelper (String s, int i)
  {
  }

  //---------------------------------------------------------------------------
  @Override public void measureElement (int i, ChartDecorator decorator, MarginState state)
  {
    // Every field is overwritten, so nothing carries over from an earlier measurement; decorator
    // and state must be non-null.
    state.leftPadding = i;
    state.spacing = decorator.marginVertical;
    state.topPadding = 0;
    state.rightPadding = 0;
    state.bottomPadding = 0;
  }

  //---------------------------------------------------------------------------
  public static int clamp (int value, int min, int max)
  {
    // min is tested first, so if min exceeds max, any value below min returns min. For example,
    // clamp(15, 0, 10) returns 10.
    if (value < min)
    {
      value = min;
    }
    else if (value > max)
    {
      value = max;
    }
    return value;
  }

  //---------------------------------------------------------------------------
  @Override public void layoutElements (int plotWidth, int plotHeight, int horizontalMarginWidth,
                                        int verticalMarginHeight, Rect rc0, Rect rc1, Rect marginalRect)
  {
    // stretched across the top of the container
    int gravity = Gravity.FILL_HORIZONTAL | Gravity.TOP;
    // FILL_HORIZONTAL makes rc0 span the full width of marginalRect, so plotWidth has no effect on
    // its width. With a 400x300 container and plotHeight 50, rc0 is (0,0,400,50).
    Gravity.apply(gravity, plotWidth, plotHeight, marginalRect, rc0);

    // stretched across the bottom of the container
    gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
    // Only verticalMarginHeight sets rc1's height. A height of 20 in that container gives
    // (0,280,400,300).
    Gravity.apply(gravity, horizontalMarginWidth, verticalMarginHeight, marginalRect, rc1);
  }
}
