/*
 * Callback that receives a boolean's previous and new state when it changes.
 */
package app.binding;

public interface BooleanChangeListener {
    void onStateChanged(boolean oldState, boolean newState);
}
