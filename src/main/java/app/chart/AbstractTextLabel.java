/*
 * Base for axis labels drawn at a quarter turn: measureText applies the text style to a shared
 * paint and reports the font's line height as widthHint and the text's run width as heightHint.
 */
package app.chart;

import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;

import app.chart.render.TextStyle;

public abstract class AbstractTextLabel extends AxisLabel {

    public final TextPaint paint = new TextPaint();

    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    @Override
    public void measureText(CharSequence text, TextStyle paint) {
        paint.applyText(this.paint);
        this.paint.getFontMetricsInt(fontMetrics);
        int internalHeight = Math.round(fontMetrics.bottom - fontMetrics.top);
        int width = Math.round(Layout.getDesiredWidth(text, this.paint));

        // the text is drawn rotated, so its height spans the horizontal extent
        this.widthHint = internalHeight;
        this.heightHint = width;
    }
}
