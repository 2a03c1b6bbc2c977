package app.dispatch;

/**
 * A pen or fill style that may draw nothing at all (transparent or zero width).
 */
public interface ConnectionMonitor {
    boolean isVisible();
}
