/*
 * Callback receiving a float's old and new value when it changes.
 */
package app.binding;

public interface FloatChangeListener {
    void onChanged(float oldValue, float newValue);
}
