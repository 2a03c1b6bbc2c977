/*
 * Limits the tooltip modifier to the primary pointer and hit-tests series data through
 * PointMoveAction instead of the base AxisPositionAction. A series is shown when its hit-test info
 * is not cleared and it was either hit or has a label. Touch up clears every series and then
 * resets the point.
 */
package app.chart5;

import android.content.Context;
import android.graphics.PointF;

import chart.hittest.HitTestInfo;

/**
 * Tooltip modifier that only reacts to primary touches
 * and shows series that were hit or have a label.
 */
public class CursorModifier extends TooltipModifier {
    public CursorModifier(Class cls, int i) {
        super(cls, i);
    }

    @Override
    public void onTouchMove(PointF point, boolean isPrimary) {
        if (isPrimary) {
            super.onTouchMove(point, isPrimary);
        }
    }

    @Override
    public TooltipLayouter createTooltipView(Context context) {
        return new TooltipLayouter(context);
    }

    @Override
    public void updateTooltip(final float offsetX, final float offsetY) {
        applyToSeries(new PointMoveAction(this, offsetX, offsetY));
    }

    @Override
    public boolean shouldRender(final HitTestInfo hitTestInfo) {
        return !hitTestInfo.cleared && (hitTestInfo.isHit ||
                hitTestInfo.hasLabel);
    }

    @Override
    public void onTouchDown(final PointF point, boolean isPrimary) {
        if (isPrimary) {
            touchPoint.set(point);
            // Goes through this class's onTouchMove, which forwards only primary touches to the
            // base move handling.
            onTouchMove(point, isPrimary);
        }
    }

    @Override
    public void onTouchUp(PointF point, boolean isPrimary) {
        if (isPrimary) {
            touchPoint.set(point);
            refreshAllSeries();
            // The point is reset after the refresh, unlike the base onTouchUp, which keeps it.
            resetPoint();
        }
    }
}
