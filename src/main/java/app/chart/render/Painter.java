package app.chart.render;

/**
 * Draws a run of vertices on a Canvas2 with a pen or fill.
 */
public interface Painter {
    void draw(Canvas2 canvas, ColorProvider colorProvider, float[] vertices, int offset, int count);
}
