// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.charting.visuals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * The view the series are drawn in, inside the chart surface. The chart's layout pass places it
 * with {@link #r}; the axes read its bounds back to line up with it.
 */
public class RenderableSeriesArea extends View {
    private final Rect layoutRect = new Rect();

    public RenderableSeriesArea(Context context) {
        super(context);
    }

    /** Places the area at the given bounds inside the surface. */
    public void r(int left, int top, int right, int bottom) {
        layoutRect.set(left, top, right, bottom);
        layout(left, top, right, bottom);
    }

    /** The bounds last given by the layout pass, in the surface's coordinates. */
    public Rect getLayoutRect() {
        return layoutRect;
    }

    public int getLayoutWidth() {
        return layoutRect.width();
    }

    public int getLayoutHeight() {
        return layoutRect.height();
    }
}
