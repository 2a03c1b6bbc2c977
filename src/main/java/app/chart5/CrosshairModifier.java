/*
 * Couples a crosshair render pass with a child ReferenceLineRenderer that follows the same touch
 * point. Touch down and move copy the point into the render pass, this modifier and the line
 * renderer, run the hit test and show the lines. Touch up resets the series and hides the lines
 * but keeps the point. The line renderer is attached right after this modifier, with visibility
 * taken from the host's enabled2 flag, and is detached before it.
 */
package app.chart5;

import android.graphics.PointF;

import app.modifiers.PaintedModifier;
import app.modifiers.XAxisModifier;
import app.service.ServiceLookup;

/**
 * Draws crosshair and reference lines for the touch point.
 */
public class CrosshairModifier extends ChartRenderer {
    /**
     * Render pass which holds the crosshair point
     */
    public final RenderPass crosshairRenderer;
    /**
     * A layer for reference lines
     */
    public final ViewRenderModifier lineRenderer;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTouchMove(PointF point, boolean isPrimary) {
        // The render pass's point is set first and then copied, so all three points end up with
        // the same value.
        final PointF pointF = this.crosshairRenderer.touchPoint;
        pointF.set(point);
        this.touchPoint.set(pointF);
        updateHitTest(pointF);
        final ViewRenderModifier viewRenderModifier = this.lineRenderer;
        viewRenderModifier.touchPoint.set(pointF);
        viewRenderModifier.renderVisible = true;
        viewRenderModifier.invalidateView();
    }

    @Override
    public void clearTouch() {
        resetPoint();
        resetSeries();
        // Also clears the line renderer, which resets its point and hides it.
        this.lineRenderer.clearTouch();
    }

    @Override
    public void onTouchDown(PointF point, boolean isPrimary) {
        final PointF pointF = this.crosshairRenderer.touchPoint;
        pointF.set(point);
        this.touchPoint.set(point);
        updateHitTest(point);
        final ViewRenderModifier viewRenderModifier = this.lineRenderer;
        viewRenderModifier.touchPoint.set(pointF);
        viewRenderModifier.renderVisible = true;
        viewRenderModifier.invalidateView();
    }

    @Override
    public void attachSurface(ServiceLookup serviceLookup) {
        super.attachSurface(serviceLookup);
        ViewRenderModifier viewRenderModifier = this.lineRenderer;
        final XAxisModifier iXAxisSeries = this.chart;
        // The host must be a PaintedModifier; its enabled2 flag sets the line renderer's
        // visibility.
        boolean isVisible = ((PaintedModifier) iXAxisSeries).enabled2;
        BaseModifier.attachTo(viewRenderModifier, iXAxisSeries, isVisible);
    }

    @Override
    public void onTouchUp(PointF point, boolean isPrimary) {
        this.touchPoint.set(point);
        resetSeries();
        final ViewRenderModifier viewRenderModifier = this.lineRenderer;
        viewRenderModifier.touchPoint.set(point);
        // The lines are hidden, but the last point stays stored.
        viewRenderModifier.renderVisible = false;
        viewRenderModifier.invalidateView();
    }

    public CrosshairModifier(final Class type) {
        super(type);
        RenderPass renderPass = new RenderPass(this);
        this.crosshairRenderer = renderPass;
        // The render pass is added to the inherited renderPasses list alongside any others.
        this.renderPasses.add(renderPass);
        // The line renderer resolves its host as a PaintedModifier.
        this.lineRenderer = new ReferenceLineRenderer(PaintedModifier.class);
    }

    @Override
    public void detachSurface() {
        // Detached first, while this modifier's host is still set.
        this.lineRenderer.detachSurface();
        super.detachSurface();
    }
}
