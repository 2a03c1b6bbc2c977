/*
 * Measures, positions and draws a set of axis labels into an offscreen texture, which is then
 * scaled onto the chart canvas. Subclasses fill labels through measureLabels and write four bounds
 * floats per label into positions through layoutLabels. drawTo renders only when indices is
 * non-empty. It reuses a cached texture of the canvas size, or creates and registers one.
 * drawLabels runs as the texture's draw callback and places each indexed label inside its bounds
 * by gravity and padding. release returns the pooled labels and disposes the index and bounds
 * arrays.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.support.v4.media.session.CommonHelpers;
import android.support.v4.media.session.DateUtils;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;

import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;
import app.chart.render.Texture;
import com.scichart.core.model.FloatValues;
import com.scichart.core.model.IntegerValues;

import java.util.ArrayList;
import java.util.List;

import callbacks.Callback;

public abstract class AbstractLabelLayout extends BaseLayer {

    public final TextPaint paint = new TextPaint();
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    public final CommonHelpers pool = new CommonHelpers();
    /**
     * Holds the PooledLabel instances obtained while measuring; release hands them back to the
     * shared pool.
     */
    public final ArrayList labels = new ArrayList();
    /**
     * Indices of the labels to draw, into labels directly and, times four, into positions; an
     * empty list makes drawTo draw nothing.
     */
    public final IntegerValues indices = new IntegerValues();
    public final FloatValues positions = new FloatValues();
    public final SpannableStringBuilder text = new SpannableStringBuilder();

    /**
     * One shared text buffer and layout with unbounded width, so each label is laid out on a
     * single line; drawLabels appends one label, draws it, then clears the buffer.
     */
    public final DynamicLayout layout = new DynamicLayout(text, paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
    /**
     * Held as a field, so each drawTo hands the same callback instance to drawTexture.
     */
    public final Callback callback = canvas -> drawLabels((Canvas) canvas);

    @Override
    public void drawTo(Canvas2 canvas, RendererFactory rendererFactory) {
        if (indices.size() > 0) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Looks up a texture of exactly this width and height in the cache keyed by pool; on a
            // miss a new one is created and stored under the same key, so later passes at that
            // size reuse it.
            Texture texture = (Texture) DateUtils.getCachedResource(rendererFactory, pool, width, height, Texture.class);

            if (texture == null) {
                texture = rendererFactory.createTexture(width, height);
                rendererFactory.putEntry(pool, texture);
            }

            Callback callback = this.callback;
            canvas.drawTexture(texture, callback);
            // The callback has already drawn into the texture; the texture is then drawn at 0,0
            // with the canvas size, so it maps one to one.
            canvas.drawImageScaled(texture, 0, 0, width, height);
        }
    }

    public abstract void measureLabels(List labels, TextPaint paint, Paint.FontMetricsInt fontMetrics, LabelPadding params);

    public abstract void layoutLabels(int rectWidth, int rectHeight, ChartHost host);

    /**
     * Draws the listed labels on the canvas of the texture; the body of the layout's callback.
     * Clears the whole canvas to transparent first, so only the labels from this pass stay
     * visible.
     */
    public void drawLabels(Canvas canvas) {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        AbstractLabelLayout layout = this;
        int count = layout.indices.size();
        int[] indices = layout.indices.getItemsArray();
        float[] boundsArray = layout.positions.getItemsArray();
        for (int i = 0; i < count; i++) {
            int idx = indices[i];
            PooledLabel label = (PooledLabel) layout.labels.get(idx);

            // Each label owns four consecutive bounds values: left, top, right, bottom
            int off = idx * 4;
            float left = boundsArray[off];
            float top = boundsArray[off + 1];
            float right = boundsArray[off + 2];
            float bottom = boundsArray[off + 3];

            LabelPadding params = label.params;
            int vAlign = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int hAlign = params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

            float x;
            // Example: bounds left 0, right 100, label width 40 gives x = 0 + paddingLeft for
            // LEFT, 60 - paddingRight for RIGHT, and 30 for any other gravity, since centring
            // ignores padding.
            if (hAlign == Gravity.LEFT) {
                x = left + params.paddingLeft;
            } else if (hAlign == Gravity.RIGHT) {
                x = right - label.width - params.paddingRight;
            } else {
                x = (left + right - label.width) / 2.0F;
            }

            float y;
            // Vertical placement works the same way with top, bottom and label height; centring
            // here also ignores padding.
            if (vAlign == Gravity.TOP) {
                y = top + params.paddingTop;
            } else if (vAlign == Gravity.BOTTOM) {
                y = bottom - label.height - params.paddingBottom;
            } else {
                y = (top + bottom - label.height) / 2.0F;
            }

            canvas.save();
            try {
                canvas.translate(x, y);
                layout.text.append(label.text);
                layout.layout.draw(canvas);
            } finally {
                layout.text.clear();
                canvas.restore();
            }
        }
    }

    @Override
    public void release() {
        // Labels are cleared and returned to the pool, and the labels list is emptied, so
        // measureLabels must run again before the next draw.
        PooledLabel.recycleAll(labels);
        indices.disposeItems();
        positions.disposeItems();
    }
}
