package app.binding;

/**
 * An object that can be emptied back to its first state and used again.
 */
public interface Resettable {
    void clear();
}
