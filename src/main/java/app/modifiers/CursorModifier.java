/*
 * Drives a crosshair cursor from touches by sending each mapped point to the surface behaviour,
 * the axis behaviour and a CrosshairRenderer tooltip. Down and move update the axis selection and
 * show the tooltip. Up recomputes the axis positions and hides the tooltip, and a touch outside
 * clears all three. Secondary touches move the tooltip's point down by the modifier view's height.
 */
package app.modifiers;

import android.graphics.Paint;
import android.graphics.PointF;

import app.chart.surface.ModifierSurface;
import app.chart5.AxisModifier;
import app.chart5.CrosshairRenderer;
import app.chart5.BaseModifier;
import app.chart5.ViewRenderModifier;
import app.display.DpConverter;
import chart.LayoutIds;
import app.service.ServiceLookup;
import app.touch2.TouchState;
import chart.theme.ChartTheme;

import java.util.Objects;

public class CursorModifier extends AxisGestureModifier {

    /**
     * Radius and count passed to TouchOffset.apply when a single pointer is mapped in
     * mapToSurface; two-pointer touches are not snapped.
     */
    public float snapRadius = 50;
    public int snapCount = 2;

    /**
     * Receives the cursor line stroke from the theme in applyTheme.
     */
    public final Paint paint = new Paint();
    /**
     * Crosshair tooltip; every touch hook rewrites its touchPoint and renderVisible and then calls
     * invalidateView to redraw.
     */
    public final ViewRenderModifier tooltipController;


    public CursorModifier() {
        super(new app.chart5.CursorModifier(CursorModifier.class, LayoutIds.scichart_default_cursor_modifier_tooltip_container), new AxisModifier(CursorModifier.class));
        tooltipController = new CrosshairRenderer(CursorModifier.class);
    }

    @Override
    public void mapToSurface(PointF dst, TouchState event) {
        PointF dataPoint;
        // With two pointers the midpoint is used, e.g. (100, 200) and (300, 400) give (200, 300);
        // only pointers 0 and 1 are read.
        if (event.event.getPointerCount() == 2) {
            float x0 = event.event.getX(0);
            float y0 = event.event.getY(0);
            float x1 = event.event.getX(1);
            float y1 = event.event.getY(1);
            dataPoint = new PointF((x0 + x1) / 2f, (y0 + y1) / 2f);
        } else {
            // Snap the point using the snap count and radius
            PointF projectedPoint = new PointF(event.event.getX(), event.event.getY());
            // Whatever TouchOffset.apply does is seen only through projectedPoint, which becomes
            // the mapped point; the DpConverter is looked up in this modifier's services.
            DpConverter dpConverter = (DpConverter) services.getService(DpConverter.class);
            TouchOffset.apply(projectedPoint, dpConverter, null, snapCount, snapRadius);
            dataPoint = projectedPoint;
        }
        // Map the point into the modifier surface

        dst.set(dataPoint.x, dataPoint.y);
        ModifierSurface modifierSurface = getModifierSurface();
        // As in the base mapping, the result of intersectsPoint is ignored; dst is what
        // dispatchTouch then checks against the surface bounds.
        parentSurface.intersectsPoint(dst, modifierSurface);
    }

    @Override
    public void onPrimaryDown(PointF point) {
        surfaceBehavior.onTouchDown(point, true);
        // PointF.set copies the coordinates, so the axis and the tooltip each keep their own
        // point.
        axisBehavior.touchPoint.set(point);
        axisBehavior.updateSelection(point, true);
        tooltipController.touchPoint.set(point);
        tooltipController.renderVisible = true;
        tooltipController.invalidateView();
    }

    @Override
    public void onPrimaryMove(PointF point) {
        surfaceBehavior.onTouchMove(point, true);
        axisBehavior.touchPoint.set(point);
        axisBehavior.updateSelection(point, true);
        tooltipController.touchPoint.set(point);
        tooltipController.renderVisible = true;
        tooltipController.invalidateView();
    }

    @Override
    public void onPrimaryUp(PointF point) {
        surfaceBehavior.onTouchUp(point, true);
        axisBehavior.touchPoint.set(point);
        // On release the axis positions are recomputed instead of the selection, and the tooltip
        // is hidden.
        axisBehavior.updatePositions();
        tooltipController.touchPoint.set(point);
        tooltipController.renderVisible = false;
        tooltipController.invalidateView();
    }

    @Override
    public void onSecondaryDown(PointF point) {
        surfaceBehavior.onTouchDown(point, false);
        axisBehavior.touchPoint.set(point);
        axisBehavior.updateSelection(point, false);
        // The shift is written into the passed point after the axis has copied it, so only the
        // tooltip gets the lower position. The passed point is TouchModifierBase.touchPoint, which
        // keeps the shifted y.
        point.y += getModifierSurface().getView().getHeight();
        tooltipController.touchPoint.set(point);
        tooltipController.renderVisible = true;
        tooltipController.invalidateView();
    }

    @Override
    public void onSecondaryMove(PointF point) {
        surfaceBehavior.onTouchMove(point, false);
        axisBehavior.touchPoint.set(point);
        axisBehavior.updateSelection(point, false);
        point.y += getModifierSurface().getView().getHeight();
        tooltipController.touchPoint.set(point);
        tooltipController.renderVisible = true;
        tooltipController.invalidateView();
    }

    @Override
    public void onSecondaryUp(PointF point) {
        surfaceBehavior.onTouchUp(point, false);
        axisBehavior.touchPoint.set(point);
        axisBehavior.updatePositions();
        point.y += getModifierSurface().getView().getHeight();
        tooltipController.touchPoint.set(point);
        tooltipController.renderVisible = false;
        tooltipController.invalidateView();
    }

    @Override
    public void onTouchOutside() {
        // All three parts are reset; dispatchTouch triggers this whenever a point is not accepted.
        surfaceBehavior.clearTouch();
        axisBehavior.resetPoint();
        axisBehavior.updatePositions();
        tooltipController.clearTouch();
    }

    @Override
    public void applyTheme(ChartTheme theme) {

        surfaceBehavior.applyTheme(theme);
        axisBehavior.applyTheme(theme);

        // Apply the crosshair stroke to the paint
        theme.getCursorLineStyle().applyStroke(paint);

        Objects.requireNonNull(tooltipController);
    }

    @Override
    public void attachSurface(ServiceLookup lookup) {
        super.attachSurface(lookup);
        // super runs first so that services and parentSurface are set before the tooltip
        // controller is attached to this modifier.
        BaseModifier.attachTo(tooltipController, this, true);
    }

    @Override
    public void detachSurface() {
        // Reverse order: the tooltip is detached while the parent surface is still set.
        tooltipController.detachSurface();
        super.detachSurface();
    }
}
