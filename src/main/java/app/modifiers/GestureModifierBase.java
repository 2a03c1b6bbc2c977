/*
 * Bridges touch dispatch to an Android GestureDetector. The detector is built from the parent
 * surface's context in attachSurface and dropped in detachSurface. onTouchDown feeds it each event
 * and then calls onGestureEnd or onCancelGesture for up and cancel. Of the listener defaults,
 * onDown alone returns true, so other gestures stay unhandled until a subclass overrides them.
 */
package app.modifiers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.service.ServiceLookup;
import app.touch2.TouchState;

// Feeds the touch events to an Android GestureDetector and receives its gesture callbacks.
// Subclasses override onDown/onScroll and friends to react to gestures, and
// onGestureEnd/onCancelGesture for ACTION_UP and ACTION_CANCEL.
public abstract class GestureModifierBase extends SurfaceModifierBase implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    public GestureDetector gestureDetector;
    public TouchState touchEvent;

    @Override
    public void attachSurface(ServiceLookup lookup) {
        super.attachSurface(lookup);

        // the gesture detector receives the touch events of this modifier
        Context context = parentSurface.getContext();
        // Needs parentSurface, which super.attachSurface sets.
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public void detachSurface() {
        // After this, onTouchDown would fail on the null detector, so touches must arrive only
        // while the modifier is attached.
        gestureDetector = null;
        super.detachSurface();
    }

    @Override
    public void onTouchDown(TouchState event) {
        touchEvent = event;
        // OR-ing keeps a handled flag that earlier modifiers set.
        event.isHandled |= gestureDetector.onTouchEvent(event.event);

        int action = event.event.getAction();
        MotionEvent motionEvent = event.event;
        // The end hooks run after the detector, so gesture callbacks for the final event come
        // first.
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                onCancelGesture(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                onGestureEnd(motionEvent);
                break;
        }

        // touchEvent is non-null only while the detector runs, which is when callbacks such as
        // DragModifierBase.onDown read it.
        touchEvent = null;
    }

    public void onGestureEnd(MotionEvent event) {

    }

    public void onCancelGesture(MotionEvent event) {

    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
