package app.modifiers;

import android.view.ScaleGestureDetector;

public final class ScaleVelocityListener extends ScaleVelocityBase {
    @Override
    public void	updateVelocity(ScaleGestureDetector detector) {
        long dt = detector.getTimeDelta();
        // A zero time step would divide by zero, so the velocity keeps its last value.
        if (dt == 0) return;
        // Use the span differences along X and Y
        float scale = 1 - detector.getScaleFactor();
        float dax = Math.abs(detector.getCurrentSpanX() - detector.getPreviousSpanX()) / dt;
        float day = Math.abs(detector.getCurrentSpanY() - detector.getPreviousSpanY()) / dt;
        // Splits 1 minus the scale factor across X and Y in proportion to their span speeds; equal
        // zero speeds give zero velocities.
        double speed = Math.hypot(dax, day);
        double factor = speed == 0 ? 0 : scale / speed;
        scaleVelocityX = dax * factor;
        scaleVelocityY = day * factor;
    }

    public ScaleVelocityListener(android.support.v4.media.SharedHelpers listener) {
        // The listener argument is ignored.
        super(null);
    }
}
