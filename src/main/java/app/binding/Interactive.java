package app.binding;

/**
 * A touch target drawn as a view, which can be asked to redraw from any thread.
 */
public interface Interactive extends TouchTarget {
    void postInvalidate();
}
