/*
 * Zooms axes with a pinch through Android's ScaleGestureDetector, which is created on attach and
 * dropped on detach. Touch-down events are fed to the detector, and onScaleBegin and onScale
 * record the focus. onScale also refreshes zoomState's velocities from the detector and passes
 * them, multiplied by scaleFactor, to scaleAxes for the X axes, the Y axes or both, as direction
 * selects. scaleAxes splits each delta across the two ends of an axis's visible range in
 * proportion to where the focus lies along that axis.
 */
package app.modifiers;

import android.graphics.PointF;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.chart.ChartHost;
import app.service.ServiceLookup;
import app.touch2.TouchState;
import chart.AxisDirection;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/*
 * Zooms the axes with a pinch gesture around the gesture's focus point
 */
public class PinchZoomGesture extends SurfaceModifierBase implements ScaleGestureDetector.OnScaleGestureListener {

    public AxisDirection direction = AxisDirection.XyDirection;
    /**
     * Multiplies the detector velocity before it reaches scaleAxes; for example, a velocity of 0.1
     * becomes a delta of 0.2.
     */
    public float scaleFactor = 2f;

    public android.view.ScaleGestureDetector scaleDetector;
    public ScaleVelocityBase zoomState = new ScaleVelocityListener(null);
    public final PointF focusPoint = new PointF();

    public final void scaleAxes(double delta, PointF focus, Collection<ChartHost> axes) {
        Iterator<ChartHost> iterator = axes.iterator();
        while (iterator.hasNext()) {
            ChartHost axis = iterator.next();
            // Axis length in pixels; for a GONE axis on an attached surface, the surface view's
            // width or height is used instead.
            int size = axis.isHorizontal() ? axis.getLayoutWidth() : axis.getLayoutHeight();
            if (axis.getVisibility() == View.GONE && parentSurface != null) {
                size = axis.isHorizontal() ? parentSurface.getView().getWidth() : parentSurface.getView().getHeight();
            }
            // Vertical positions are measured from the bottom; with size 400 and focus.y 100, x is
            // 300.
            float x = axis.isHorizontal() ? focus.x : size - focus.y;

            // inverted and isStacked combine like an exclusive or: the first branch runs when
            // exactly one of them holds.
            boolean inverted = (axis.isHorizontal() && !axis.isInverted2()) || (!axis.isHorizontal() && axis.isInverted2());
            if ((inverted && !axis.isStacked()) || (!inverted && axis.isStacked())) {
                // With size 400 and x 100, modifierXy is 0.25, so a delta of 2 gives
                // setVisibleRange(1.5, 0.5) here and (0.5, 1.5) in the other branch; a size of
                // zero makes the ratio infinite or NaN.
                float modifierXy = x / size;
                axis.setVisibleRange(delta * (1 - modifierXy), delta * modifierXy);
            } else {
                float modifierXy = x / size;
                axis.setVisibleRange(delta * modifierXy, delta * (1 - modifierXy));
            }

        }
    }

    @Override
    public void onTouchDown(TouchState state) {
        // The or-assignment keeps isHandled true if something set it earlier.
        state.isHandled |= scaleDetector.onTouchEvent(state.event);
    }

    @Override
    public boolean onScale(android.view.ScaleGestureDetector detector) {
        focusPoint.set(detector.getFocusX(), detector.getFocusY());

        zoomState.updateVelocity(detector);

        PointF focus = focusPoint;
        ScaleVelocityBase vel = zoomState;

        double horizontalScale = vel.scaleVelocityX;
        double verticalScale = vel.scaleVelocityY;

        if (direction == AxisDirection.XDirection || direction == AxisDirection.XyDirection) {
            scaleAxes(horizontalScale * scaleFactor, focus, this.getXAxes());
        }
        if (direction == AxisDirection.YDirection || direction == AxisDirection.XyDirection) {
            // Without a parent service the Y pass runs over an empty list and changes nothing.
            Collection<ChartHost> yAxes2 = services.hasParent ? parentSurface.getYAxes() : Collections.emptyList();
            scaleAxes(verticalScale * scaleFactor, focus, yAxes2);
        }
        // Returning true tells the detector the event was handled, so it stops accumulating
        // movement toward the next scale event.
        return true;
    }

    @Override
    public void onScaleEnd(android.view.ScaleGestureDetector detector) {
    }

    @Override
    public void attachSurface(ServiceLookup services) {
        super.attachSurface(services);
        scaleDetector = new android.view.ScaleGestureDetector(getContext(), this);
    }

    @Override
    public void detachSurface() {
        scaleDetector = null;
        super.detachSurface();
    }

    @Override
    public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
        focusPoint.set(detector.getFocusX(), detector.getFocusY());
        // Returning true lets the detector continue with this gesture; false would make it ignore
        // the rest.
        return true;
    }
}
