package app.chart.render;

import app.binding.Releasable;

/**
 * Fill made by a RendererFactory from a Brush.
 */
public interface PaintShader extends ColorProvider, Releasable {
}
