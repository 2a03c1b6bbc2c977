/*
 * Base for modifiers that drive a single SeriesRenderer from the chart surface. gestureState is an
 * observable flag whose listener calls updateRenderableSeries. That method gives the renderer the
 * surface's renderable series only while the flag is true. Attach and surface changes refresh this
 * transformation, detach clears it, and secondary touches are forwarded with false as the primary
 * flag.
 */
package app.modifiers;

import android.graphics.PointF;

import app.binding.ObservableBoolean;
import app.chart.surface.ChartSurface;
import chart.theme.ChartTheme;
import app.chart5.BaseModifier;
import app.chart5.SeriesRenderer;
import app.service.ServiceLookup;

/**
 * Base class for modifiers that don't use XAxis, YAxis, operating only with {@linkplain ChartSurface}
 */
public abstract class BaseGestureModifier extends TouchModifierBase {

    public final SeriesRenderer surfaceBehavior;

    /**
     * Any change of the flag, in either direction, reapplies the transformation.
     */
    public final ObservableBoolean gestureState = new ObservableBoolean((oldState, newState) -> updateRenderableSeries(), true);

    public BaseGestureModifier(SeriesRenderer surfaceBehavior) {
        this.surfaceBehavior = surfaceBehavior;
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        surfaceBehavior.applyTheme(theme);
    }

    public final void updateRenderableSeries() {
        // It is cleared first, so a false flag leaves the renderer with no series.
        surfaceBehavior.setTransformation(null);
        if (gestureState.value) {
            surfaceBehavior.setTransformation(parentSurface.getRenderableSeries());
        }
    }

    @Override
    public void onSurfaceChanged(ChartSurface surface) {
        updateRenderableSeries();
    }

    @Override
    public void onSecondaryDown(PointF point) {
        surfaceBehavior.onTouchDown(point, false);
    }

    @Override
    public void onSecondaryMove(PointF point) {
        surfaceBehavior.onTouchMove(point, false);
    }

    @Override
    public void onSecondaryUp(PointF point) {
        surfaceBehavior.onTouchUp(point, false);
    }

    @Override
    public void attachSurface(ServiceLookup services) {
        super.attachSurface(services);
        // The renderer's attach receives the current flag value.
        BaseModifier.attachTo(surfaceBehavior, this, gestureState.value);
        updateRenderableSeries();
    }

    @Override
    public void detachSurface() {
        // The transformation is dropped before the renderer detaches.
        surfaceBehavior.setTransformation(null);
        surfaceBehavior.detachSurface();
        super.detachSurface();
    }
}
