/*
 * Base for modifiers that follow a host's touch point. attachSurface binds the modifier to a
 * chart's services, resolving the host modifier and the surface that supplies theme and context,
 * and detachSurface clears touch state before undoing this. The touch point is a PointF whose
 * components are both NaN while untouched, which hasPoint tests. The static attachTo wires a
 * modifier to an already attached host, then applies the theme and sets visibility; subclasses
 * supply the touch callbacks and clearTouch.
 */
package app.chart5;

import android.graphics.PointF;

import app.binding.Lifecycle;
import app.chart.surface.ChartSurface;
import app.modifiers.XAxisModifier;
import app.service.ServiceContainer;
import app.service.ServiceLookup;
import chart.theme.ChartTheme;
import chart.theme.ThemeApplier;
import chart.theme.ThemeManager;

/**
 * A basic class for modifiers which follow the touch point
 * of a host modifier.
 */
public abstract class BaseModifier implements Lifecycle, ThemeApplier {
    /*
     * Whether the modifier renders
     */
    public boolean visible;
    /**
     * Surface which provides the theme, the context and the modifier surface.
     */
    public ChartSurface themeProvider;
    /**
     * Services of the attached chart
     */
    public final ServiceContainer modifiers = new ServiceContainer();
    /**
     * Host modifier resolved from the services
     */
    public XAxisModifier chart;
    /**
     * Touch position. Both components are NaN when untouched.
     */
    public PointF touchPoint = new PointF(Float.NaN, Float.NaN);
    /**
     * Class the host modifier taken from the services must be an instance of; checked in
     * attachSurface.
     */
    public final Class type;

    public abstract void onTouchMove(PointF point, boolean isPrimary);

    /**
     * Resets touch point
     */
    public final void resetPoint() {
        touchPoint.set(Float.NaN, Float.NaN);
    }

    @Override
    public void applyTheme(ChartTheme chartTheme) {
    }

    public abstract void clearTouch();

    /**
     * @return true, if modifier has touch point
     */
    public boolean hasPoint() {
        // NaN in either component counts as no point.
        return !Float.isNaN(touchPoint.x) && !Float.isNaN(touchPoint.y);
    }

    public abstract void onTouchDown(PointF point, boolean isPrimary);

    /**
     * {@inheritDoc}
     */
    @Override
    public void attachSurface(ServiceLookup serviceLookup) {
        // Runs first so that isAttached already reports true when the host and surface are looked
        // up.
        modifiers.attachSurface(serviceLookup);
        chart = (XAxisModifier) android.support.v4.media.session.CommonHelpers.requireInstance(
                (XAxisModifier) serviceLookup.getService(XAxisModifier.class), type);
        themeProvider = (ChartSurface) serviceLookup.getService(ChartSurface.class);
        // Every attach starts untouched.
        resetPoint();
    }

    public abstract void onTouchUp(PointF point, boolean isPrimary);

    /**
     * {@inheritDoc}
     */
    @Override
    public void detachSurface() {
        // Touch state is cleared first, while chart and themeProvider are still set, because
        // subclass clearTouch methods may use them.
        clearTouch();
        chart = null;
        themeProvider = null;
        modifiers.detachSurface();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isAttached() {
        return modifiers.hasParent;
    }

    public BaseModifier(Class cls) {
        type = cls;
    }

    public static void attachTo(BaseModifier baseModifier, XAxisModifier xAxisModifier, boolean isVisible) {
        // When the host is not attached, the modifier stays unattached and its visibility is left
        // unchanged.
        if (!xAxisModifier.isAttached()) {
            return;
        }
        final ServiceLookup serviceLookup = xAxisModifier.getServices();
        baseModifier.attachSurface(serviceLookup);
        baseModifier.applyTheme(ThemeManager.getTheme((
                (ChartSurface) serviceLookup.getService(ChartSurface.class)).getTheme()));
        baseModifier.setVisible(isVisible);
    }

    public final void setVisible(boolean isVisible) {
        if (visible == isVisible) {
            return;
        }
        visible = isVisible;
        // A new NaN PointF replaces the old one, so the modifier is untouched after every
        // visibility change.
        touchPoint = new PointF(Float.NaN, Float.NaN);
        if (isVisible && hasPoint()) {
            onTouchDown(touchPoint, true);
        } else {
            clearTouch();
        }
    }
}
