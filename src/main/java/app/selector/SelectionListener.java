package app.selector;

/**
 * The screen a SingleSelector reports a picked row to.
 */
public interface SelectionListener {
}
