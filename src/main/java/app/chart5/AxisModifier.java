/*
 * Keeps cursor label views for an X and a Y axis group and moves, fills or hides them as the
 * host's touch point changes. Each axis group is the source of a mapped collection built with this
 * instance as its item factory, so create builds an AxisTooltipView for each item. Touch down and
 * move feed updateSelection, which runs updateAxisAt for each label: it maps the point onto the
 * axis, hides the label when it falls outside the axis extent, or else sets the data value and
 * places the label through the shared LabelLayouter. Touch up and clearTouch hide every label
 * through updatePositions.
 */
package app.chart5;

import android.content.Context;
import android.graphics.PointF;

import app.axis.ValueAxis;
import app.callbacks.ItemFactory;
import app.chart.AxisLabelProvider;
import app.chart.AxisTooltipView;
import app.chart.ChartHost;
import app.chart.CursorLabelInfo;
import app.collections.MappedCollection;
import observable.ViewCollection;
import app.modifiers.PaintedModifier;
import app.modifiers.XAxisModifier;
import chart.theme.ChartTheme;
import chart.theme.ThemeManager;

import java.util.Iterator;

/**
 * Shows the cursor value labels on the axes at the touch position.
 * Labels outside of the axis range are hidden.
 */
public class AxisModifier extends BaseModifier implements ItemFactory {
    /**
     * Labels for the X axis group; the collection is re-sourced whenever setXAxisGroup receives a
     * different group.
     */
    public final MappedCollection xSeries = new MappedCollection(this);
    public final MappedCollection ySeries = new MappedCollection(this);
    /**
     * Scratch point reused by updateAxisAt, so each label update copies the incoming point before
     * the surface works on it.
     */
    public final PointF tempPoint = new PointF();
    /**
     * State to apply to axis label provider
     */
    public final LabelLayouter labelState = new LabelLayouter(null);
    /**
     * Group of the axes
     */
    public ViewCollection xAxisGroup;
    public ViewCollection yAxisGroup;

    public AxisModifier(Class cls) {
        super(cls);
    }

    @Override
    public void onTouchMove(final PointF point, boolean isPrimary) {
        this.touchPoint.set(point);
        updateSelection(point, isPrimary);
    }

    /**
     * Assumes the provider is an AxisTooltipView, which holds for labels built by create; any
     * other provider type fails the cast.
     */
    public void applyStyle(final ChartTheme chartTheme, final AxisLabelProvider axisLabelProvider) {
        ((AxisTooltipView) axisLabelProvider).applyTheme(chartTheme);
    }

    public final void setXAxisGroup(final ViewCollection xAxisGroup) {
        // Identity check: passing the same group again leaves the collection untouched.
        if (this.xAxisGroup != xAxisGroup) {
            this.xAxisGroup = xAxisGroup;
            xSeries.setSource(xAxisGroup);
        }
    }

    public final void setYAxisGroup(final ViewCollection yAxisGroup) {
        if (this.yAxisGroup != yAxisGroup) {
            this.yAxisGroup = yAxisGroup;
            ySeries.setSource(yAxisGroup);
        }
    }

    @Override
    public void applyTheme(final ChartTheme chartTheme) {
        final Iterator it = this.xSeries.iterator();
        while (it.hasNext()) {
            ((AxisLabelProvider) it.next()).applyTheme(chartTheme);
        }
        final Iterator it2 = this.ySeries.iterator();
        while (it2.hasNext()) {
            ((AxisLabelProvider) it2.next()).applyTheme(chartTheme);
        }
    }

    /**
     * Detaches every X and Y label from its axis layout, hiding them all; the stored touch point
     * is not changed here.
     */
    public final void updatePositions() {
        final Iterator it = this.xSeries.iterator();
        while (it.hasNext()) {
            final AxisLabelProvider next = (AxisLabelProvider) it.next();
            next.detachFrom(next.getAxis().getLayoutProvider());
        }
        final Iterator it2 = this.ySeries.iterator();
        while (it2.hasNext()) {
            final AxisLabelProvider next2 = (AxisLabelProvider) it2.next();
            next2.detachFrom(next2.getAxis().getLayoutProvider());
        }
    }

    public final void updateSelection(final PointF point, boolean isPrimary) {
        // Nothing updates until the modifier is attached and visible. X labels follow any pointer,
        // while Y labels follow only the primary one.
        if (modifiers.hasParent && visible) {
            final Iterator it = xSeries.iterator();
            while (it.hasNext()) {
                updateAxisAt((AxisLabelProvider) it.next(), point);
            }
            if (isPrimary) {
                final Iterator it2 = ySeries.iterator();
                while (it2.hasNext()) {
                    updateAxisAt((AxisLabelProvider) it2.next(), point);
                }
            }
        }
    }

    public final void updateAxisAt(final AxisLabelProvider axisLabelProvider, final PointF point) {
        final ChartHost axis = axisLabelProvider.getAxis();
        // The surface call gets a copy, so the caller's point, often touchPoint itself, keeps its
        // value.
        tempPoint.set(point);
        chart.getModifierSurface().intersectsPoint(tempPoint, axis);
        final ValueAxis valueAxis = axis.getRenderInfo();
        // Takes the coordinate that runs along the axis: x when the axis render info uses the X
        // coordinate, otherwise y.
        final float position = valueAxis.usesXCoordinate() ? tempPoint.x : tempPoint.y;
        float limit;
        if (axis.isHorizontal()) {
            limit = (float) axis.getLayoutWidth();
        } else {
            limit = (float) axis.getLayoutHeight();
        }
        // Accepts positions from 0 to limit inclusive, and NaN fails both tests. Example: with
        // limit 300, position 320 detaches the label and returns, while position 150 goes on to
        // getDataValue(150).
        if (!(position <= limit && position >= 0)) {
            axisLabelProvider.detachFrom(axis.getLayoutProvider());
            return;
        }
        final double cursorValue = valueAxis.getDataValue(position);
        final XAxisModifier aIChartSeries = chart;
        // The cursor label format flag is copied only from a PaintedModifier host; with any other
        // host the label keeps its current flag.
        if (aIChartSeries instanceof PaintedModifier) {
            axisLabelProvider.setShowFormatCursorLabel(((PaintedModifier) aIChartSeries).showFormatCursorLabel);
        }
        axisLabelProvider.setCursorValue(cursorValue);
        axisLabelProvider.attachTo(axisLabelProvider.getAxis().getLayoutProvider());
        // labelState is shared by all labels, so axis and position are set just before it is
        // handed to this label. The finally block clears axis even on failure, so the shared
        // object does not keep the axis.
        try {
            labelState.axis = axis;
            labelState.position = position;
            axisLabelProvider.setCallback(labelState);
        } finally {
            labelState.axis = null;
        }
    }

    @Override
    public Object create(Object source) {
        ChartHost chartHost = (ChartHost) source;
        // The host whose context is used is the target of the item's ClientContext invalidation
        // handler, not the item itself.
        chartHost = (ChartHost) ((common.ClientContext) chartHost.getInvalidationHandler()).target;
        final Context context = chartHost.getContext();
        final AxisTooltipView axisTooltipView = new AxisTooltipView(context,
                new CursorLabelInfo(chartHost));
        // Reads themeProvider, so labels can only be built while the modifier is attached.
        applyStyle(ThemeManager.getTheme(themeProvider.getTheme()), axisTooltipView);
        return axisTooltipView;
    }

    @Override
    public void clearTouch() {
        resetPoint();
        updatePositions();
    }

    @Override
    public void onTouchDown(PointF point, boolean isPrimary) {
        touchPoint.set(point);
        updateSelection(point, isPrimary);
    }

    @Override
    public void onTouchUp(PointF point, boolean isPrimary) {
        touchPoint.set(point);
        // Unlike clearTouch, this keeps the touch point and only hides the labels.
        updatePositions();
    }
}
