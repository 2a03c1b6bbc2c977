/*
 * Touch handler contract: down and up callbacks plus enabled, always-active and name queries.
 */
package app.touch2;

public interface Modifier {
    void onTouchDown(TouchState touchState);

    void onTouchUp(TouchState touchState);

    boolean isEnabled();

    boolean isAlwaysActive();

    String getName();
}
