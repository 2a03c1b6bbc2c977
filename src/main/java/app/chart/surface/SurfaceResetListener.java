package app.chart.surface;

import com.scichart.charting.visuals.SciChartSurface;

import app.display.NullKey;
import observable.EventObserver;

/**
 * Resets the chart surface when notified.
 */
public class SurfaceResetListener implements EventObserver {

    public final SciChartSurface surface;

    /**
     * Creates a new instance of {@link SurfaceResetListener} with specified surface
     *
     * @param surface The {@link SciChartSurface} to reset
     */
    public SurfaceResetListener(SciChartSurface surface) {
        this.surface = surface;
    }

    @Override
    public void onEvent(Object sender) {
        NullKey args = (NullKey) sender;
        // Every notification resets with 0, whatever the sender holds.
        surface.y(0L);
    }
}
