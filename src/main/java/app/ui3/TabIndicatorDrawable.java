/*
 * Draws a tab decoration: a vertical stripe on the left edge and a one-dp line along the bottom,
 * each in its own color. Either part is skipped when its color is Integer.MIN_VALUE. The
 * constructor folds the input style into three drawing styles plus a compact flag, and converts
 * one dp to pixels, which scales every size in draw.
 */
package app.ui3;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TabIndicatorDrawable extends Drawable {

    public final Paint paint;
    public int style;
    public int topColor;
    public int bottomColor;
    public boolean compact;
    public float density;

    @Override
    public void draw(Canvas canvas) {

        Rect bounds = this.getBounds();
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;

        // style 5 draws no side stripe
        if (this.style != 5) {
            // draw side stripe
            if (this.topColor != Integer.MIN_VALUE) {
                // Style 1 draws a full-height stripe 8 dp wide; style 2 draws a 1 dp stripe inset
                // 4 dp at top and bottom. For example, at density 2 and a height of 100 px, style
                // 2 fills x 0–2 and y 8–92.
                float top = (this.style == 1) ? 0 : 4 * this.density;
                float stripeWidth = ((this.style == 1) ? 8 : 1) * this.density;

                // The shared paint is reset before each shape so no earlier setting carries over.
                this.paint.reset();
                this.paint.setColor(this.topColor);
                canvas.drawRect(0, top, stripeWidth, height - top, this.paint);
            }
        }

        if (!this.compact) {
            // draw bottom line
            if (this.bottomColor != Integer.MIN_VALUE) {
                float left = (this.style == 1) ? 13 * this.density : 0;
                float right = width;
                float bottomLineHeight = 1 * this.density;

                this.paint.reset();
                this.paint.setColor(this.bottomColor);
                canvas.drawRect(left, height - bottomLineHeight, right, height, this.paint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because everything outside the stripe and the line is left
        // undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    public TabIndicatorDrawable(int style, int topColor, int bottomColor, DisplayMetrics metrics) {

        this.paint = new Paint();

        this.style = 1;
        this.topColor = Integer.MIN_VALUE;
        this.bottomColor = Integer.MIN_VALUE;
        this.compact = false;
        this.density = 1;

        // style values start at 1
        if (style == 0) {
            throw new NullPointerException();
        }

        // Input 2 or 4 maps to drawing style 2 and 5 to 5; 1, 3 and any other nonzero value map to
        // 1.
        switch (style) {
            case 2:
            case 4:
                this.style = 2;
                break;
            case 5:
                this.style = 5;
                break;
            default:
                this.style = 1;
                break;
        }

        // Inputs 3 and 4 are the compact forms of drawing styles 1 and 2, without the bottom line.
        this.compact = (style == 3 || style == 4);

        this.topColor = topColor;
        this.bottomColor = bottomColor;

        // density is the pixel size of 1 dp, for example 3.0 on a 480 dpi screen. Without metrics,
        // sizes are drawn in raw pixels.
        this.density = (metrics != null) ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics) : 1;
    }
}
