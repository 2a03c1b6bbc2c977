/*
 * Drives tooltip-style renderers over a chart: each RenderPass keeps a list of renderers built
 * from the current transformation, and on a touch updateHitTest hit-tests every series, shows the
 * renderer of each series that should display and clears the rest. An OverlayLayout added to the
 * modifier surface on attach hosts and draws those renderers and is removed on detach.
 * xAxisVisible, set on each hit test, tells the overlay whether to stack tooltips vertically or
 * horizontally.
 */
package app.chart5;

import android.graphics.PointF;

import app.chart.ChartHost;
import chart.hittest.HitTestInfo;
import app.display.ReadWriteGuard;
import chart.theme.ChartTheme;
import observable.ViewCollection;
import app.chart4.ChartSurface;
import app.layout3.GravityLayoutParams;
import chart.renderer.ModifierRenderer;
import app.service.ServiceLookup;

public abstract class ChartRenderer extends SeriesRenderer {
    public final ViewCollection<RenderPass> renderPasses = new ViewCollection<>();

    public boolean xAxisVisible;

    public OverlayLayout overlay;
    public GravityLayoutParams defaultLayoutParams = new GravityLayoutParams(GravityLayoutParams.MATCH_PARENT, GravityLayoutParams.MATCH_PARENT);

    public final TooltipPositioner positioner = new TooltipPositioner();

    /**
     * Rebinds every pass to the new transformation so each seriesList mirrors it.
     */
    @Override
    public void onTransformationChanged() {
        final ViewCollection data = transformation;
        for (final RenderPass renderPass : renderPasses) {
            renderPass.seriesList.setSource(data);
        }
    }

    /**
     * Looser than the base rule: a series that was not cleared shows when it is hit or merely has
     * a label.
     */
    @Override
    public boolean shouldRender(final HitTestInfo info) {
        return !info.cleared && (info.isHit || info.hasLabel);
    }

    /**
     * Detaches and clears every renderer in every pass, hiding all tooltips at once.
     */
    public final void resetSeries() {
        for (RenderPass renderPass : renderPasses) {
            for (ModifierRenderer renderer : renderPass.seriesList) {
                renderer.detachOverlay(renderPass.chart.overlay);
                renderer.clear();
            }
        }
    }

    /**
     * Returns early when the modifiers have no parent or visible is false, leaving the overlay as
     * it is.
     */
    public final void updateHitTest(final PointF point) {
        if (!modifiers.hasParent || !visible) return;

        final ChartHost xAxis = chart.getXAxis();

        // A missing x-axis is treated like a horizontal one, and the overlay then stacks tooltips
        // vertically.
        xAxisVisible = xAxis == null || xAxis.isHorizontal();

        for (final RenderPass renderPass : renderPasses) {
            final float touchX = point.x;
            final float touchY = point.y;

            for (final ModifierRenderer renderer : renderPass.seriesList) {
                final ChartSurface renderableSeries = renderer.getRenderableSeries();

                if (renderPass.chart.passesSelectionFilter(renderableSeries)) {
                    final ReadWriteGuard dataRW = renderableSeries.getDataLock();
                    final ReadWriteGuard drawRW = renderableSeries.getLock();

                    // Data lock before draw lock, released in reverse order in the finally, so the
                    // series cannot change while it is hit-tested and bound.
                    dataRW.lockRead();
                    drawRW.lockRead();
                    try {
                        renderableSeries.hitTestDataAt(renderPass.hitTestInfo, touchX, touchY);

                        if (renderPass.chart.shouldRender(renderPass.hitTestInfo) && renderableSeries.isLoaded()) {
                            renderer.bindHitTest(renderPass.hitTestInfo, renderPass.chart.isDirty);
                            renderer.attachOverlay(renderPass.chart.overlay);
                            renderer.positionTooltip(renderPass.chart.positioner, renderPass.touchPoint);
                            // The continue still runs the finally and skips the detach below, so
                            // only series that pass the filter, should render and are loaded keep
                            // their tooltip.
                            continue;
                        }
                    } finally {
                        drawRW.unlockRead();
                        dataRW.unlockRead();
                    }
                }

                // Reached for series that fail the filter, are not hits worth showing, or are not
                // loaded.
                renderer.detachOverlay(renderPass.chart.overlay);
                renderer.clear();
            }
        }

        // Redraws the overlay once after all passes rather than per renderer.
        overlay.invalidate();
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        for (RenderPass renderPass : renderPasses) {
            renderPass.applyTheme(theme);
        }
    }

    /**
     * Super runs first; the overlay is then built with themeProvider's context and added to its
     * modifier surface with match-parent params.
     */
    @Override
    public void attachSurface(ServiceLookup themeProvider) {
        super.attachSurface(themeProvider);

        overlay = new OverlayLayout(this, this.themeProvider.getContext());
        this.themeProvider.getModifierSurface().addView(overlay, defaultLayoutParams);
    }

    /**
     * The overlay is taken off the modifier surface before super detaches, then dropped.
     */
    @Override
    public void detachSurface() {
        chart.getModifierSurface().removeView(overlay);
        super.detachSurface();
        overlay = null;
    }

    public ChartRenderer(final Class<? extends ChartRenderer> type) {
        super(type);
    }
}
