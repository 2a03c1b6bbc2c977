package app.selector;

/**
 * The screen a DoubleSelector reports a picked pair of rows to.
 */
public interface SelectionHost {
}
