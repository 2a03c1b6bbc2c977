/*
 * A single callback that takes a surface and its RenderState.
 */
package app.chart.surface;

import app.chart.services.RenderState;

public interface SurfaceCallback {

    void apply(ModifiableSurface chartSurface, RenderState state);
}
