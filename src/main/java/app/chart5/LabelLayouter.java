/*
 * Callback handed to an axis label that places the label view along its axis. AxisModifier sets
 * axis and position just before passing it on. invoke then applies them to the view's
 * GravityLayoutParams, creating wrap-content params when the view has none of that type.
 * applyPosition uses position for the coordinate along the axis and sets the other coordinate to
 * 0, choosing the exact flags from the axis orientation.
 */
package app.chart5;

import android.view.View;

import app.binding.CloseableResource;
import callbacks.Callback;
import app.chart.ChartHost;
import app.layout3.GravityLayoutParams;
import android.view.ViewGroup;

/**
 * A callback to view to apply axis layout provider position
 */
public final class LabelLayouter extends CloseableResource implements Callback {
    /**
     * Axis for the label position
     */
    public ChartHost axis;
    /**
     * Label position on the axis
     */
    public float position;

    @Override
    public void invoke(Object obj) {
        View view = (View) obj;
        GravityLayoutParams layoutParams = (GravityLayoutParams) android.support.v4.media.session.CommonHelpers.castOrNull(view.getLayoutParams(), GravityLayoutParams.class);
        // New params go through setLayoutParams, which requests a layout itself. Existing params
        // are edited in place, so layout and redraw are requested explicitly.
        if (layoutParams == null) {
            layoutParams = new GravityLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            applyPosition(layoutParams);
            view.setLayoutParams(layoutParams);
            return;
        }
        applyPosition(layoutParams);
        view.requestLayout();
        view.invalidate();
    }

    public final void applyPosition(GravityLayoutParams layoutParams) {
        // axis must be non-null here; release and AxisModifier's finally block both set it to
        // null.
        ChartHost axis = this.axis;
        float f = this.position;
        if (axis.isHorizontal()) {
            // Example: a horizontal axis with position 120.7 sets x to 120, since the cast
            // truncates.
            layoutParams.setXWithGravity((int) f, 1);
        } else {
            int alignment = axis.getOrientation();
            // Orientation 5 or 1 uses setX(0); any other value writes the x position, flags and
            // gravity bits directly.
            if (alignment == 5 || alignment == 1) {
                layoutParams.setX(0);
            } else {
                layoutParams.xPosition = 0;
                layoutParams.flags &= 2;
                layoutParams.gravity = layoutParams.gravity & 0xc | 2;
            }
        }
        ChartHost axis2 = this.axis;
        float f3 = this.position;
        if (axis2.isHorizontal()) {
            int alignment2 = axis2.getOrientation();
            // Orientation 5 or 4 uses setY(0); any other value writes the y fields directly.
            if (alignment2 == 5 || alignment2 == 4) {
                layoutParams.setY(0);
            } else {
                layoutParams.yPosition = 0;
                layoutParams.flags &= 1;
                layoutParams.gravity = layoutParams.gravity & 3 | 8;
            }
        } else {
            layoutParams.setYWithGravity((int) f3, 4);
        }
    }

    public LabelLayouter(android.support.v4.media.session.CommonHelpers ignored) {
    }

    @Override
    public void release() {
        this.axis = null;
    }
}
