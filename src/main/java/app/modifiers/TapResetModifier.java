/*
 * Resets the viewport zoom when a chosen gesture occurs. Whichever of the four gesture handlers
 * matches gestureMode calls animateZoomReset. That method picks one of three ViewportControl calls
 * by zoomDirection and passes a duration of 500, or 0 when animate is false.
 */
package app.modifiers;

import android.view.MotionEvent;

import app.chart.surface.ViewportControl;
import chart.AxisDirection;

public class TapResetModifier extends GestureModifierBase {

    public int gestureMode = 1; // 1 single tap, 2 double tap, 3 long press, 4 fling
    public AxisDirection zoomDirection = AxisDirection.XyDirection;
    public boolean animate = true;

    public TapResetModifier() {
        attached = true;
        // The constructor changes the default from 1 to 2, so a new instance reacts to double
        // taps.
        gestureMode = 2;
    }

    public void animateZoomReset() {
        ViewportControl core = parentSurface;
        // Does nothing when no surface is attached.
        if (core == null) return;

        long duration = animate ? 500 : 0;
        if (zoomDirection == AxisDirection.XyDirection) {
            core.setMinTimestamp(duration);
        } else if (zoomDirection == AxisDirection.YDirection) {
            core.scrollToTimestamp(duration);
        } else {
            core.setMaxTimestamp(duration);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (gestureMode == 1) {
            animateZoomReset();
            // The tap is reported as handled only when this mode is selected.
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (gestureMode == 2) {
            animateZoomReset();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (gestureMode == 3) {
            animateZoomReset();
        }
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY) {
        if (gestureMode == 4) {
            animateZoomReset();
            return true;
        }
        return false;
    }
}
