package app.chart.surface;

import com.scichart.charting.visuals.SciChartSurface;

import app.display.NoArgKey;
import observable.EventObserver;

/**
 * Redraws the chart surface when notified.
 */
public class SurfaceRedrawListener implements EventObserver {

    public final SciChartSurface surface;

    /**
     * Creates a new instance of {@link SurfaceRedrawListener} with specified surface
     *
     * @param surface The {@link SciChartSurface} to redraw
     */
    public SurfaceRedrawListener(SciChartSurface surface) {
        this.surface = surface;
    }

    @Override
    public void onEvent(Object sender) {
        NoArgKey args = (NoArgKey) sender;
        // The event args are not used; every notification leads to a redraw.
        surface.a0();
    }
}
