/*
 * Callback receiving an object's old and new value when it changes.
 */
package app.binding;

public interface ValueChangeListener {
    void onValueChanged(Object oldValue, Object newValue);
}
