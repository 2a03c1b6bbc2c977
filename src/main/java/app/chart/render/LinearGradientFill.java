/*
 * Two-color linear gradient brush. Its end points are fractions of the filled area and are turned
 * into pixels each time a paint is set up.
 */
package app.chart.render;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Linear gradient fill; the start and end points are fractions of the filled bounds.
 */
public class LinearGradientFill extends Brush {
    public final float x0;
    public final float y0;
    public final float x1;
    public final float y1;
    public final int[] colors;

    public LinearGradientFill(float x0, float y0, float x1, float y1, int startColor, int endColor) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.colors = new int[] {startColor, endColor};
    }

    @Override
    public boolean isVisible() {
        // Visible if either color has any alpha; two fully transparent colors draw nothing.
        for (int color : colors)
            if (Color.alpha(color) != 0)
                return true;
        return false;
    }

    @Override
    public void applyPaint(Paint paint, int x, int y, int width, int height) {
        // Example: x0=0 and x1=1 over x=10, width=200 run from pixel 10 to 210, and CLAMP extends
        // the end colors beyond that. A new shader is made on every call.
        paint.setShader(new LinearGradient(x + x0 * width, y + y0 * height, x + x1 * width, y + y1 * height, colors, null, Shader.TileMode.CLAMP));
    }
}
