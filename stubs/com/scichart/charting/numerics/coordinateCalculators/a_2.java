// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.charting.numerics.coordinateCalculators;

import app.axis.ValueAxis;

/**
 * The coordinate calculator of a numeric axis: maps data values to pixels linearly along an axis
 * of the given length, min at the left end of a horizontal axis and at the bottom of a vertical
 * one. The offset is where the axis starts relative to the series area, so the pixels are the
 * series area's.
 */
public final class a_2 implements ValueAxis {
    private final double min;
    private final double max;
    private final float length;
    private final boolean horizontal;
    private final float offset;

    public a_2(int length, double min, double max, boolean horizontal, int offset) {
        this.length = length;
        this.min = min;
        this.max = max;
        this.horizontal = horizontal;
        this.offset = offset;
    }

    @Override
    public float getCoordinate(double value) {
        double fraction = max == min ? 0 : (value - min) / (max - min);
        if (!horizontal)
            fraction = 1 - fraction;
        return (float) (offset + fraction * length);
    }

    @Override
    public void transformAll(double[] values, float[] out, int count) {
        for (int i = 0; i < count; i++)
            out[i] = getCoordinate(values[i]);
    }

    @Override
    public double getDataValue(float pixel) {
        double fraction = length == 0 ? 0 : (pixel - offset) / length;
        if (!horizontal)
            fraction = 1 - fraction;
        return min + fraction * (max - min);
    }

    @Override
    public double getVisibleMin() {
        return Math.min(min, max);
    }

    @Override
    public double getVisibleMax() {
        return Math.max(min, max);
    }

    @Override
    public boolean isNormalized() {
        return false;
    }

    @Override
    public float getViewportSize() {
        return length;
    }

    @Override
    public boolean usesXCoordinate() {
        return horizontal;
    }

    @Override
    public int getOffset() {
        return (int) offset;
    }

    /** Built with min above max (b_2 does so for flipped axes). */
    @Override
    public boolean isFlipped() {
        return min > max;
    }
}
