package app.chart.render;

import app.binding.Releasable;

import callbacks.Callback;

/**
 * Drawing target of a frame. Vertex arrays hold x,y pairs: drawPoints draws segments (4 floats
 * each), drawLines and drawPointsWithShader rectangles (4 floats each), drawLinesColor a polyline,
 * drawLinesWithShader a filled triangle strip.
 */
public interface Canvas2 extends Releasable {
    int getWidth();

    int getHeight();

    void rotate(float degrees);

    void translate(float dx, float dy);

    void scale(float sx, float sy);

    void save();

    void restore();

    void clipRect(float left, float top, float right, float bottom);

    void drawImageRotated(Sizeable texture, float x, float y, float transparency);

    void drawImageTransformed(Sizeable texture, float left, float top, float right, float bottom, float transparency);

    void drawPoints(float[] data, int index, int count, AlphaShader pen);

    void drawPointsWithShader(float[] data, int index, int count, PaintShader brush);

    void drawLines(float[] data, int index, int count, AlphaShader pen);

    void drawLinesColor(float[] data, int index, int count, AlphaShader pen);

    void drawLinesWithShader(float[] data, int index, int count, PaintShader brush);

    void drawRectWithPen(float left, float top, float right, float bottom, AlphaShader pen);

    void drawRectWithShader(float left, float top, float right, float bottom, PaintShader brush);

    /**
     * Runs the commands on a Canvas drawing into the texture.
     */
    void drawTexture(Texture texture, Callback commands);

    /**
     * Draws the image at its own size, opaque.
     */
    default void drawImageAt(Sizeable texture, float x, float y) {
        drawImageRotated(texture, x, y, 1f);
    }

    /**
     * Draws the image stretched over the rectangle, opaque.
     */
    default void drawImageScaled(Sizeable texture, float left, float top, float right, float bottom) {
        drawImageTransformed(texture, left, top, right, bottom, 1f);
    }
}
