/*
 * Holds two sets of tick line coordinates with their stroke styles and draws them as line
 * segments. Subclasses pick the edge the ticks sit on through setOffset, which sets the size
 * hints, and through fillLines, which turns tick positions into segments with fillHorizontal or
 * fillVertical. drawTo draws the secondary set first, so the primary ticks land on top.
 */
package app.chart;

import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;
import app.chart.render.StrokeStyle;
import com.scichart.core.model.FloatValues;

public abstract class AbstractTickLayout extends BaseLayer {

    public float size;
    public float offset;
    public StrokeStyle primaryAxis;
    public StrokeStyle secondaryAxis;
    public final FloatValues primaryValues = new FloatValues();
    public final FloatValues secondaryValues = new FloatValues();

    @Override
    public void drawTo(Canvas2 canvas, RendererFactory rendererFactory) {
        drawAxis(canvas, rendererFactory, secondaryValues, secondaryAxis);
        drawAxis(canvas, rendererFactory, primaryValues, primaryAxis);
    }

    /**
     * Draws nothing when values is empty or the style is not visible; isVisible is only called
     * when values is non-empty.
     */
    public static void drawAxis(Canvas2 canvas, RendererFactory rendererFactory, FloatValues values, StrokeStyle strokeStyle) {
        boolean hasValues = values.size() > 0;
        boolean visible = hasValues && strokeStyle.isVisible();

        if (visible) {
            float[] coords = values.getItemsArray();
            // Passes the whole filled part of the array, laid out as four floats per segment by
            // the fill methods.
            canvas.drawLines(coords, 0, values.size(), rendererFactory.createStrokeShader(strokeStyle));
        }
    }

    public abstract void setOffset(float size);

    public abstract void fillLines(FloatValues values, FloatValues ticks, float offset, int rectWidth, int rectHeight, float spacing);

    /**
     * Writes one vertical segment per tick, from y1 to y2 at x = tick - spacing; lines is resized
     * to four floats per tick and fully overwritten. Example: ticks 10 and 50, spacing 2, y1 0, y2
     * 5 give 8,0,8,5 and 48,0,48,5.
     */
    public static void fillHorizontal(FloatValues lines, FloatValues ticks, float y1, float y2, float spacing) {
        int offset = 0;
        int ticksSize = ticks.size();
        lines.setSize(4 * ticksSize);
        float[] values = ticks.getItemsArray();
        float[] coords = lines.getItemsArray();

        for (int i = 0; i < ticksSize; i++) {
            float value = values[i] - spacing;
            coords[offset++] = value;
            coords[offset++] = y1;
            coords[offset++] = value;
            coords[offset++] = y2;
        }
    }

    /**
     * Mirrors fillHorizontal: it writes one horizontal segment per tick, from x1 to x2 at y = tick
     * - spacing.
     */
    public static void fillVertical(FloatValues lines, FloatValues ticks, float x1, float x2, float spacing) {
        int offset = 0;
        int ticksSize = ticks.size();
        lines.setSize(4 * ticksSize);
        float[] values = ticks.getItemsArray();
        float[] coords = lines.getItemsArray();

        for (int i = 0; i < ticksSize; i++) {
            float value = values[i] - spacing;
            coords[offset++] = x1;
            coords[offset++] = value;
            coords[offset++] = x2;
            coords[offset++] = value;
        }
    }

    @Override
    public void release() {
        primaryValues.disposeItems();
        secondaryValues.disposeItems();
        // The styles are dropped after the arrays are disposed, so they must be set again before
        // the next drawTo.
        primaryAxis = null;
        secondaryAxis = null;
    }
}
