/*
 * Draws a label at a quarter turn counterclockwise: the origin moves to the bottom-left corner and
 * the canvas rotates by -90 degrees, so the text reads from bottom to top.
 */
package app.chart;

import android.graphics.Canvas;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;

public class ReverseRotatedTextLabel extends AbstractTextLabel {

    public final SpannableStringBuilder text = new SpannableStringBuilder();

    public final DynamicLayout layout = new DynamicLayout(text, paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

    @Override
    public void drawText(Canvas canvas, CharSequence chars) {
        try {
            canvas.save();
            canvas.translate(0, canvas.getHeight());
            canvas.rotate(-90);

            text.append(chars);
            layout.draw(canvas);
        } finally {
            text.clear();
            canvas.restore();
        }
    }
}
