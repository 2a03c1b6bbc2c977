// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.charting.visuals.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout that can stand its content on end: when told to rotate, it lays its children
 * out as if its width and height were swapped and draws them turned a quarter turn
 * anticlockwise (the label of an axis marker on a horizontal axis).
 */
public class RotateLinearLayout extends LinearLayout {
    private boolean shouldRotate;

    public RotateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldRotate(boolean shouldRotate) {
        if (this.shouldRotate != shouldRotate) {
            this.shouldRotate = shouldRotate;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!shouldRotate) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!shouldRotate) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        super.onLayout(changed, 0, 0, b - t, r - l);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!shouldRotate) {
            super.dispatchDraw(canvas);
            return;
        }
        int saved = canvas.save();
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
