/*
 * Canvas2 that forwards every call to another canvas and presents a rectangle of it as its own
 * whole area. attach saves the target's state, moves the origin to the rectangle's top-left corner
 * and may clip to it. detach restores that state. Calls run in order: attach, drawing, then
 * detach; drawing outside that pair reaches a null delegate. getWidth and getHeight report the
 * rectangle's size, not the target's.
 */
package app.chart.render;

import android.graphics.Rect;

import app.binding.CloseableResource;

import callbacks.Callback;

/**
 * Canvas2 that draws on another one inside a rectangle: attach moves the origin to the rectangle's
 * top-left corner (and clips to it if asked), detach undoes that.
 */
public class DelegatingCanvas extends CloseableResource implements Canvas2 {
    /**
     * The canvas drawn on; null before attach and after detach.
     */
    public Canvas2 delegate;
    public int width;
    public int height;

    public void attach(Canvas2 canvas, Rect rect, boolean clip) {
        delegate = canvas;
        width = rect.width();
        height = rect.height();
        // Saved first so that the restore in detach undoes both the translate and the clip.
        canvas.save();
        // Example: a rect from (20,30) to (120,80) gives width 100 and height 50, and a point
        // drawn at (0,0) lands at (20,30) on the target.
        canvas.translate(rect.left, rect.top);
        // The clip comes after the translate, so 0,0 to width,height covers exactly the rectangle.
        if (clip)
            canvas.clipRect(0, 0, width, height);
    }

    public void detach() {
        // Pops the state saved in attach; saves made while attached must be restored first, or
        // this pops the wrong state.
        delegate.restore();
        delegate = null;
        width = 0;
        height = 0;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void rotate(float degrees) {
        // Transforms are applied after the translate from attach, so they act relative to the
        // rectangle's corner.
        delegate.rotate(degrees);
    }

    @Override
    public void translate(float dx, float dy) {
        delegate.translate(dx, dy);
    }

    @Override
    public void scale(float sx, float sy) {
        delegate.scale(sx, sy);
    }

    @Override
    public void save() {
        delegate.save();
    }

    @Override
    public void restore() {
        delegate.restore();
    }

    @Override
    public void clipRect(float left, float top, float right, float bottom) {
        delegate.clipRect(left, top, right, bottom);
    }

    @Override
    public void drawImageRotated(Sizeable texture, float x, float y, float transparency) {
        delegate.drawImageRotated(texture, x, y, transparency);
    }

    @Override
    public void drawImageTransformed(Sizeable texture, float left, float top, float right, float bottom, float transparency) {
        delegate.drawImageTransformed(texture, left, top, right, bottom, transparency);
    }

    @Override
    public void drawPoints(float[] data, int index, int count, AlphaShader pen) {
        delegate.drawPoints(data, index, count, pen);
    }

    @Override
    public void drawPointsWithShader(float[] data, int index, int count, PaintShader brush) {
        delegate.drawPointsWithShader(data, index, count, brush);
    }

    @Override
    public void drawLines(float[] data, int index, int count, AlphaShader pen) {
        delegate.drawLines(data, index, count, pen);
    }

    @Override
    public void drawLinesColor(float[] data, int index, int count, AlphaShader pen) {
        delegate.drawLinesColor(data, index, count, pen);
    }

    @Override
    public void drawLinesWithShader(float[] data, int index, int count, PaintShader brush) {
        delegate.drawLinesWithShader(data, index, count, brush);
    }

    @Override
    public void drawRectWithPen(float left, float top, float right, float bottom, AlphaShader pen) {
        delegate.drawRectWithPen(left, top, right, bottom, pen);
    }

    @Override
    public void drawRectWithShader(float left, float top, float right, float bottom, PaintShader brush) {
        delegate.drawRectWithShader(left, top, right, bottom, brush);
    }

    @Override
    public void drawTexture(Texture texture, Callback commands) {
        delegate.drawTexture(texture, commands);
    }

    /**
     * The target canvas belongs to its owner, so there is nothing to release here.
     */
    @Override
    public void release() {
    }
}
