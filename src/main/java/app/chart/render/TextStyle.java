/*
 * Holds an unchanging text size, colour and typeface and copies all three onto a Paint before text
 * is drawn; isDefined lets a caller skip text that would not show.
 */
package app.chart.render;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Size, color and typeface of chart text.
 */
public class TextStyle {
    public final float textSize;
    public final int color;
    public final Typeface typeface;

    public TextStyle(float textSize, int color) {
        this(textSize, color, Typeface.DEFAULT);
    }

    public TextStyle(float textSize, int color, Typeface typeface) {
        this.textSize = textSize;
        this.color = color;
        this.typeface = typeface;
    }

    /**
     * Whether text in this style shows at all.
     */
    public boolean isDefined() {
        // False for a zero or negative size or a fully transparent colour such as 0x00FF0000.
        return textSize > 0 && Color.alpha(color) != 0;
    }

    public void applyText(Paint paint) {
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTypeface(typeface);
    }
}
