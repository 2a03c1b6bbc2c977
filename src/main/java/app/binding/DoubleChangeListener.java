/*
 * Callback receiving a double's old and new value when it changes.
 */
package app.binding;

public interface DoubleChangeListener {
    void onChanged(double oldValue, double newValue);
}
