/*
 * Wraps a chart surface and its coordinate system. The constructor registers a kind-0
 * OverlayPainter with the surface's ListenerRegistry, so each RenderEvent rebinds the surface's
 * annotations to this host.
 */
package app.chart7;

import listeners.ListenerRegistry;
import app.chart.surface.ChartSurface;

public class ChartHost implements CoordinateSystemProvider {

    public final ChartSurface chart;
    /**
     * The render callback sets this to null before it rebinds the annotations.
     */
    public CoordinateSystem coordinateSystem;

    public ChartHost(ChartSurface chartView) {
        chart = chartView;
        // Re-bind the annotations to this host on every render event
        ((ListenerRegistry) chartView.getServices().getService(ListenerRegistry.class)).register(RenderEvent.class, new OverlayPainter(this, 0)::invoke);
    }

    @Override
    public final CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }
}
