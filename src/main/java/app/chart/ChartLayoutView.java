/*
 * Overlay layout whose measured size comes from a bounds rectangle instead of the parent's measure
 * specs, and which shifts each child back inside its own edges according to the host orientation.
 * setLayoutRect updates the bounds and posts a task to the view.
 */
package app.chart;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.IntEnums;
import app.layout3.AbstractOverlayLayout;
import app.settings.UiTask;

public class ChartLayoutView extends AbstractOverlayLayout implements LabelMeasurable {

    public final Rect layoutBounds;
    public final Runnable requestLayoutRunnable;
    public ChartHost host;

    public ChartLayoutView(Context context) {
        super(context);

        this.layoutBounds = new Rect();
        this.requestLayoutRunnable = new UiTask(this, 7);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A spec of 0 is UNSPECIFIED with size 0 in Android, so children take their preferred
        // sizes, and the view's own size comes from the host.
        measureChildren(0, 0);
        this.setMeasuredDimension(host.getLayoutWidth(), host.getLayoutHeight());
    }

    @Override
    public void layoutChild(View child, int left, int top, int right, int bottom) {
        // Each case moves the child without resizing it. Ordinal 0 pulls it left past the right
        // edge: width 100, left 90, right 120 becomes 70 to 100. Ordinal 1 pushes a negative left
        // to 0, ordinal 2 a negative top to 0, ordinal 3 pulls it up past the bottom edge, and
        // ordinal 4 acts like 0 or, when inverted, like 3.
        switch (IntEnums.ordinal(host.getOrientation())) {
            case 0: {
                int delta = right - getWidth();
                if (delta > 0) {
                    left -= delta;
                    right -= delta;
                }
                break;
            }
            case 1: {
                if (left < 0) {
                    right -= left;
                    left = 0;
                }
                break;
            }
            case 2: {
                if (top < 0) {
                    bottom -= top;
                    top = 0;
                }
                break;
            }
            case 3: {
                int delta = bottom - getHeight();
                if (delta > 0) {
                    top -= delta;
                    bottom -= delta;
                }
                break;
            }
            case 4:{
                if (!host.isInverted2()) {
                    int delta = right - getWidth();
                    if (delta > 0) {
                        left -= delta;
                        right -= delta;
                    }
                } else {
                    int delta = bottom - getHeight();
                    if (delta > 0) {
                        top -= delta;
                        bottom -= delta;
                    }
                }
                break;
            }
            // Orientation ordinals outside 0 to 4 throw IllegalArgumentException.
            default:
                throw new IllegalArgumentException();
        }
        child.layout(left, top, right, bottom);
    }

    @Override
    public final int getLayoutHeight() {
        return layoutBounds.height();
    }

    @Override
    public final Rect getLayoutRect() {
        return layoutBounds;
    }

    @Override
    public final int getLayoutWidth() {
        return layoutBounds.width();
    }

    /**
     * The rectangle changes at once; the posted task runs later from the view's message queue.
     */
    public void setLayoutRect(int left, int top, int right, int bottom) {
        layoutBounds.set(left, top, right, bottom);
        post(requestLayoutRunnable);
    }
}
