package app.chart.render;

import app.binding.Releasable;

/**
 * Pen made by a RendererFactory from a StrokeStyle; getAlpha gives the stroke thickness.
 */
public interface AlphaShader extends ColorProvider, Releasable {
    float getAlpha();
}
