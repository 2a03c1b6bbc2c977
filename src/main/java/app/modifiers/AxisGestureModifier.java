/*
 * Extends the surface-only gesture base with a second behavior, axisBehavior, which holds axis
 * groups and the touch point. Each primary and secondary down, move and up goes first to
 * surfaceBehavior and then stores the point on axisBehavior. Downs and moves update its selection,
 * while ups call updatePositions. The X group is set on attach and on surface attach, and the Y
 * group comes from getDefaultAxes on attach and on surface detach; xAxesEnabled gates both.
 * detachSurface clears both groups before detaching axisBehavior and the base.
 */
package app.modifiers;

import android.graphics.PointF;

import app.chart.surface.ChartSurface;
import chart.theme.ChartTheme;
import app.chart5.AxisModifier;
import app.chart5.BaseModifier;
import app.chart5.SeriesRenderer;
import observable.ViewCollection;
import app.service.ServiceLookup;

/**
 * {@link AxisGestureModifier} provides a base for modifiers that use XAxis and YAxis
 */
public abstract class AxisGestureModifier extends BaseGestureModifier {

    public boolean xAxesEnabled = true;
    public boolean active = true;
    public final AxisModifier axisBehavior;

    public AxisGestureModifier(SeriesRenderer surfaceBehavior, AxisModifier axisBehavior) {
        super(surfaceBehavior);
        this.axisBehavior = axisBehavior;
    }

    /**
     * Subclasses can override this; PaintedModifier returns null, which then becomes the Y axis
     * group.
     */
    public ViewCollection getDefaultAxes() {
        return parentSurface.getYAxes();
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        surfaceBehavior.applyTheme(theme);
        axisBehavior.applyTheme(theme);
    }

    @Override
    public void onTouchOutside() {
        surfaceBehavior.clearTouch();
        axisBehavior.resetPoint();
        axisBehavior.updatePositions();
    }

    public final void updateXAxes() {
        // The group is cleared before it is set, so with xAxesEnabled false it ends up null
        // instead of keeping an earlier group.
        axisBehavior.setXAxisGroup(null);
        if (xAxesEnabled) {
            axisBehavior.setXAxisGroup(parentSurface.getXAxes());
        }
    }

    @Override
    public void onSurfaceAttached(ChartSurface surface) {
        updateXAxes();
    }

    @Override
    public void onPrimaryDown(PointF point) {
        surfaceBehavior.onTouchDown(point, true);
        // true marks the primary pointer, and the secondary handlers pass false to the same calls.
        axisBehavior.touchPoint.set(point);
        axisBehavior.updateSelection(point, true);
    }

    @Override
    public void onPrimaryMove(PointF point) {
        surfaceBehavior.onTouchMove(point, true);
        axisBehavior.touchPoint.set(point);
        axisBehavior.updateSelection(point, true);
    }

    @Override
    public void onPrimaryUp(PointF point) {
        surfaceBehavior.onTouchUp(point, true);
        axisBehavior.touchPoint.set(point);
        axisBehavior.updatePositions();
    }

    @Override
    public void onSecondaryDown(PointF point) {
        surfaceBehavior.onTouchDown(point, false);
        axisBehavior.touchPoint.set(point);
        axisBehavior.updateSelection(point, false);
    }

    @Override
    public void onSecondaryMove(PointF point) {
        surfaceBehavior.onTouchMove(point, false);
        axisBehavior.touchPoint.set(point);
        axisBehavior.updateSelection(point, false);
    }

    @Override
    public void onSecondaryUp(PointF point) {
        surfaceBehavior.onTouchUp(point, false);
        axisBehavior.touchPoint.set(point);
        axisBehavior.updatePositions();
    }

    @Override
    public void onSurfaceDetached(ChartSurface surface) {
        // Repeats the Y axis setup from attachSurface, gated by the same xAxesEnabled flag.
        axisBehavior.setYAxisGroup(null);
        if (xAxesEnabled) {
            axisBehavior.setYAxisGroup(getDefaultAxes());
        }
    }

    @Override
    public void attachSurface(ServiceLookup services) {
        super.attachSurface(services);
        // Runs after the base attach, because updateXAxes and getDefaultAxes both read
        // parentSurface.
        BaseModifier.attachTo(axisBehavior, this, xAxesEnabled);
        updateXAxes();
        axisBehavior.setYAxisGroup(null);
        if (xAxesEnabled) {
            axisBehavior.setYAxisGroup(getDefaultAxes());
        }
    }

    @Override
    public void detachSurface() {
        // Teardown runs in reverse: the groups are cleared first, then axisBehavior is detached,
        // then the base.
        axisBehavior.setXAxisGroup(null);
        axisBehavior.setYAxisGroup(null);
        axisBehavior.detachSurface();
        super.detachSurface();
    }
}
