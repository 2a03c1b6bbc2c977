/*
 * An object that is notified on release and records a State as its owner.
 */
package app.binding;

public interface ResourceHost {
    void onRelease();
    void setOwner(State activity);
    State getOwner();
}
