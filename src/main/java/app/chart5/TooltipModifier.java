/*
 * Shows a tooltip container listing the series hit at the touch point. attachSurface inflates the
 * container from layoutId, registers it as the TooltipContainer service, and adds a
 * TooltipLayouter overlay to the modifier surface. On each move, applyToSeries hit-tests every
 * series in seriesCollection under read locks, adds the renderers that pass shouldRender to the
 * container and removes the rest. The container is then placed at the point with gravity chosen
 * from tooltipMode. Any change in the series collection clears all renderers and hides the
 * tooltip.
 */
package app.chart5;

import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;

import androidx.fragment.app.IntEnums;

import app.binding.ViewContainer;
import app.callbacks.SeriesAction;
import app.chart4.ChartSurface;
import app.collections.MappedCollection;
import app.display.ReadWriteGuard;
import app.layout3.GravityLayoutParams;
import chart.renderer.ModifierRenderer;
import app.service.ServiceContainer;
import app.service.ServiceLookup;
import chart.hittest.HitTestInfo;
import chart.theme.ChartTheme;

import java.util.Iterator;
import android.view.ViewGroup;

/**
 * Renders a tooltip for the touch point.
 */
public class TooltipModifier extends SeriesRenderer {
    /**
     * Tooltip information state reusable object
     */
    public final HitTestInfo tooltipState;
    /**
     * Layout resource of the tooltip container
     */
    public final int layoutId;

    /**
     * Raw mode passed through IntEnums.ordinal to pick the gravity case.
     */
    public int tooltipMode;
    /**
     * Overlay holding the container; null before attach and after detach.
     */
    public TooltipLayouter tooltipView;
    public GravityLayoutParams tooltipParams;
    public GravityLayoutParams tooltipContainerParams;
    public TooltipContainer tooltipContainer;
    /**
     * Collection of series to check against
     */
    public final MappedCollection seriesCollection;

    public TooltipModifier(final Class type, final int layoutId) {
        super(type);
        tooltipState = new HitTestInfo();
        tooltipParams = new GravityLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tooltipContainerParams = new GravityLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        seriesCollection = new MappedCollection(this);
        // Default mode; the gravity it produces depends on the ordinal that IntEnums.ordinal
        // returns for it.
        tooltipMode = 2;
        this.layoutId = layoutId;
        // Any collection change clears every renderer and removes the tooltip from the overlay.
        seriesCollection.addChangeListener((collection, event) -> refreshAllSeries());
    }

    @Override
    public void onTouchMove(PointF point, boolean isPrimary) {
        // The point is stored even when detached or hidden, so it is current once the tooltip
        // shows.
        touchPoint.set(point);
        if (!modifiers.hasParent || !visible) {
            return;
        }
        updateTooltip(point.x, point.y);
        // Gravity flags of the tooltip position depend on the tooltip mode
        final int gravityX, gravityY;
        // Cases 1, 2 and 3 each set their own pair; any other ordinal gives x gravity 2 and y
        // gravity 8.
        switch (IntEnums.ordinal(tooltipMode)) {
            case 1:
                gravityX = 0;
                gravityY = 8;
                break;
            case 2:
                gravityX = 2;
                gravityY = 0;
                break;
            case 3:
                gravityX = 0;
                gravityY = 0;
                break;
            default:
                gravityX = 2;
                gravityY = 8;
        }
        tooltipParams.setXWithGravity((int) point.x, gravityX);
        tooltipParams.setYWithGravity((int) point.y, gravityY);
        // Uses tooltipContainer, which exists only while attached; the check above returns early
        // otherwise.
        tooltipContainer.getView().requestLayout();
        tooltipContainer.getView().invalidate();
    }

    @Override
    public void onTransformationChanged() {
        // The transformation becomes the source of the series collection.
        seriesCollection.setSource(transformation);
    }

    @Override
    public void applyTheme(final ChartTheme chartTheme) {
        // The container exists only while attached.
        if (modifiers.hasParent) {
            tooltipContainer.applyTheme(chartTheme);
        }
    }

    public final void applyToSeries(final SeriesAction action) {
        // With no series, the tooltip is just removed.
        if (seriesCollection.isEmpty()) {
            refreshTooltip();
            return;
        }
        tooltipContainer.clear();
        final int size = seriesCollection.size();
        boolean atLeastOneHit = false;
        for (int i = 0; i < size; i++) {
            final ModifierRenderer renderer = (ModifierRenderer) seriesCollection.get(i);
            final ChartSurface renderableSeries = renderer.getRenderableSeries();
            if (passesSelectionFilter(renderableSeries)) {
                // Both the data lock and the layout lock are held for reading during the hit test
                // and binding. They are released in reverse order in finally, which also runs on
                // the continue path.
                final ReadWriteGuard dataLocker = renderableSeries.getDataLock();
                final ReadWriteGuard dataLayoutLocker = renderableSeries.getLock();
                dataLocker.lockRead();
                dataLayoutLocker.lockRead();
                try {
                    action.perform(renderableSeries, tooltipState);
                    // tooltipState is one shared object reused for every series, and the action
                    // refills it each time.
                    if (shouldRender(tooltipState)) {
                        renderer.bindHitTest(tooltipState, isDirty);
                        renderer.addTo(tooltipContainer);
                        renderer.requestLayout();
                        renderer.invalidate();
                        atLeastOneHit = true;
                        continue;
                    }
                } finally {
                    dataLayoutLocker.unlockRead();
                    dataLocker.unlockRead();
                }
            }
            // Series that fail the filter or shouldRender are removed from the container and
            // cleared.
            renderer.removeFrom(tooltipContainer);
            renderer.clear();
        }
        // If no series qualified, the container is taken out of the overlay; otherwise it is
        // added, and only when it has no parent yet.
        if (!atLeastOneHit) {
            refreshTooltip();
            return;
        }
        if (tooltipContainer.getView().getParent() == null) tooltipView.addView(tooltipContainer.getView());
    }

    @Override
    public void clearTouch() {
        resetPoint();
        refreshAllSeries();
    }

    @Override
    public void onTouchDown(PointF point, boolean isPrimary) {
        touchPoint.set(point);
        onTouchMove(point, isPrimary);
    }

    @Override
    public void attachSurface(ServiceLookup serviceLookup) {
        super.attachSurface(serviceLookup);
        final Context context = themeProvider.getContext();
        final ViewContainer modifierSurface = themeProvider.getModifierSurface();
        tooltipView = createTooltipView(context);
        // themeProvider is set by super.attachSurface, so that call has to run first.
        final Object systemService = context.getSystemService("layout_inflater");
        // The inflated root must implement TooltipContainer; otherwise requireInstance rejects it
        // with the formatted message.
        tooltipContainer = (TooltipContainer) android.support.v4.media.session.CommonHelpers.requireInstance(((LayoutInflater) systemService).inflate(layoutId, null),
                TooltipContainer.class, "Expected instance of %s");
        ((ServiceContainer) serviceLookup).serviceMap.put(TooltipContainer.class, tooltipContainer);
        modifierSurface.addView(tooltipView, tooltipContainerParams);
        // The container uses tooltipParams, which onTouchMove updates in place.
        tooltipContainer.getView().setLayoutParams(tooltipParams);
    }

    @Override
    public void onTouchUp(PointF point, boolean isPrimary) {
        touchPoint.set(point);
        // Hides all rows but keeps the point.
        refreshAllSeries();
    }

    @Override
    public void detachSurface() {
        // Removal needs tooltipView and tooltipContainer, so they are nulled only after
        // super.detachSurface, whose clearTouch also uses them. chart is read here, before super
        // clears it.
        refreshTooltip();
        modifiers.serviceMap.remove(TooltipContainer.class);
        this.chart.getModifierSurface().detachView(tooltipView);
        super.detachSurface();
        tooltipView = null;
        tooltipContainer = null;
    }

    public TooltipLayouter createTooltipView(Context context) {
        return new TooltipLayouter(context);
    }

    public final void refreshTooltip() {
        // Does nothing when not attached.
        if (tooltipView == null || tooltipContainer == null) return;
        tooltipView.removeView(tooltipContainer.getView());
        tooltipView.postInvalidate();
    }

    public final void refreshAllSeries() {
        final Iterator it = seriesCollection.iterator();
        while (it.hasNext()) {
            ((ModifierRenderer) it.next()).clear();
        }
        refreshTooltip();
    }

    /**
     * Updates tooltips with the new position
     *
     * @param offsetX touch x-coordinate
     * @param offsetY touch y-coordinate
     */
    public void updateTooltip(final float offsetX, final float offsetY) {
        applyToSeries(new AxisPositionAction(this, offsetX, offsetY));
    }
}
