package app.chart.surface;

import app.chart.collections.SelectionList;
import app.touch2.ModifierManager;
import app.touch2.NamedModifier;
import app.touch2.TouchState;

/**
 * Deselects the annotations of a {@link ChartSurface} on touch down
 */
public final class AnnotationGestureHandler extends NamedModifier {
    /**
     * Surface whose annotations are cleared on every touch down.
     */
    public final ChartSurface surface;

    /**
     * Creates a new {@link AnnotationGestureHandler} for the specified chart surface
     *
     * @param surface  The {@link ChartSurface} whose annotations are deselected
     * @param register not used
     */
    public AnnotationGestureHandler(ChartSurface surface, ModifierManager register) {
        this.surface = surface;
    }

    @Override
    public boolean isAlwaysActive() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onTouchUp(TouchState event) {
    }

    @Override
    public void onTouchDown(TouchState event) {
        final SelectionList handler = surface.getAnnotations();
        // A surface may have no annotation list; then touch down does nothing.
        if (handler != null) {
            handler.deselectAll();
        }
    }
}
