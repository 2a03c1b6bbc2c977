/*
 * Receives raw down and up motion events; each call returns whether the event was handled.
 */
package app.touch2;

import android.view.MotionEvent;

public interface TouchHandler {
    boolean onDown(MotionEvent motionEvent);

    boolean onUp(MotionEvent motionEvent);
}
