package app.autoscroll;

/**
 * The timing of one auto-scroll run: the speed ramps up from the start time and ramps down after
 * a stop is requested. DispatchRunnable (kind 3) steps it and reads deltaX and deltaY.
 */
public class ScrollAnimation {
    public int rampUpDuration;
    public int rampDownDuration;
    public float targetVelocityX;
    public float targetVelocityY;
    public long startTime = Long.MIN_VALUE;
    /** -1 while no stop was requested. */
    public long stopTime = -1L;
    public float stopValue;
    /** The time of the last step; 0 until the run has started. */
    public long deltaTime = 0L;
    public int deltaX = 0;
    public int deltaY = 0;

    /**
     * The ramp value at the given time: from 0 up to 0.5 over rampUpDuration, then, once a stop
     * was requested, on from where it stood up to 1 over rampDownDuration.
     */
    public float getValueAt(long currentTime) {
        if (currentTime < startTime) {
            return 0.0F;
        }
        if (stopTime < 0L || currentTime < stopTime) {
            return 0.5F * constrain((currentTime - startTime) / (float) Math.max(rampUpDuration, 1), 0.0F, 1.0F);
        }
        return (1.0F - stopValue) + stopValue * constrain((currentTime - stopTime) / (float) Math.max(rampDownDuration, 1), 0.0F, 1.0F);
    }

    private static float constrain(float value, float min, float max) {
        return value > max ? max : (value < min ? min : value);
    }
}
