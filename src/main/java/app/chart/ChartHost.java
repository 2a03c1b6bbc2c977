/*
 * Contract for the axis host that renderers and layouts read: beyond the interfaces it joins, it
 * exposes paddings, orientation and flip flags, label alignment, value formatting, cursor labels,
 * and zoom and visible-range control.
 */
package app.chart;

import app.binding.ContextProvider;
import app.binding.TouchTarget;
import app.chart.render.PathVisitor;
import app.chart.services.LifecycleListener;
import app.chart.services.ReportBuffer;
import app.chart.services.UpdateListener;
import app.binding.Lifecycle;
import app.dispatch.LayoutManager;
import app.display.ReadWriteGuard;
import layout.LayoutBounds;
import app.series.Series;
import chart.ClipMode;
import chart.RangeMode;

import java.util.Map;

public interface ChartHost extends LabelAxis, PathVisitor,LabelDrawer, TouchTarget, ContextProvider, UpdateListener, LayoutBounds, LifecycleListener {

    MarginState getPadding2();

    void attachListener(ReportBuffer renderState);

    boolean isAnimating();

    CharSequence formatValue(Comparable value);

    CursorLabelInfo getCursorLabelInfo(Comparable value);

    ReadWriteGuard getTextMeasurer();

    LabelMeasurable getLayoutProvider();

    Object getSeriesContext();

    void reset();

    int getTopPadding();

    boolean isHorizontal();

    void zoomTo(float value, ClipMode clipMode);

    /**
     * ChartLayoutView and LabelAlignmentLayout map this through IntEnums.ordinal and handle
     * ordinals 0 to 4.
     */
    int getOrientation();

    /**
     * Consulted for orientation ordinal 4 by ChartLayoutView and LabelAlignmentLayout, and read by
     * CursorLabelInfo.
     */
    boolean isInverted2();

    /**
     * ChartDecorator wraps its label layout in padding when this, getLeftPadding, getRightPadding
     * or getTopPadding is positive.
     */
    int getMargin();

    int getRightPadding();

    Series resolveSurface(Map mappedEvents);

    LabelPadding getLabelProvider();

    int getGravity();

    void setVisibleRange(double start, double end);

    int getSpacing();

    boolean isLabelsInside();

    boolean isFlipped();

    int getLeftPadding();

    boolean isVerticalAxis();

    Lifecycle getInvalidationHandler();

    LayoutManager getLayoutManager();

    void setEnabled(boolean isDisabled);

    int getBottomPadding();

    /**
     * ChartDecorator chooses its label layout from this value's ordinal.
     */
    LabelOrientation getAlignment();

    CharSequence getCursorLabel(Comparable value);

    boolean isAttached2();

    void zoomAround(float value, ClipMode clipMode, RangeMode chartMotionMode);

    void setOrientation(int orientation);

    void setInverted(boolean inverted);
}
