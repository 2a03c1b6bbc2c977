package app.ui.updates;

/**
 * Takes one int value, such as a height handed over by a LayoutUpdateTask of mode 0.
 */
public interface IntAction {
    void perform(int value);
}
