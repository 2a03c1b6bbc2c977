/*
 * Callback receiving an int's old and new value when it changes.
 */
package app.binding;

public interface IntChangeListener {
    void onChanged(int oldValue, int newValue);
}
