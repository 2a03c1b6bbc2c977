package app.chart.surface;

import com.scichart.charting.visuals.SciChartSurface;

import app.touch2.Modifier;
import app.modifiers.SurfaceModifierBase;

/**
 * Keeps a modifier in the surface's list while its flag is set and removes it otherwise.
 */
public class SurfaceStateListener implements ModifierStateListener {

    public final SciChartSurface surface;

    /**
     * Creates a new instance of {@link SurfaceStateListener} with specified surface
     *
     * @param surface The {@link SciChartSurface} whose modifier list is updated
     */
    public SurfaceStateListener(SciChartSurface surface) {
        this.surface = surface;
    }

    @Override
    public void onChanged(Modifier chartSurface) {
        SurfaceModifierBase base = (SurfaceModifierBase) chartSurface;
        // The flag decides membership; the listener fires on every change, so add and remove
        // follow it.
        if (base.enabled) {
            surface.h.add(chartSurface);
        } else {
            surface.h.remove(chartSurface);
        }
    }
}
