package app.axis;

/**
 * Maps between data values and pixels along one axis, for the visible range of a layout pass.
 */
public interface ValueAxis {
    /**
     * Pixel of a data value.
     */
    float getCoordinate(double value);

    /**
     * Pixels of the first count values, written into out.
     */
    void transformAll(double[] values, float[] out, int count);

    /**
     * Data value at a pixel.
     */
    double getDataValue(float pixel);

    double getVisibleMin();

    double getVisibleMax();

    /**
     * True when data values are indices (a category axis).
     */
    boolean isNormalized();

    /**
     * Pixel length of the axis viewport.
     */
    float getViewportSize();

    /**
     * True for a calculator of a horizontal (x) axis.
     */
    boolean usesXCoordinate();

    /**
     * Pixel where the axis starts, relative to the series area.
     */
    int getOffset();

    /**
     * Whether the coordinates run from the visible max to the visible min.
     */
    boolean isFlipped();
}
