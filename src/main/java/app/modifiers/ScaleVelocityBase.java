/*
 * Holds per-axis scale velocities that a subclass recomputes from a ScaleGestureDetector in
 * updateVelocity.
 */
package app.modifiers;

import android.view.ScaleGestureDetector;

public abstract class ScaleVelocityBase {
    public double scaleVelocityX;
    public double scaleVelocityY;

    public ScaleVelocityBase(android.support.v4.media.SharedHelpers listener) {}

    public abstract void updateVelocity(ScaleGestureDetector detector);
}
