/*
 * Per-processor scratch state for one touch event, passed to each modifier the event reaches.
 */
package app.touch2;

import android.view.MotionEvent;

import app.binding.Resettable;

public class TouchState implements Resettable {
    public Modifier modifier;
    public MotionEvent event;
    public boolean isPrimary;
    public boolean isHandled;
    public boolean isInside;

    @Override
    public void clear() {
        this.modifier = null;
        this.event = null;
        this.isHandled = false;
        this.isPrimary = false;
    }
}
