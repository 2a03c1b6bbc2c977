/*
 * Shared base for a chart axis that acts both as a chart modifier and as the ChartHost its helpers
 * query. The constructor creates observable settings that report changes to redrawHandler, links
 * the axis to its ChartLayoutView, and installs five helpers (label layout, tick pass, decorator,
 * renderer, listener) by detaching the old value, attaching the new one and invalidating. Two
 * volatile flags drive each frame: invalidateSurface sets both, reset consumes needsLayout and
 * sets needsRedraw, and onUpdate consumes needsRedraw. doLayoutPass fills the layout info under a
 * write lock and rebuilds the coordinate calculator and layout manager from the current range.
 */
package app.chart;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import app.binding.ObservableBoolean;
import app.binding.ObservableInt;
import app.binding.ObservableRef;
import app.binding.Refreshable;
import app.binding.SurfaceLease;
import app.binding.TouchTarget;
import app.chart.collections.SeriesGroup;
import metrics.MeasuredSize;
import app.chart.surface.RenderableSeriesArea2;
import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;
import app.chart.services.ListenerGroups;
import app.chart.services.ReportBuffer;
import app.chart.surface.ChartSurface;
import app.chart6.TickCalculator;
import common.ClientContext;
import app.display.ReadWriteGuard;
import app.display.ReentrantRwGuard;
import app.dispatch.LayoutManager;
import app.axis.ValueAxis;
import app.series.ConverterRegistry;
import app.series.Series;
import app.service.ServiceLookup;
import app.convert.ChineseConverter;
import chart.ClipMode;
import chart.RangeMode;
import chart.axis.RangeModifierBase;
import chart.theme.ChartTheme;
import chart.theme.ThemeManager;

import java.util.Map;
import java.util.Objects;

public abstract class AxisBase extends ChartModifierBase implements ChartHost
{
    /**
     * One shared instance is the starting value of labelProvider, and getLabelProvider returns it
     * until the observable is given another value.
     */
    public static final LabelPadding DEFAULT_PADDING = new LabelPadding(17, 5, 0, 5, 0);
    /**
     * Must also be a ChartLayoutView, because the constructor and layout cast it; its view is the
     * one added to and removed from the chart surface.
     */
    public final LabelMeasurable surface;
    /**
     * Holds a View visibility constant: GONE skips label layout and rendering in reset and
     * onUpdate, and drawTo draws only when it is VISIBLE.
     */
    public int visibility;
    /**
     * Orientation 0 means horizontal, as isHorizontal reports; any other value is treated as
     * vertical.
     */
    public int orientation;
    /**
     * Read by isInverted2, copied into the layout info's isLockedFlag, and combined with
     * orientation in isVerticalAxis.
     */
    public boolean reversed;
    /**
     * Rebuilt on every doLayoutPass and returned by getRenderInfo; it stays null until the first
     * pass.
     */
    public ValueAxis coordinates;
    /**
     * Wraps the current calculator; applyZoom and setVisibleRange require it, so doLayoutPass must
     * have run before they are called.
     */
    public LayoutManager layoutManager;
    /**
     * Range calculator installed through setAxisLayout; getStartValue, withInverted,
     * resolveSurface and invalidateLabels read it directly, so it must be set before those are
     * used.
     */
    public RangeModifierBase axisLayout;
    /**
     * Getters expose these observables under other names: isAttached2 returns autoRangeMin,
     * isLabelsInside returns autoRangeMax, getSeriesContext returns autoTicks, getAlignment
     * returns autoFormat and isAnimating returns autoRange.
     */
    public final ObservableBoolean autoRangeMin;
    public final ObservableBoolean autoRangeMax;
    public final ObservableRef labelProvider;
    public final ObservableRef autoTicks;
    public final ObservableRef autoFormat;
    public final ObservableInt gravity;
    public final ObservableBoolean autoRange;
    /**
     * Reused for every pass: offsetX receives the axis length in pixels and offsetY the offset
     * from the series area, which getSpacing returns.
     */
    public final ViewState axisLayoutInfo;
    /**
     * Its write lock wraps updateAxisInfo in doLayoutPass; the same guard is handed out by
     * getTextMeasurer.
     */
    public final ReadWriteGuard textCache;
    /**
     * Margins that the renderer fills during reset; they are cleared while the axis is GONE, and
     * getPadding2 returns them.
     */
    public final MarginState labelBuffer;
    /**
     * Last bounds passed to layout; its width and height serve as the axis length when it is not
     * empty.
     */
    public final Rect layoutRect;
    public TickLayoutHost labelFormatter;
    public LabelDrawerHost ticks;
    public ChartDecorator gridlines;
    public TickMarkable renderer;
    public ClientContext listener;
    /**
     * Visible range change listener of the chart view that owns this axis (its target is the view);
     * AxisRangeListener calls it after each accepted range change.
     */
    public ClientContext invalidationCallback;
    public ChartSurface chartSurface;
    /**
     * Both flags are volatile and only set through invalidateSurface; reset clears needsLayout and
     * onUpdate clears needsRedraw.
     */
    public volatile boolean needsRedraw;
    public volatile boolean needsLayout;
    public String axisId = "DefaultAxisId";
    public int tickCount = 5;

    /**
     * surface is checked for null and then cast to ChartLayoutView, so any other LabelMeasurable
     * fails here; after construction both dirty flags are set by the helper swaps.
     */
    public AxisBase(Series defaultSurface, LabelMeasurable surface)
    {
        super(defaultSurface);
        // Initial values: both auto-range bounds on, default padding, automatic placement and
        // orientation, and gravity 17, which equals Android's Gravity.CENTER.
        autoRangeMin = new ObservableBoolean(redrawHandler, true);
        autoRangeMax = new ObservableBoolean(redrawHandler, true);
        labelProvider = new ObservableRef(redrawHandler, DEFAULT_PADDING);
        autoTicks = new ObservableRef(redrawHandler, LabelPlacement.Auto);
        autoFormat = new ObservableRef(redrawHandler, LabelOrientation.Auto);
        gravity = new ObservableInt(redrawHandler, 17);
        // setEnabled writes this observable, so enabling or disabling the axis reaches the three
        // inherited properties only through this listener.
        autoRange = new ObservableBoolean((oldState, newState) -> {
            // Pan, enabled and interactive follow the autoRange value.
            panEnabledProperty.setValueIfEnabled(newState);
            enabledProperty.setValueIfEnabled(newState);
            interactiveProperty.setValueIfEnabled(newState);
        });
        axisLayoutInfo = new ViewState();
        textCache = new ReentrantRwGuard();
        labelBuffer = new MarginState();
        layoutRect = new Rect();
        // Registers the axis in its own service map under ChartHost, so helpers attached through
        // attachServices can find it.
        services.serviceMap.put(ChartHost.class, this);
        android.support.v4.media.session.CommonHelpers.checkNotNull(surface, "axisModifierSurface");
        this.surface = surface;
        ChartLayoutView layoutView = (ChartLayoutView) surface;
        // The back-reference lets the layout view reach this axis; with child clipping off,
        // content can draw outside the view's bounds.
        layoutView.host = this;
        layoutView.setClipChildren(false);
        // The listener fires only on later changes, so the starting autoRange value is pushed into
        // the three properties by hand.
        boolean autoRangeEnabled = autoRange.value;
        panEnabledProperty.setValueIfEnabled(autoRangeEnabled);
        enabledProperty.setValueIfEnabled(autoRangeEnabled);
        interactiveProperty.setValueIfEnabled(autoRangeEnabled);
        // Each helper swap below detaches the previous value, attaches the new one and invalidates
        // with true; setAxisLayout repeats the same steps.
        LabelAlignmentLayout newFormatter = new LabelAlignmentLayout();
        TickLayoutHost oldFormatter = labelFormatter;
        if (oldFormatter != newFormatter)
        {
            ChartModifierBase.detachServices(this, oldFormatter);
            labelFormatter = newFormatter;
            ChartModifierBase.attachServices(this, newFormatter);
            invalidateSurface(true);
        }
        SeriesRenderPass newTicks = new SeriesRenderPass();
        LabelDrawerHost oldTicks = ticks;
        if (oldTicks != newTicks)
        {
            ChartModifierBase.detachServices(this, oldTicks);
            ticks = newTicks;
            ChartModifierBase.attachServices(this, newTicks);
            invalidateSurface(true);
        }
        ChartDecorator newGridlines = new ChartDecorator();
        ChartDecorator oldGridlines = gridlines;
        if (oldGridlines != newGridlines)
        {
            ChartModifierBase.detachServices(this, oldGridlines);
            gridlines = newGridlines;
            ChartModifierBase.attachServices(this, newGridlines);
            invalidateSurface(true);
        }
        com.scichart.charting.visuals.axes.a_2 newRenderer = new com.scichart.charting.visuals.axes.a_2();
        TickMarkable oldRenderer = renderer;
        if (oldRenderer != newRenderer)
        {
            ChartModifierBase.detachServices(this, oldRenderer);
            renderer = newRenderer;
            ChartModifierBase.attachServices(this, newRenderer);
            invalidateSurface(true);
        }
        // The listener made here is what getInvalidationHandler returns and what attachSurface and
        // detachSurface attach and detach.
        ClientContext newListener = new ClientContext(16);
        ClientContext oldListener = listener;
        if (oldListener != newListener)
        {
            ChartModifierBase.detachServices(this, oldListener);
            listener = newListener;
            ChartModifierBase.attachServices(this, newListener);
            invalidateSurface(true);
        }
    }

    @Override
    public final void doLayoutPass()
    {
        textCache.lockWrite();
        try
        {
            updateAxisInfo(axisLayoutInfo);
        }
        finally
        {
            textCache.unlockWrite();
        }
        Series range = defaultSurface;
        ValueAxis calculator = coordinates = createCalculator(axisLayoutInfo, range.getYRangeSpan(), range.getXRangeSpan());
        layoutManager = new AxisInteractivityHelper(calculator);
    }

    @Override
    public void invalidateSurface(boolean invalidate)
    {
        needsRedraw |= invalidate;
        needsLayout = invalidate | needsLayout;
        if (SurfaceLease.isInUse(this))
        {
            return;
        }
        Refreshable surf = chartSurface;
        if (surf != null)
        {
            surf.refresh();
        }
    }

    @Override
    public void attachSurface(ServiceLookup services)
    {
        this.services.attachSurface(services);
        ChartModifierBase.attachServices(this, zoomAnimation);
        ChartModifierBase.attachServices(this, style);
        ChartModifierBase.attachServices(this, behavior);
        ChartModifierBase.attachServices(this, annotationLayer);
        ChartSurface newChartSurface = (ChartSurface) services.getService(ChartSurface.class);
        chartSurface = newChartSurface;
        newChartSurface.addAxis(surface);
        ChartTheme theme = ThemeManager.getTheme(chartSurface.getTheme());
        if (theme != null)
        {
            applyTheme(theme);
        }
        ChartModifierBase.attachServices(this, axisLayout);
        ChartModifierBase.attachServices(this, listener);
        ChartModifierBase.attachServices(this, labelFormatter);
        ChartModifierBase.attachServices(this, gridlines);
        ChartModifierBase.attachServices(this, ticks);
        ChartModifierBase.attachServices(this, renderer);
    }

    @Override
    public void attachListener(ReportBuffer invalidateOptions)
    {
        // The report buffer is not used; the call only notifies behavior that the session changed.
        behavior.onSessionChanged();
    }

    @Override
    public void onStop()
    {
        ((LabelAlignmentLayout) labelFormatter).release();
        gridlines.contentLayout.release();
        Objects.requireNonNull(ticks);
        invalidateSurface(true);
    }

    @Override
    public final void reset()
    {
        if (needsLayout)
        {
            try
            {
                ((TickCalculator) style).onSessionChanged();
                annotationLayer.onSessionChanged();
            }
            finally
            {
                needsLayout = false;
            }
            if (visibility != View.GONE)
            {
                try
                {
                    ((com.scichart.charting.visuals.axes.a_2) renderer).a(labelFormatter, gridlines, labelBuffer);
                }
                finally
                {
                    needsRedraw = true;
                }
            }
            else
            {
                labelBuffer.clear();
            }
        }
    }

    @Override
    public final void onUpdate(RendererFactory factory, ReportBuffer invalidateOptions)
    {
        if (needsRedraw)
        {
            try
            {
                if (visibility != View.GONE)
                {
                    ((com.scichart.charting.visuals.axes.a_2) this.renderer).n(factory, labelFormatter, gridlines);
                }
                MeasuredSize renderMode = invalidateOptions.renderMode;
                ((SeriesRenderPass) ticks).computeValues(factory, renderMode.width, renderMode.height);
            }
            finally
            {
                needsRedraw = false;
            }
        }
    }

    @Override
    public void detachSurface()
    {
        ChartModifierBase.detachServices(this, axisLayout);
        ChartModifierBase.detachServices(this, listener);
        ChartModifierBase.detachServices(this, labelFormatter);
        ChartModifierBase.detachServices(this, gridlines);
        ChartModifierBase.detachServices(this, ticks);
        ChartModifierBase.detachServices(this, renderer);
        chartSurface.removeAxis(surface);
        chartSurface = null;
        ChartModifierBase.detachServices(this, zoomAnimation);
        ChartModifierBase.detachServices(this, style);
        ChartModifierBase.detachServices(this, behavior);
        ChartModifierBase.detachServices(this, annotationLayer);
        services.detachSurface();
    }

    @Override
    public void layout(int left, int top, int right, int bottom)
    {
        Rect layoutRect = this.layoutRect;
        if (layoutRect.left == left && layoutRect.top == top && layoutRect.right == right && layoutRect.bottom == bottom)
        {
            return;
        }
        int oldWidth = layoutRect.width();
        int oldHeight = layoutRect.height();
        layoutRect.set(left, top, right, bottom);
        ChartLayoutView view = (ChartLayoutView) surface;
        Rect bounds = view.layoutBounds;
        bounds.set(left, top, right, bottom);
        view.post(view.requestLayoutRunnable);
        int newWidth = layoutRect.width();
        int newHeight = layoutRect.height();
        doLayoutPass();
        invalidateSurface(true);
    }

    @Override
    public final void drawSeries(Canvas2 canvas, RendererFactory factory, ListenerGroups animator)
    {
        if (!SurfaceLease.isInUse(this))
        {
            ((SeriesRenderPass) ticks).drawSeries(canvas, factory, animator);
        }
    }

    @Override
    public final void drawTo(Canvas2 canvas, RendererFactory factory)
    {
        if (!SurfaceLease.isInUse(this) && visibility == View.VISIBLE)
        {
            ((LabelAlignmentLayout) labelFormatter).drawTo(canvas, factory);
            gridlines.contentLayout.drawTo(canvas, factory);
        }
    }

    @Override
    public CursorLabelInfo getCursorLabelInfo(Comparable cursorPosition)
    {
        CursorLabelInfo info = new CursorLabelInfo(this);
        info.setCursorValue(cursorPosition);
        return info;
    }

    public ValueAxis createCalculator(ViewState layoutInfo, double min, double max)
    {
        return com.scichart.charting.numerics.coordinateCalculators.b_2.a(layoutInfo, min, max);
    }

    public void updateAxisInfo(ViewState layoutInfo)
    {
        // isVisibleFlag takes the inherited autoRangeEnabled value, isLockedFlag the reversed
        // setting and isDirtyFlag whether the axis is horizontal, which NumericAxis passes to its
        // calculator.
        layoutInfo.isVisibleFlag = autoRangeEnabled.value;
        layoutInfo.isLockedFlag = reversed;
        layoutInfo.isDirtyFlag = isHorizontal();
        boolean horizontal = isHorizontal();
        int size;
        if (horizontal)
        {
            size = getLayoutWidth();
        }
        else
        {
            size = getLayoutHeight();
        }
        // before the first layout, fall back to the size of the series area
        if (size == 0)
        {
            ChartSurface chartSurface = this.chartSurface;
            if (chartSurface != null)
            {
                RenderableSeriesArea2 area = chartSurface.getRenderableSeriesArea();
                if (area != null)
                {
                    size = horizontal ? area.getLayoutWidth() : area.getLayoutHeight();
                }
            }
        }
        // The length can still be 0 when no layout has happened and no series area is available.
        layoutInfo.offsetX = size;
        RenderableSeriesArea2 renderableSeriesArea;
        int offset;
        // When attached to a parent, the offset is the axis start minus the series area start
        // along the axis: a horizontal axis at left 120 over an area at left 100 gives 20. Without
        // a parent or an area it is 0.
        if (services.hasParent && (renderableSeriesArea = this.chartSurface.getRenderableSeriesArea()) != null)
        {
            Rect areaRect = renderableSeriesArea.getLayoutRect();
            Rect rect = layoutRect;
            int start;
            int areaStart;
            if (isHorizontal())
            {
                start = rect.left;
                areaStart = areaRect.left;
            }
            else
            {
                start = rect.top;
                areaStart = areaRect.top;
            }
            offset = start - areaStart;
        }
        else
        {
            offset = 0;
        }
        layoutInfo.offsetY = offset;
    }

    @Override
    public final Context getContext()
    {
        return surface.getView().getContext();
    }

    @Override
    public final Rect getLayoutRect()
    {
        return layoutRect;
    }

    @Override
    public final View getView()
    {
        return surface.getView();
    }

    @Override
    public final boolean intersectsRect(RectF bounds, TouchTarget transform)
    {
        View view = surface.getView();
        Objects.requireNonNull(view);
        android.support.v4.media.SharedHelpers.getBoundsRelativeTo(view, transform, bounds);
        return true;
    }

    @Override
    public final boolean intersectsPoint(PointF point, TouchTarget target)
    {
        android.support.v4.media.SharedHelpers.translatePoint(surface.getView(), point, target.getView());
        return true;
    }

    @Override
    public final int getOrientation()
    {
        return orientation;
    }

    @Override
    public final boolean hitTest(float x, float y)
    {
        View view = surface.getView();
        Objects.requireNonNull(view);
        return android.support.v4.media.SharedHelpers.isPointInView(view, x, y);
    }

    @Override
    public final Series getStartValue()
    {
        RangeModifierBase axisLayout = this.axisLayout;
        ChartSurface surface = axisLayout.surface;
        Series baseRange = null;
        if (surface != null)
        {
            if (!ChineseConverter.isEmpty(surface.getRenderableSeries()))
            {
                if (axisLayout.rangeInvalid)
                {
                    try
                    {
                        boolean inverted = axisLayout.xAxisInfo.isInverted2();
                        SeriesGroup series = axisLayout.surface.getRenderableSeries();
                        if (inverted)
                        {
                            axisLayout.updateXRange(series);
                        }
                        else
                        {
                            axisLayout.updateYRange(series);
                        }
                    }
                    finally
                    {
                        axisLayout.rangeInvalid = false;
                    }
                }
                baseRange = axisLayout.baseRange;
            }
        }
        return baseRange;
    }

    @Override
    public final Series getCenterValue()
    {
        return withInverted(false);
    }

    @Override
    public final LabelPlacement getSeriesContext()
    {
        return (LabelPlacement) autoTicks.value;
    }

    @Override
    public final ValueAxis getTransformed(Series range)
    {
        android.support.v4.media.session.CommonHelpers.checkArgument(isValidRange(range), "VisibleRange is not valid for this axis");
        return createCalculator(axisLayoutInfo, range.getYRangeSpan(), range.getXRangeSpan());
    }

    @Override
    public final ValueAxis getRenderInfo()
    {
        return coordinates;
    }

    public final void setAxisLayout(RangeModifierBase range)
    {
        RangeModifierBase oldRange = axisLayout;
        if (oldRange != range)
        {
            ChartModifierBase.detachServices(this, oldRange);
            axisLayout = range;
            ChartModifierBase.attachServices(this, range);
            invalidateSurface(true);
        }
    }

    @Override
    public final void setInverted(boolean reversed)
    {
        this.reversed = reversed;
        ((com.scichart.charting.visuals.axes.a_2) renderer).h();
        ((LabelAlignmentLayout) labelFormatter).refreshLayout();
        gridlines.refreshLayout();
        doLayoutPass();
        invalidateSurface(true);
    }

    @Override
    public final void setOrientation(int orientation)
    {
        if (this.orientation == orientation)
        {
            return;
        }
        this.orientation = orientation;
        ((com.scichart.charting.visuals.axes.a_2) renderer).h();
        ((LabelAlignmentLayout) labelFormatter).refreshLayout();
        gridlines.refreshLayout();
        doLayoutPass();
        invalidateSurface(true);
    }

    @Override
    public final void setVisibility(int visibility)
    {
        if (this.visibility == visibility)
        {
            return;
        }
        this.visibility = visibility;
        surface.getView().setVisibility(visibility);
    }

    public final void applyZoom(float scale, ClipMode clipMode, RangeMode rangeMode, long duration)
    {
        LayoutManager layoutManager = this.layoutManager;
        Series coordinateRange = ConverterRegistry.cloneOf(defaultSurface);
        layoutManager.applyScale(coordinateRange, scale);
        ClipMode none = ClipMode.None;
        if (clipMode != none)
        {
            // Reference choice by rangeMode ordinal: 1 gives getStartValue, 2 gives
            // currentSurface, and any other ordinal gives getCenterValue.
            int ordinal = rangeMode.ordinal();
            Series referenceValue = ordinal != 1 ? ordinal != 2 ? getCenterValue() : currentSurface : getStartValue();
            if (clipMode != none)
            {
                Series pivotRange = ConverterRegistry.cloneOf(coordinateRange);
                pivotRange.appendTo(referenceValue);
                int yMaxChanged;
                // pivotRange is the scaled range combined with the reference; each flag records
                // whether that moved the max or the min bound.
                if (pivotRange.getYMax().compareTo(coordinateRange.getYMax()) != 0)
                {
                    yMaxChanged = 1;
                }
                else
                {
                    yMaxChanged = 0;
                }
                int yMinChanged;
                if (pivotRange.getYMin().compareTo(coordinateRange.getYMin()) != 0)
                {
                    yMinChanged = 1;
                }
                else
                {
                    yMinChanged = 0;
                }
                double rangeValue;
                double pivotValue;
                // If the min moved, the X spans are compared, otherwise the Y spans; for example,
                // X spans of 10 and 8 give a delta of 2.
                if (yMinChanged != 0)
                {
                    rangeValue = coordinateRange.getXRangeSpan();
                    pivotValue = pivotRange.getXRangeSpan();
                }
                else
                {
                    rangeValue = coordinateRange.getYRangeSpan();
                    pivotValue = pivotRange.getYRangeSpan();
                }
                double delta = rangeValue - pivotValue;
                // shift the zoomed range back by the amount clipping moved it
                coordinateRange.interpolateInto(coordinateRange.getYRangeSpan() - delta, coordinateRange.getXRangeSpan() - delta, referenceValue);
                // Clip ordinal 1 always appends the pivot; 2 appends it only if the max did not
                // move, 3 only if the min did not move, and 4 only if both moved; every other
                // ordinal leaves the shifted range as it is.
                int clipOrdinal = clipMode.ordinal();
                if (clipOrdinal == 1
                        || (clipOrdinal != 2 ? clipOrdinal != 3 ? clipOrdinal == 4 && yMaxChanged != 0 && yMinChanged != 0 : yMinChanged == 0 : yMaxChanged == 0))
                {
                    coordinateRange.appendSeries(pivotRange);
                }
            }
        }
        // The range is applied immediately and also passed to setRangeLimit with the requested
        // duration.
        applyRange(coordinateRange);
        setRangeLimit(coordinateRange, duration);
    }

    @Override
    public CharSequence getCursorLabel(Comparable cursorPosition)
    {
        return annotationLayer.formatValue(cursorPosition);
    }

    @Override
    public final MarginState getPadding2()
    {
        return labelBuffer;
    }

    @Override
    public final LabelMeasurable getLayoutProvider()
    {
        return surface;
    }

    @Override
    public ClientContext getInvalidationHandler()
    {
        return listener;
    }

    @Override
    public final LayoutManager getLayoutManager()
    {
        return layoutManager;
    }

    @Override
    public final ReadWriteGuard getTextMeasurer()
    {
        return textCache;
    }

    @Override
    public final int getSpacing()
    {
        return axisLayoutInfo.offsetY;
    }

    @Override
    public final int getVisibility()
    {
        return visibility;
    }

    @Override
    public final int getMargin()
    {
        return tickCount;
    }

    @Override
    public final boolean isLabelsInside()
    {
        return autoRangeMax.value;
    }

    @Override
    public final boolean isInverted2()
    {
        return reversed;
    }

    @Override
    public final boolean isFlipped()
    {
        return false;
    }

    @Override
    public final boolean isVerticalAxis()
    {
        return isHorizontal() != reversed;
    }

    @Override
    public final boolean isHorizontal()
    {
        return orientation == 0;
    }

    @Override
    public final boolean isAnimating()
    {
        return autoRange.value;
    }

    @Override
    public final boolean isAttached2()
    {
        return autoRangeMin.value;
    }

    @Override
    public final String getLabelText()
    {
        return axisId;
    }

    @Override
    public final int getLayoutWidth()
    {
        return layoutRect.width();
    }

    @Override
    public final int getLayoutHeight()
    {
        return layoutRect.height();
    }

    @Override
    public final LabelPadding getLabelProvider()
    {
        return (LabelPadding) labelProvider.value;
    }

    @Override
    public final LabelOrientation getAlignment()
    {
        return (LabelOrientation) autoFormat.value;
    }

    @Override
    public final int getLeftPadding()
    {
        return 0;
    }

    @Override
    public final int getRightPadding()
    {
        return 0;
    }

    @Override
    public final int getTopPadding()
    {
        return 0;
    }

    @Override
    public final int getBottomPadding()
    {
        return 0;
    }

    @Override
    public final int getGravity()
    {
        return gravity.value;
    }

    @Override
    public final void zoomTo(float scale, ClipMode clipMode)
    {
        applyZoom(scale, clipMode, RangeMode.MaximumRange, 0L);
    }

    @Override
    public final void zoomAround(float scale, ClipMode clipMode, RangeMode rangeMode)
    {
        // The rangeMode argument selects the reference range used for clipping.
        applyZoom(scale, clipMode, rangeMode, 0L);
    }

    @Override
    public final void setVisibleRange(double min, double max)
    {
        LayoutManager layoutManager = this.layoutManager;
        Series range = ConverterRegistry.cloneOf(defaultSurface);
        Objects.requireNonNull(layoutManager);
        range.setXRange(min, max);
        applyRange(range);
        setRangeLimit(range, 0L);
    }

    @Override
    public void invalidateLabels()
    {
        RangeModifierBase axisLayout = this.axisLayout;
        axisLayout.rangeInvalid = true;
        axisLayout.initialized = true;
    }

    @Override
    public final void setEnabled(boolean enabled)
    {
        autoRange.setValue(enabled);
    }

    @Override
    public final Series withInverted(boolean force)
    {
        RangeModifierBase axisLayout = this.axisLayout;
        if (axisLayout.initialized || force)
        {
            try
            {
                axisLayout.updateRange(force);
            }
            finally
            {
                axisLayout.initialized = false;
            }
        }
        Series outputRange = axisLayout.outputRange;
        applyRange(outputRange);
        return outputRange;
    }

    @Override
    public final Series resolveSurface(Map context)
    {
        Series limit = axisLayout.computeYRange(context);
        applyRange(limit);
        return limit;
    }

    @Override
    public CharSequence formatValue(Comparable cursorPosition)
    {
        return annotationLayer.formatLabel(cursorPosition);
    }
}
