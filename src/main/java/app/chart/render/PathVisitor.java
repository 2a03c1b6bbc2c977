package app.chart.render;

/**
 * Something that draws itself on a Canvas2 with the shaders of a RendererFactory.
 */
public interface PathVisitor {
    void drawTo(Canvas2 canvas, RendererFactory factory);
}
