/*
 * Holds the canvas and renderer factory that the surface renderer stores after each drawn pass.
 */
package app.chart.services;

import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;

import app.value.ValueBase;

public class RenderState extends ValueBase {
    public Canvas2 renderContext;
    public RendererFactory renderParams;

    public RenderState(Object owner) {
        super(owner);
    }
}
