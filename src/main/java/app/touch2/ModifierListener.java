/*
 * Notified when a modifier is attached to a surface or detached from it.
 */
package app.touch2;

import app.chart.surface.ModifiableSurface;

public interface ModifierListener {
    void onAttached(ModifiableSurface modifiableSurface, Modifier modifier);

    void onDetached(Modifier modifier);
}
