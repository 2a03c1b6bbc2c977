/*
 * Drawable that fills its bounds with two solid colors split at a fractional point. The split runs
 * left/right for orientation 2 and top/bottom for any other orientation, with 1 as the default.
 * Alpha and color filters are ignored, and the drawable reports itself opaque.
 */
package app.ui3;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class SplitColorDrawable extends Drawable
{
    private float fraction;
    private int startColor;
    private int endColor;
    private int orientation = 1;

    public SplitColorDrawable(final int startColor, final int endColor, final float fraction)
    {
        super();

        this.fraction  = fraction;
        this.startColor = startColor;
        this.endColor   = endColor;
    }

    public SplitColorDrawable(final int startColor, final int endColor, final float fraction, final int orientation)
    {
        super();

        this.fraction = fraction;

        this.startColor = startColor;
        this.endColor   = endColor;
        this.orientation = orientation;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // A fraction outside 0..1, or NaN, falls back to 0 and draws everything in endColor.
        // Example: height 100 and fraction 0.3 give startColor for rows 0 to 30 and endColor for
        // rows 30 to 100.
        final float f = ((fraction >= 0.0) && (fraction <= 1.0)) ? fraction : 0.0F;
        final Rect bounds = getBounds();

        int width  = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;

        // orientation 2 splits along the width, anything else along the height
        if (orientation == 2)
        {
            final Paint tmpPaint = new Paint();

            tmpPaint.setColor(startColor);
            // Drawing starts at 0,0 rather than at bounds.left and bounds.top, so only the size of
            // the bounds is used.
            canvas.drawRect(0, 0, (int)(width * f), height, tmpPaint);
            tmpPaint.setColor(endColor);
            canvas.drawRect((int) (width * f), 0, width, height, tmpPaint);
        }
        else
        {
            final Paint tmpPaint = new Paint();

            tmpPaint.setColor(startColor);
            canvas.drawRect(0, 0, width, (int)(height * f), tmpPaint);
            tmpPaint.setColor(endColor);
            canvas.drawRect(0, (int) (height * f), width, height, tmpPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) { }

    @Override
    public void setColorFilter(ColorFilter colorFilter)  { }

    @Override
    public int getOpacity() { return PixelFormat.OPAQUE; }


}
