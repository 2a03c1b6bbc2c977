/*
 * Shows a tooltip and a cross at the touch point. mapToSurface turns each touch into a surface
 * point. Primary down, move and up then forward that point to the TooltipModifier surface behavior
 * and store it on the cross renderer. The cross renderer's renderVisible is true while touching
 * and false on release, with a redraw request each time. paint takes the theme's cursor line
 * stroke, and the cross renderer is attached after the base and detached before it.
 */
package app.modifiers;

import android.graphics.Paint;
import android.graphics.PointF;

import app.chart.surface.ModifierSurface;
import chart.theme.ChartTheme;
import app.chart5.BaseModifier;
import app.chart5.CrossRenderer;
import app.chart5.TooltipModifier;
import app.chart5.ViewRenderModifier;
import app.display.DpConverter;
import app.service.ServiceLookup;
import app.touch2.TouchState;
import chart.LayoutIds;

import java.util.Objects;

/*
 * Displays a touch tooltip on the chart
 */
public class TouchTooltipModifier extends BaseGestureModifier {

    public final Paint paint = new Paint();
    public final ViewRenderModifier behavior;

    /**
     * Passed to TouchOffset.apply together with tooltipMode; only single-touch points go through
     * that call.
     */
    public float tapTolerance = 50f;
    public int tooltipMode = 2;

    public TouchTooltipModifier() {
        super(new TooltipModifier(TouchTooltipModifier.class, LayoutIds.scichart_default_tooltip_modifier_tooltip_container));
        behavior = new CrossRenderer(TouchTooltipModifier.class);
    }

    // Two fingers use their midpoint; a single touch is snapped before mapping to the surface
    @Override
    public void mapToSurface(PointF target, TouchState state) {
        float newX, newY;
        if (state.event.getPointerCount() == 2) {
            float x1 = state.event.getX(0);
            float y1 = state.event.getY(0);

            float x2 = state.event.getX(1);
            float y2 = state.event.getY(1);

            // Touches at (100, 200) and (300, 400) give (200, 300).
            newX = (x1 + x2) / 2;
            newY = (y1 + y2) / 2;
        } else {
            newX = state.event.getX();
            newY = state.event.getY();
            // TouchOffset.apply receives this PointF, and its x and y are read back afterwards.
            PointF v = new PointF(newX, newY);
            // The DpConverter is looked up from services on every single-touch call.
            DpConverter dp = (DpConverter) services.getService(DpConverter.class);
            TouchOffset.apply(v, dp, null, tooltipMode, tapTolerance);
            newX = v.x;
            newY = v.y;
        }
        target.set(newX, newY);

        ModifierSurface modifierSurface = getModifierSurface();
        parentSurface.intersectsPoint(target, modifierSurface);
    }

    @Override
    public void onTouchOutside() {
        surfaceBehavior.clearTouch();
        behavior.clearTouch();
    }

    @Override
    public void onPrimaryDown(PointF point) {
        surfaceBehavior.onTouchDown(point, true);
        behavior.touchPoint.set(point);
        // renderVisible is true on down and move and false on up, and invalidateView follows each
        // change so it is redrawn.
        behavior.renderVisible = true;
        behavior.invalidateView();
    }

    @Override
    public void onPrimaryMove(PointF point) {
        surfaceBehavior.onTouchMove(point, true);
        behavior.touchPoint.set(point);
        behavior.renderVisible = true;
        behavior.invalidateView();
    }

    @Override
    public void onPrimaryUp(PointF point) {
        surfaceBehavior.onTouchUp(point, true);
        behavior.touchPoint.set(point);
        behavior.renderVisible = false;
        behavior.invalidateView();
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        super.applyTheme(theme);
        theme.getCursorLineStyle().applyStroke(paint);
        // Throws NullPointerException if behavior is null.
        Objects.requireNonNull(behavior);
    }

    @Override
    public void attachSurface(ServiceLookup services) {
        super.attachSurface(services);
        // The cross renderer is attached with a fixed true flag, whereas the base attaches
        // surfaceBehavior with gestureState.value.
        BaseModifier.attachTo(behavior, this, true);
    }

    @Override
    public void detachSurface() {
        // This detaches before the base detach, so it runs ahead of surfaceBehavior's detach.
        behavior.detachSurface();
        super.detachSurface();
    }
}
