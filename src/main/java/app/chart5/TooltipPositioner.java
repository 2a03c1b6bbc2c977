/*
 * Moves an overlay view to a point by writing the point into the view's gravity layout params.
 */
package app.chart5;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import app.chart.core.PositionSetter;
import app.layout3.GravityLayoutParams;

public final class TooltipPositioner implements PositionSetter {
    @Override
    public void setPosition(Object sender, Object position) {
        final View overlay = (View) sender;
        final PointF point = (PointF) position;

        GravityLayoutParams layoutParams = (GravityLayoutParams) android.support.v4.media.session.CommonHelpers.castOrNull(overlay.getLayoutParams(), GravityLayoutParams.class);
        // When the view's params are not GravityLayoutParams, fresh OverlayLayoutParams are made;
        // setLayoutParams then schedules the layout itself.
        if (layoutParams == null) {
            layoutParams = new OverlayLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Coordinates are truncated toward zero, e.g. 12.7 becomes 12.
            layoutParams.setX((int) point.x);
            layoutParams.setY((int) point.y);
            overlay.setLayoutParams(layoutParams);
        } else {
            // Editing existing params in place does not notify the view, so layout and redraw are
            // requested explicitly.
            layoutParams.setX((int) point.x);
            layoutParams.setY((int) point.y);
            overlay.requestLayout();
            overlay.invalidate();
        }
    }
}
