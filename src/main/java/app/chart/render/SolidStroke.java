/*
 * Single-color stroke style: the base writes width, anti-aliasing and dashes onto the paint, and
 * this adds the color. Strokes compare by value over color, anti-aliasing, width and dash
 * intervals, and equal strokes hash alike.
 */
package app.chart.render;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Arrays;

/**
 * Stroke of one color.
 */
public class SolidStroke extends StrokeStyle {
    /** The stroke of a series until a theme or a caller sets one: steel blue, 1 pixel. */
    public static final SolidStroke DEFAULT = new SolidStroke(0xFF4682B4, true, 1.0F, null);
    public final int color;

    public SolidStroke(int color, boolean antiAlias, float strokeWidth, float[] dashIntervals) {
        super(antiAlias, strokeWidth, dashIntervals);
        this.color = color;
    }

    @Override
    public int getStrokeColor() {
        return color;
    }

    @Override
    public boolean isVisible() {
        // Invisible when fully transparent or when the width is zero or less.
        return Color.alpha(color) != 0 && strokeWidth > 0;
    }

    @Override
    public void applyStroke(Paint paint) {
        // The base runs first because it sets style, width and dash effect; the color is added
        // after it.
        super.applyStroke(paint);
        paint.setColor(color);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SolidStroke that = (SolidStroke) o;
        // Float.compare treats NaN as equal to itself and tells 0.0 from -0.0, which matches
        // floatToIntBits in hashCode. Two null interval arrays are equal.
        return color == that.color && antiAlias == that.antiAlias && Float.compare(that.strokeWidth, strokeWidth) == 0
                && Arrays.equals(dashIntervals, that.dashIntervals);
    }

    @Override
    public int hashCode() {
        int result = color;
        result = 31 * result + (antiAlias ? 1 : 0);
        result = 31 * result + Float.floatToIntBits(strokeWidth);
        // Arrays.hashCode gives 0 for null intervals, which agrees with Arrays.equals.
        return 31 * result + Arrays.hashCode(dashIntervals);
    }
}
