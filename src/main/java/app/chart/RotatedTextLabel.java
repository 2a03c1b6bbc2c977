/*
 * Draws a label at a quarter turn clockwise: the origin moves to the top-right corner and the
 * canvas rotates by 90 degrees, so the text reads from top to bottom and its line height lies
 * across the width.
 */
package app.chart;

import android.graphics.Canvas;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;

public class RotatedTextLabel extends AbstractTextLabel {

    public final SpannableStringBuilder text = new SpannableStringBuilder();

    public final DynamicLayout layout = new DynamicLayout(text, paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

    @Override
    public void drawText(Canvas canvas, CharSequence chars) {
        try {
            canvas.save();
            canvas.translate(canvas.getWidth(), 0);
            canvas.rotate(90);

            text.append(chars);
            layout.draw(canvas);
        } finally {
            text.clear();
            canvas.restore();
        }
    }
}
