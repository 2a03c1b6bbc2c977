/*
 * Holds the gravity and the four pixel paddings for placing an axis label, all set once in the
 * constructor.
 */
package app.chart;

/**
 * Gravity and padding of an axis label, in pixels.
 */
public final class LabelPadding {
    /**
     * Gravity flags exactly as passed in; no check is made.
     */
    public final int gravity;
    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int paddingBottom;

    public LabelPadding(int gravity, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.gravity = gravity;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }
}
