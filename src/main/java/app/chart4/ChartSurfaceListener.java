/*
 * Callback that a ChartSurface invokes, passing itself, when its state changes.
 */
package app.chart4;

public interface ChartSurfaceListener {
    void onChanged(ChartSurface surface);
}
