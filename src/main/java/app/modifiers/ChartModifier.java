package app.modifiers;

import app.binding.ContextProvider;
import app.binding.Lifecycle;
import app.chart.surface.ModifierSurface;
import app.service.ServicesProvider;
import app.touch2.Modifier;
import chart.theme.ThemeApplier;

// Contract of a chart modifier: it has a name, can be enabled or disabled, reacts to themes and
// belongs to a modifier surface.
public interface ChartModifier extends ServicesProvider, Modifier, ThemeApplier, Lifecycle, ContextProvider {

    /**
     * Used to pair a modifier with its namesake in a parent group.
     */
    String getModifierName();

    @Override
    boolean isEnabled();

    /**
     * Null while the modifier is detached.
     */
    ModifierSurface getModifierSurface();
}
