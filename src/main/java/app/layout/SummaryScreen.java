package app.layout;

import android.view.MotionEvent;

import app.util.Vector2;

import java.util.ArrayList;

/**
 * Tracks the pointers of one touch sequence: where each pointer (by index) started and where it
 * is now. A pointer that is not tracked gives null.
 */
public class SummaryScreen {
    public final ArrayList<Vector2> startPoints = new ArrayList<Vector2>();
    public final ArrayList<Vector2> currentPoints = new ArrayList<Vector2>();

    /** The argument is not stored. */
    public SummaryScreen(int unused) {
    }

    public void reset() {
        startPoints.clear();
        currentPoints.clear();
    }

    /** Records every pointer of the event as a start point (and as its current point). */
    public void start(MotionEvent event) {
        reset();
        for (int i = 0; i < event.getPointerCount(); i++) {
            startPoints.add(new Vector2(event.getX(i), event.getY(i)));
            currentPoints.add(new Vector2(event.getX(i), event.getY(i)));
        }
    }

    /** Moves the current point of each tracked pointer. */
    public void update(MotionEvent event) {
        int count = Math.min(event.getPointerCount(), currentPoints.size());
        for (int i = 0; i < count; i++) {
            currentPoints.set(i, new Vector2(event.getX(i), event.getY(i)));
        }
    }

    public Vector2 getStartPoint(int index) {
        return index < startPoints.size() ? startPoints.get(index) : null;
    }

    public Vector2 getCurrentPoint(int index) {
        return index < currentPoints.size() ? currentPoints.get(index) : null;
    }

    /** How far the pointer moved since it started; null when not tracked. */
    public Vector2 getDelta(int index) {
        return Vector2.subtract(getCurrentPoint(index), getStartPoint(index));
    }
}
