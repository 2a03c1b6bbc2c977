/*
 * Single-color brush that clears any shader on the paint and sets its color. Two fills are equal
 * when their colors match, and the color is the hash.
 */
package app.chart.render;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Fill of one color.
 */
public class SolidFill extends Brush {
    public final int color;

    public SolidFill(int color) {
        this.color = color;
    }

    @Override
    public boolean isVisible() {
        // A color with zero alpha counts as invisible.
        return Color.alpha(color) != 0;
    }

    @Override
    public void applyPaint(Paint paint, int x, int y, int width, int height) {
        // Cleared so that a shader left on a reused paint, such as a gradient, does not cover the
        // color.
        paint.setShader(null);
        paint.setColor(color);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        return color == ((SolidFill) o).color;
    }

    @Override
    public int hashCode() {
        return color;
    }
}
