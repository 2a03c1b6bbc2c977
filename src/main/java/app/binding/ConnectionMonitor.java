package app.binding;

/**
 * Something that tells whether a point falls on it.
 */
public interface ConnectionMonitor {
    boolean containsPoint(float x, float y);
}
