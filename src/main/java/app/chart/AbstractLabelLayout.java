package app.chart;

import android.graphics.Paint;
import android.support.v4.media.session.e_2;
import android.support.v4.media.session.h_2;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;

import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;
import app.chart.render.Texture;
import app.chart7.OverlayPainter;
import com.scichart.core.model.FloatValues;
import com.scichart.core.model.IntegerValues;

import java.util.ArrayList;
import java.util.List;

import callbacks.Callback;

/**
 * Base for label layouts: subclasses fill labels and positions, and this class draws them through
 * a pooled texture.
 */
public abstract class AbstractLabelLayout extends BaseLayer {

    public final TextPaint paint = new TextPaint();
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    public final e_2 pool = new e_2();
    public final ArrayList labels = new ArrayList();
    public final IntegerValues indices = new IntegerValues();
    public final FloatValues positions = new FloatValues();
    public final SpannableStringBuilder text = new SpannableStringBuilder();

    /**
     * The layout is given unlimited width so a label never wraps onto a second line.
     */
    public final DynamicLayout layout = new DynamicLayout(text, paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
    public final Callback callback = new OverlayPainter(this, 1);

    @Override
    public void drawTo(Canvas2 canvas, RendererFactory rendererFactory) {
        // Nothing is drawn, and no texture is taken from the pool, while there are no indices.
        if (indices.size() > 0) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            Texture texture = (Texture) h_2.getCachedResource(rendererFactory, pool, width, height, Texture.class);

            // On a pool miss a new texture is created and registered under the same pool key, so
            // later frames can reuse it.
            if (texture == null) {
                texture = rendererFactory.createTexture(width, height);
                rendererFactory.putEntry(pool, texture);
            }

            Callback callback = this.callback;
            canvas.drawTexture(texture, callback);
            // The texture is rendered by the callback first, then stretched over the whole canvas.
            canvas.drawImageScaled(texture, 0, 0, width, height);
        }
    }

    public abstract void measureLabels(List labels, TextPaint paint, Paint.FontMetricsInt fontMetrics, LabelPadding params);

    public abstract void layoutLabels(int rectWidth, int rectHeight, ChartHost host);

    @Override
    public void release() {
        // Labels return to the shared pool; the pool reuses objects across layouts, so labels must
        // not be touched after this.
        PooledLabel.recycleAll(labels);
        indices.disposeItems();
        positions.disposeItems();
    }
}
