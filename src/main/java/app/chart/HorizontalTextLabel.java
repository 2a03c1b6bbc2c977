/*
 * Axis label drawn flat: measureText applies the style to its own paint and reports the text's
 * desired width as widthHint and the font line height as heightHint. drawText lays the text out on
 * one line of unbounded width and draws it at the canvas origin.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;

import app.chart.render.TextStyle;

public class HorizontalTextLabel extends AxisLabel {

    public final TextPaint paint = new TextPaint();
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    public final SpannableStringBuilder text = new SpannableStringBuilder();

    public final DynamicLayout layout = new DynamicLayout(text,
            paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL,
            1, 0, false);

    @Override
    public void measureText(CharSequence text, TextStyle paint) {
        paint.applyText(this.paint);
        this.paint.getFontMetricsInt(fontMetrics);
        int internalHeight = Math.round(fontMetrics.bottom - fontMetrics.top);
        int width = Math.round(Layout.getDesiredWidth(text, this.paint));

        this.widthHint = width;
        this.heightHint = internalHeight;
    }

    @Override
    public void drawText(Canvas canvas, CharSequence text) {
        // The shared buffer is cleared in finally, so a failed draw leaves no text behind for the
        // next call.
        try {
            this.text.append(text);
            layout.draw(canvas);
        } finally {
            this.text.clear();
        }
    }
}
