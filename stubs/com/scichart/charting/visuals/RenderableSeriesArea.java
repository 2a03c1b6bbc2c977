// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.charting.visuals;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import app.binding.TouchTarget;
import app.chart.surface.RenderableSeriesArea2;

/**
 * The view the series are drawn in, inside the chart surface; it also holds views put over the
 * series. The chart's layout pass places it with {@link #r}; the axes read its bounds back to
 * line up with it.
 */
public class RenderableSeriesArea extends FrameLayout implements RenderableSeriesArea2 {
    private final Rect layoutRect = new Rect();

    public RenderableSeriesArea(Context context) {
        super(context);
    }

    /** Places the area at the given bounds inside the surface. */
    public void r(int left, int top, int right, int bottom) {
        layout(left, top, right, bottom);
    }

    /** The bounds the area was last laid out at, in the surface's coordinates. */
    @Override
    public Rect getLayoutRect() {
        layoutRect.set(getLeft(), getTop(), getRight(), getBottom());
        return layoutRect;
    }

    @Override
    public int getLayoutWidth() {
        return getWidth();
    }

    @Override
    public int getLayoutHeight() {
        return getHeight();
    }

    @Override
    public View getView() {
        return this;
    }

    /** Whether the point, in the area's own coordinates, lies within it. */
    @Override
    public boolean hitTest(float x, float y) {
        return containsPoint(x, y);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight();
    }

    /** Moves the point from the area's coordinates into those of target; always true. */
    @Override
    public boolean intersectsPoint(PointF point, TouchTarget target) {
        int[] from = new int[2];
        int[] to = new int[2];
        getLocationInWindow(from);
        target.getView().getLocationInWindow(to);
        point.offset(from[0] - to[0], from[1] - to[1]);
        return true;
    }

    /** Sets rect to the area's bounds in the coordinates of target; always true. */
    @Override
    public boolean intersectsRect(RectF rect, TouchTarget target) {
        PointF offset = new PointF();
        intersectsPoint(offset, target);
        rect.set(0, 0, getWidth(), getHeight());
        rect.offset(offset.x, offset.y);
        return true;
    }

    /** Puts the view over the series, once. */
    @Override
    public void attachView(View view) {
        if (view.getParent() != this)
            addView(view);
    }

    /** Takes the view off the area, if it is there. */
    @Override
    public void detachView(View view) {
        if (view.getParent() == this)
            removeView(view);
    }

    /** Takes every view off the area. */
    @Override
    public void clear() {
        removeAllViews();
    }
}
