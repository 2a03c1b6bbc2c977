/*
 * Watches the bound data series. Every change, whatever its action code, marks the surface for a
 * rebuild on the next updateAxes and asks the host to redraw.
 */
package app.chart4;

import chart.series.DataSeries;
import chart.series.SeriesObserver;

public class SeriesChangeListener implements SeriesObserver {

    public final ChartSurfaceBase surface;

    @Override
    public void onChanged(DataSeries dataSeries, int action) {
        surface.needsUpdate = true;
        surface.refresh();
    }

    public SeriesChangeListener(ChartSurfaceBase surface) {
        this.surface = surface;
    }
}
