/*
 * Combines touch handling, view containment and layout bounds in one type.
 */
package app.chart.surface;

import app.binding.TouchTarget;
import app.binding.ViewContainer;
import layout.LayoutBounds;

public interface ModifierSurface extends TouchTarget, ViewContainer, LayoutBounds {
}
