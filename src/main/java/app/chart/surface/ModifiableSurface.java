/*
 * A refreshable surface with context and services that accepts and drops touch modifiers and
 * exposes its ModifierSurface.
 */
package app.chart.surface;

import app.binding.ContextProvider;
import app.binding.Refreshable;
import app.touch2.TouchHandler;
import app.service.ServicesProvider;

public interface ModifiableSurface extends Refreshable, ContextProvider, ServicesProvider {

    void addModifier(TouchHandler chartModifier);

    void removeModifier(TouchHandler chartModifier);

    ModifierSurface getModifierSurface();
}
