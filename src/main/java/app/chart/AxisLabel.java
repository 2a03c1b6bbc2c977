/*
 * Axis label element laid out in three steps: measureRect asks the host for formatted text and a
 * text style and records a size through the subclass's measureText; layoutRect places that size in
 * the parent using the host's gravity; drawTo paints the text into a texture, cached per label,
 * and draws it scaled to the bounds. A label without text or without a defined style is invisible
 * and takes no space.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import callbacks.Callback;
import android.graphics.PorterDuff;
import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;
import app.chart.render.TextStyle;
import app.chart.render.Texture;

public abstract class AxisLabel extends LabelLayoutStrategy
{
    /**
     * Key into the factory's resource cache, so each label instance finds and reuses its own
     * texture.
     */
    public final android.support.v4.media.session.CommonHelpers cacheKey = new android.support.v4.media.session.CommonHelpers();
    public final Rect bounds = new Rect();
    public final Callback updater;
    public boolean visible;
    public CharSequence text;

    public AxisLabel()
    {
        // Clears the whole canvas to transparent before drawing, so text from an earlier frame
        // does not show through.
        updater = o -> {
            Canvas canvas = (Canvas) o;
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            drawText(canvas, text);
        };
    }

    @Override
    public void layoutRect(Rect parent, ChartHost host)
    {
        if (!visible)
        {
            return;
        }
        int gravity = host.getGravity();
        Gravity.apply(gravity, widthHint, heightHint, parent, bounds);
    }

    public abstract void measureText(CharSequence text, TextStyle style);

    @Override
    public void measureRect(ChartHost host)
    {
        TextStyle textStyle = host.getCanvasPaint();
        CharSequence text = host.getFormattedText();
        // Zeroed hints make a hidden label reserve no space, and layoutRect and drawTo return
        // early while it is hidden.
        visible = text != null && textStyle.isDefined();
        if (visible)
        {
            this.text = text;
            measureText(text, textStyle);
        }
        else
        {
            this.text = null;
            this.widthHint = 0;
            this.heightHint = 0;
        }
    }

    public abstract void drawText(Canvas g2d, CharSequence label);

    @Override
    public void drawTo(Canvas2 target, RendererFactory factory)
    {
        if (!visible)
        {
            return;
        }
        int width = bounds.width();
        int height = bounds.height();
        // reuse the cached texture for this label size when there is one
        Texture texture = (Texture) android.support.v4.media.session.DateUtils.getCachedResource(factory, cacheKey, width, height, Texture.class);
        if (texture == null)
        {
            // The new texture is stored under cacheKey, so later frames find it through the cache
            // lookup.
            texture = factory.createTexture(width, height);
            factory.putEntry(cacheKey, texture);
        }
        // The updater repaints the current text into the texture before the texture is drawn into
        // the bounds.
        target.drawTexture(texture, updater);
        Rect bounds = this.bounds;
        target.drawImageScaled(texture, bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void release()
    {
        // Only the text is dropped; visible and bounds keep their values until the next measure
        // pass.
        this.text = null;
    }
}
