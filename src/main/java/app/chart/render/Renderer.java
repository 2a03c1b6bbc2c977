package app.chart.render;

/**
 * Draws a whole frame of a surface; a RenderView calls it.
 */
public interface Renderer extends PathVisitor {
}
