/*
 * Base for modifiers that hold a transformed series collection, decide which series qualify and
 * which hit results should render, and build a tooltip renderer for a series on demand through
 * create.
 */
package app.chart5;

import android.content.Context;

import androidx.lifecycle.SeriesInfoProvider;

import app.callbacks.ItemFactory;
import chart.hittest.HitTestInfo;
import chart.hittest.SeriesInfoBase;
import observable.ViewCollection;
import app.chart4.ChartSurface;
import app.modifiers.SeriesScope;

public abstract class SeriesRenderer extends BaseModifier implements ItemFactory {
    public boolean isDirty;
    public ViewCollection transformation;
    public SeriesScope visibilityFilter = SeriesScope.AllVisibleSeries;

    public abstract void onTransformationChanged();

    /**
     * The same reference returns without calling onTransformationChanged, so setting the current
     * collection again triggers no rebind.
     */
    public final void setTransformation(final ViewCollection data) {
        if (transformation == data)
            return;

        transformation = data;
        onTransformationChanged();
    }

    /**
     * Strict base rule: the result must not be cleared, must be a hit, and must carry a label.
     */
    public boolean shouldRender(final HitTestInfo info) {
        return !info.cleared && info.isHit && info.hasLabel;
    }

    /**
     * Null series and series without a data series fail; otherwise AllSeries accepts any,
     * AllVisibleSeries needs visible, SelectedSeries needs enabled and UnselectedSeries needs not
     * enabled.
     */
    public boolean passesSelectionFilter(final ChartSurface renderableSeries) {
        return renderableSeries != null && (visibilityFilter == SeriesScope.AllSeries
                || (renderableSeries.isVisible() && visibilityFilter == SeriesScope.AllVisibleSeries)
                || (renderableSeries.isEnabled() && visibilityFilter == SeriesScope.SelectedSeries)
                || (!renderableSeries.isEnabled() && visibilityFilter == SeriesScope.UnselectedSeries))
                && renderableSeries.hasDataSeries();
    }

    /**
     * Casts the item to ChartSurface and asks its SeriesInfoProvider for a fresh series info and a
     * tooltip renderer, passing the attached series' context and this modifier's type.
     */
    @Override
    public Object create(final Object series) {
        final SeriesInfoProvider services = ((ChartSurface) series).getSeriesInfoProvider();
        final Class modifierType = type;
        final Context context = services.attachedSeries.getContext();
        final SeriesInfoBase seriesInfo = services.createSeriesInfo();
        return services.getTooltipRenderer(context, seriesInfo, modifierType);
    }

    public SeriesRenderer(final Class<? extends SeriesRenderer> type) {
        super(type);
    }
}
