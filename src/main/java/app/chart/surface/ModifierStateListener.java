package app.chart.surface;

import app.touch2.Modifier;

/**
 * Told when a modifier's enabled state changes (SurfaceStateListener keeps the surface's modifier
 * list in step with it).
 */
public interface ModifierStateListener {
    void onChanged(Modifier modifier);
}
