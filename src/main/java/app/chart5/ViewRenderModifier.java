/*
 * Base for modifiers that draw into their own RendererView overlay. attachSurface creates the view
 * and attaches it to the modifier surface. Touch down and move store the point and set
 * renderVisible, while touch up and clearTouch clear it. Each change posts a redraw, in which the
 * view calls drawContent.
 */
package app.chart5;

import android.graphics.Canvas;
import android.graphics.PointF;

import app.service.ServiceLookup;

/**
 * The base class for modifiers which paint into an overlay view.
 */
public abstract class ViewRenderModifier extends BaseModifier {
    /**
     * Set on touch down or move and cleared on touch up or clearTouch; RendererView draws only
     * while this and visible are both true.
     */
    public boolean renderVisible;
    public RendererView renderView;

    public abstract void drawContent(final Canvas canvas);

    @Override
    public void attachSurface(ServiceLookup serviceLookup) {
        // Runs first so that themeProvider can supply the view's context.
        super.attachSurface(serviceLookup);
        renderView = new RendererView(this, themeProvider.getContext());
        themeProvider.getModifierSurface().attachView(renderView);
    }

    @Override
    public void onTouchMove(PointF point, boolean isPrimary) {
        this.touchPoint.set(point);
        this.renderVisible = true;
        invalidateView();
    }

    @Override
    public void detachSurface() {
        // Reads chart before super.detachSurface clears it.
        this.chart.getModifierSurface().detachView(renderView);
        super.detachSurface();
    }

    public final void invalidateView() {
        // renderView exists only after attach, so redraws are skipped until then.
        if (modifiers.hasParent) {
            renderView.postInvalidate();
        }
    }

    @Override
    public void clearTouch() {
        resetPoint();
        this.renderVisible = false;
        invalidateView();
    }

    @Override
    public void onTouchDown(PointF point, boolean isPrimary) {
        this.touchPoint.set(point);
        this.renderVisible = true;
        invalidateView();
    }

    @Override
    public void onTouchUp(PointF point, boolean isPrimary) {
        this.touchPoint.set(point);
        this.renderVisible = false;
        invalidateView();
    }

    public ViewRenderModifier(Class cls) {
        super(cls);
    }
}
