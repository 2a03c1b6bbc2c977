package app.modifiers;

import android.content.Context;
import android.graphics.PointF;

import app.binding.TouchTarget;
import app.chart.ChartHost;
import app.chart.surface.ChartSurface;
import app.chart.surface.ModifierSurface;
import app.chart.services.RenderState;
import observable.CollectionChangeEvent;
import app.display.ObjectKey;
import app.service.ServiceContainer;
import app.service.ServiceLookup;
import app.touch2.NamedModifier;
import app.touch2.TouchState;
import app.convert.ChineseConverter;
import chart.theme.ChartTheme;
import chart.theme.ThemeManager;

import java.util.Collections;
import java.util.List;

// Base helpers for a chart modifier attached to one surface (attach/detach, axis lookup).
public abstract class SurfaceModifierBase extends NamedModifier implements XAxisModifier {

    /**
     * The name of this modifier, used for finding the modifier of the same name in a parent group.
     */
    public String modifierName = simpleName;

    /**
     * The container registers this modifier under XAxisModifier in the constructor so services can
     * find it.
     */
    public final ServiceContainer services = new ServiceContainer();

    @Override
    public String getModifierName() {
        return modifierName;
    }

    public SurfaceModifierBase() {
        services.serviceMap.put(XAxisModifier.class, this);
    }

//----------------------------------------------------------------------------------------------
// Lifecycle and callbacks
//----------------------------------------------------------------------------------------------

    public boolean attached;
    public boolean enabled = true;

    @Override
    public final ServiceLookup getServices() {
        return services;
    }

    @Override
    public void attachSurface(ServiceLookup lookup) {
        services.attachSurface(lookup);
        // The lookup must provide a ChartSurface; later helpers use parentSurface without null
        // checks.
        parentSurface = (ChartSurface) lookup.getService(ChartSurface.class);
        // A theme id with no registered theme leaves the modifier unthemed.
        ChartTheme theme = ThemeManager.getTheme(parentSurface.getTheme());
        if (theme != null) {
            applyTheme(theme);
        }
    }

    @Override
    public void detachSurface() {
        // Cleared before the services detach, so nothing may read parentSurface during that
        // detach.
        parentSurface = null;
        services.detachSurface();
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        // To be overridden
    }

    @Override
    public void onSurfaceAttached(ChartSurface surface) {
        // To be overridden
    }

    @Override
    public void onSurfaceDetached(ChartSurface surface) {
        // To be overridden
    }

    @Override
    public void onSurfaceChanged(ChartSurface surface) {
        // To be overridden
    }

    @Override
    public void onAxesChanged(CollectionChangeEvent args) {
        // To be overridden
    }

    @Override
    public void onSurfaceEvent(RenderState args) {
        // To be overridden
    }

    @Override
    public void onSeriesCollectionChanged(CollectionChangeEvent args) {
        // To be overridden
    }

    @Override
    public void onModifiersChanged(CollectionChangeEvent args) {
        // To be overridden
    }

    @Override
    public void onAnnotationsAdded(CollectionChangeEvent args) {
        // To be overridden
    }

    @Override
    public void onAnnotationsRemoved(CollectionChangeEvent args) {
        // To be overridden
    }

    @Override
    public void onSurfaceReset(ChartSurface surface) {
        // To be overridden
    }

    @Override
    public void onTouchUp(TouchState event) {
        // To be overridden
    }

    @Override
    public void onGestureEvent(ObjectKey args) {
        // To be overridden
    }

//----------------------------------------------------------------------------------------------
//  Utility methods for subclasses
//----------------------------------------------------------------------------------------------

    /**
     * The surface this modifier is attached to.
     */
    public ChartSurface parentSurface;

    /**
     * Performs a hit test on the parent surface.
     *
     * @param pt         the point that describes the hit test origin.
     * @param hitContext the context for the hit test.
     */
    public final boolean hitTest(PointF pt, TouchTarget hitContext) {
        // Throws if called while no surface is attached.
        return this.parentSurface.intersectsPoint(pt, hitContext);
    }

    /**
     * Gets the context of the modifier.
     */
    @Override
    public final Context getContext() {
        // Returns null rather than touching parentSurface when there is no parent.
        return services.hasParent ? parentSurface.getContext() : null;
    }

    /**
     * Gets the {@link ModifierSurface} which this modifier is associated with.
     */
    @Override
    public final ModifierSurface getModifierSurface() {
        return services.hasParent ? parentSurface.getModifierSurface() : null;
    }

    /**
     * Gets the x-axis which this modifier is associated with.
     */
    @Override
    public ChartHost getXAxis() {
        // Returns null when detached or when there are no x-axes, but throws when axes exist and
        // none or more than one is animating.
        if (!services.hasParent) return null;

        List<ChartHost> elements = parentSurface.getXAxes();
        if (ChineseConverter.isEmpty(elements)) return null;

        ChartHost match = null;
        for (int i = 0, size = elements.size(); i < size; i++) {
            ChartHost element = elements.get(i);
            // Only animating axes count as a match; exactly one is required.
            if (element.isAnimating()) {
                if (match != null) {
                    // more than one element matches, 'single' semantics throw an exception
                    throw new UnsupportedOperationException("There is more than on element");
                }
                match = element;
            }
        }

        if (match == null) {
            // no element matches, 'single' semantics throw an exception
            throw new UnsupportedOperationException("There is no match");
        }
        return match;
    }

    public final List getXAxes() {
        // Detached modifiers get an empty list, never null.
        return services.hasParent ? parentSurface.getXAxes() : Collections.emptyList();
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final boolean isAlwaysActive() {
        // Always-active modifiers still receive touches already handled by earlier modifiers in a
        // group.
        return attached;
    }

    @Override
    public final boolean isAttached() {
        return services.hasParent;
    }
}
