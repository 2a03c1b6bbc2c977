/*
 * Shows a compact two-pane stock chart: a price pane and a volume pane, each on its own chart
 * surface, filled with trade ticks or with open/high/low/close bars and five moving averages,
 * depending on the selected ChartPeriod. The constructor builds every axis, series, modifier and
 * annotation once, and resetChart then chooses which price series the selected period displays.
 * Data comes from three paths. A StockQuote observed through onDataChanged reaches handleField.
 * Trade-log entries keyed by trade number are pulled by loadTicks. Bar lists arrive through
 * setBars, which merges them through loadBars one second later. The tickLogs and bars lists stay
 * index-aligned with the chart data series, and the loading and updating flags drive one shared
 * overlay.
 */
package com.taltelin.mobilecore.tcuicomponent.ucchartmini;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ChartStyleSource;

import chart.annotation.AnnotationSurface;
import chart.annotation.AxisMarkerAnnotation;
import chart.annotation.HorizontalAnnotation;
import chart.annotation.LineView;
import app.chart.LabelVisibility;
import app.chart.ChartHost;
import app.chart.DateAxis;
import app.chart.TextAxis;
import app.chart.AxisBase;
import app.chart4.ChartSurfaceBase;
import builders.PlainBuilder;
import builders.OutlineBuilder;
import builders.SeriesBuilder;
import builders.ColorBuilder;
import chart.ClipMode;
import app.ui.IndexedClickListener;
import app.ui.ValueDisplayLayout;
import app.chart.render.SolidFill;
import app.chart.render.StrokeStyle;
import app.chart.render.TextStyle;
import app.model4.ChartPeriod;
import app.model4.ThemeColor;
import app.model4.AppDataKey;
import app.chart.label.DateTimeLabelFormatter;
import app.util.collect.Holder;
import app.chart2.CandleTooltipFormatter;
import app.chart2.DeferredAction;
import app.chart2.DispatchRunnable;
import app.dispatch.UiTask;
import chart.hittest.ColumnInfo;
import common.ClientContext;
import app.chart2.ChartTooltipFactoryAdapter;
import app.chart2.MovingAverage;
import app.chart2.MultiMovingAverage;
import app.chart2.TimeVolumeSeries;
import app.chart2.TimeTooltipFactory;
import app.chart2.TooltipBinder;
import app.chart2.VolumeSeries;
import app.model2.Bar2;
import app.model2.StockQuote;
import app.model2.Quote2;
import app.modifiers.AxisClipModifier;
import app.modifiers.ZoomPanMode;
import app.modifiers.PaintedModifier;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.series.DoubleRangeSeries;
import app.series.Series;
import app.chart4.FillBandSeries;
import app.chart4.LineRenderableSeries;
import app.ids.ResourceIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import chart.series.MultiArraySeries;
import chart.series.SingleArraySeries;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.renderableSeries.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import android.graphics.Color;

/*
 * Compact chart view that shows intraday ticks or bars together with a volume pane
 * and moving averages.
 */
public class UCChartMiniView extends ValueDisplayLayout implements DataObserver, IndexedClickListener {

    /**
     * Static, so one value is shared by every instance: onInterceptTouchEvent sets it true on a
     * down or move event and false on any other action.
     */
    public static boolean touchActive;

    /**
     * Receives the expand-button click and the period chosen through the selector; it is
     * null-checked before each call.
     */
    public TooltipBinder listener;
    public final MiniChartViews views = new MiniChartViews(0);
    public final ChartStyleSource styleFactory = ChartStyleSource.current;
        /**
         * One range object is handed to both date axes, so the price and volume X axes start from
         * the same 0 to 1 range.
         */
        public Series range;
    /**
     * AppDataKey values to observe on the quote for the current period; updateRequestFields and
     * refresh both synchronize on this list.
     */
    public final ArrayList requestTypes = new ArrayList<>();
    /**
     * Periods offered in the selector, in selector order; onIndexedClick maps a selector index to
     * an entry here, and selectPeriod falls back to the first entry.
     */
    public final ArrayList periods = new ArrayList<>();
    public ChartPeriod period;
    public StockQuote dataContext;
    /**
     * Cancelled, purged and cleared in onDetachedFromWindow.
     */
    public Timer timer;
    /**
     * In tick mode each entry matches the point at the same index in tickSeries and volumeSeries.
     */
    public final ArrayList tickLogs = new ArrayList<>();
    /**
     * Bars in date order, index-aligned with ohlcSeries and volumeSeries; addBar and updateBar
     * rely on that alignment.
     */
    public final ArrayList bars = new ArrayList<>();
    /**
     * The bar for the live trade date, built by handleField from quote fields; loadBars avoids
     * adding a second bar for the same date.
     */
    public Bar2 currentBar;
    /**
     * Trade number of the oldest loaded tick; Integer.MIN_VALUE means nothing is loaded yet, and
     * resetChart restores it.
     */
    public int oldestIndex;
    /**
     * Trade number of the newest loaded tick, with the same Integer.MIN_VALUE sentinel as
     * oldestIndex.
     */
    public int newestIndex;
    /**
     * Counts trade-log change notifications since the last loadTicks run, which only loads when
     * this is above zero.
     */
    public int pendingTicks;
    public boolean loading;
    public boolean updating;
    /**
     * Set while a loadTicks pass is running or its reset is still queued, so that passes do not
     * overlap; selectPeriod and onDetachedFromWindow clear it.
     */
    public boolean historyPending;
    public ChartTooltipFactoryAdapter tooltipController;
    public MultiMovingAverage smaSet;
    public SciChartSurface tickSurface;
    public SciChartSurface volumeSurface;
    public PaintedModifier modifier;
    public AxisClipModifier zoomPanModifier;
    public ChartHost mainXAxis;
    public ChartHost tickYAxis;
    public ChartHost volumeXAxis;
    public ChartHost volumeYAxis;
    public SingleArraySeries tickSeries;
    public LineRenderableSeries tickLogSeries;
    public MultiArraySeries ohlcSeries;
    public FillBandSeries candleSeries;
    public SingleArraySeries volumeSeries;
    public a_2 overlaySeries;
    public AxisMarkerAnnotation titleAnnotation;
    public HorizontalAnnotation lastPriceAnnotation;

    /**
     * Builds the whole chart once. Each block is guarded by a null check, so it creates only the
     * parts that are still missing. resetChart, setupModifiers and updateRequestFields run last
     * because they use the axes, series and average set built above.
     */
    public UCChartMiniView(Context context, AttributeSet set) {
        super(context, set);
        // This boxed zero serves as both the start of the shared X range and the lower bound of
        // the volume Y axis cursor range.
        Double zero = Double.valueOf(0.0);
        range = new DoubleRangeSeries(zero, Double.valueOf(1.0));
        period = ChartPeriod.None;
        dataContext = null;
        timer = null;
        currentBar = null;
        oldestIndex = Integer.MIN_VALUE;
        newestIndex = Integer.MIN_VALUE;
        pendingTicks = 0;
        loading = false;
        updating = false;
        historyPending = false;
        tooltipController = null;
        smaSet = null;
        // Inflating with attachToRoot true makes this view the parent, so the lookups below search
        // the inflated children.
        View view = ((LayoutInflater) context.getSystemService("layout_inflater"))
                .inflate(LayoutRes.uc_chart_mini_view, this, true);
        tickSurface = (SciChartSurface) view.findViewById(ViewIds.surfaceTick);
        volumeSurface = (SciChartSurface) view.findViewById(ViewIds.surfaceVolume);
        views.detailLabel = (TextView) view.findViewById(ViewIds.lbl_Detail);
        views.selectView = (UCTextSelectView) view.findViewById(ViewIds.viewSelect);
        views.expandButton = (CustImageButton) view.findViewById(ViewIds.btn_Expand);
        views.separator = view.findViewById(ViewIds.viewSepH1);
        views.loadingView = (RelativeLayout) view.findViewById(ViewIds.viewLoading);
        views.tickImage = (ImageView) view.findViewById(ViewIds.imgSurfaceTick);
        views.volumeImage = (ImageView) view.findViewById(ViewIds.imgSurfaceVolume);
        // The expand button only forwards setExpanded(this, true) to the listener, if one is set.
        ImageButton expandButton = (CustImageButton) views.expandButton;
        if (expandButton != null) {
            expandButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.setExpanded(this, true);
                }
            });
        }
        // The painted modifier starts inactive; setupModifiers makes it the only modifier on the
        // price surface.
        PaintedModifier paintedModifier = new PaintedModifier();
        paintedModifier.active = false;
        modifier = paintedModifier;
        // The pan modifier is set to Pan mode and clips at the data extents, so panning cannot
        // scroll past the first or last point; setupModifiers does not add it to a surface.
        AxisClipModifier clipModifier = new AxisClipModifier();
        ZoomPanMode pan = ZoomPanMode.Pan;
        if (!Objects.equals(clipModifier.mode, pan)) {
            clipModifier.mode = pan;
        }
        clipModifier.clipMode = ClipMode.ClipAtExtents;
        if (!clipModifier.enabled) {
            clipModifier.enabled = true;
        }
        zoomPanModifier = clipModifier;
        UCTextSelectView selectView = (UCTextSelectView) views.selectView;
        if (selectView != null) {
            // Taps on the period selector arrive in onIndexedClick with the tapped index.
            selectView.callback = this;
        }
        LabelVisibility always = LabelVisibility.Always;
        if (mainXAxis == null) {
            (mainXAxis = new DateAxis(styleFactory.context)).setRange(range);
            // X axes are styled with pan enabled, and Y axes are styled as interactive.
            styleAxis(mainXAxis, true);
            mainXAxis.setRotation(8);
            mainXAxis.setLabelCount(2);
            mainXAxis.setValue(5.0);
            ((AxisBase) mainXAxis).invalidationCallback = new ClientContext(this, 5);
        }
        // Price Y axis: label pattern "0.###" through setPrefix, with labels always shown.
        if (tickYAxis == null) {
            Context axisContext = styleFactory.context;
            TextAxis valueAxis = new TextAxis(axisContext);
            axisContext.getResources().getDisplayMetrics();
            valueAxis.setValue(0.01);
            tickYAxis = valueAxis;
            styleAxis(valueAxis, false);
            tickYAxis.setCursorPosition(new DoubleRangeSeries(Double.valueOf(0.05), Double.valueOf(0.1)));
            tickYAxis.setRotation(6);
            tickYAxis.setLabelCount(2);
            tickYAxis.setLayout(always);
            tickYAxis.setPrefix("0.###");
        }
        if (volumeXAxis == null) {
            (volumeXAxis = new DateAxis(styleFactory.context)).setRange(range);
            styleAxis(volumeXAxis, true);
            volumeXAxis.setRotation(8);
            volumeXAxis.setLabelCount(2);
            volumeXAxis.setValue(5.0);
            // The volume pane keeps its own date axis on the same range for alignment but hides it
            // with GONE, so dates appear only under the price pane.
            volumeXAxis.setVisibility(View.GONE);
        }
        if (volumeYAxis == null) {
            Context axisContext = styleFactory.context;
            TextAxis valueAxis = new TextAxis(axisContext);
            axisContext.getResources().getDisplayMetrics();
            valueAxis.setValue(0.01);
            volumeYAxis = valueAxis;
            styleAxis(valueAxis, false);
            volumeYAxis.setCursorPosition(new DoubleRangeSeries(zero, Double.valueOf(0.1)));
            volumeYAxis.setRotation(3);
            volumeYAxis.setLabelCount(2);
            volumeYAxis.setLayout(always);
            volumeYAxis.setRenderer(new VolumeSeries(this));
        }
        if (tickSeries == null) {
            tickSeries = new SingleArraySeries(Date.class, Double.class);
        }
        if (tickLogSeries == null) {
            // The tick line draws tickSeries with a 1-pixel stroke, and its tooltip comes from a
            // TimeTooltipFactory.
            LineRenderableSeries lineSeries = tickLogSeries = (LineRenderableSeries) ((OutlineBuilder) new OutlineBuilder(styleFactory.displayMetrics).withDataSeries(tickSeries)).target;
            ColorBuilder lineStroke = styleFactory.newStrokeBuilder();
            lineStroke.color = -23296;
            StrokeStyle lineStyle = ((ColorBuilder) lineStroke.setWidth(1.0F)).build();
            lineSeries.fillBrush.setValue(lineStyle);
            tickLogSeries.setSeriesInfoProvider(new TimeTooltipFactory(null));
        }
        if (ohlcSeries == null) {
            ohlcSeries = new MultiArraySeries(Date.class, Double.class);
        }
        // Candles start with the theme's positive colour for up bars and the negative colour for
        // down bars; onSettingsChanged can swap the two later.
        if (candleSeries == null) {
            candleSeries = (FillBandSeries) ((PlainBuilder) new PlainBuilder(styleFactory.displayMetrics).withDataSeries(ohlcSeries)).target;
            tooltipController = new ChartTooltipFactoryAdapter(null);
            int positiveColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_POSITIVE);
            int negativeColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_NEGATIVE);
            com.scichart.charting.visuals.renderableSeries.b_2 ohlcBase = candleSeries;
            ColorBuilder upStroke = styleFactory.newStrokeBuilder();
            upStroke.color = positiveColor;
            StrokeStyle upStyle = ((ColorBuilder) upStroke.setWidth(0.7F)).build();
            ohlcBase.C.setValue(upStyle);
            candleSeries.upperFill.setValue(new SolidFill(positiveColor));
            ColorBuilder downStroke = styleFactory.newStrokeBuilder();
            downStroke.color = negativeColor;
            StrokeStyle downStyle = ((ColorBuilder) downStroke.setWidth(0.7F)).build();
            ohlcBase.D.setValue(downStyle);
            candleSeries.lowerFill.setValue(new SolidFill(negativeColor));
            candleSeries.setSeriesInfoProvider(tooltipController);
        }
        if (volumeSeries == null) {
            volumeSeries = new SingleArraySeries(Date.class, Double.class);
        }
        if (overlaySeries == null) {
            // Volume columns are built over volumeSeries, which in tick mode holds tick volumes
            // and in bar mode holds bar volumes.
            a_2 columnSeries = overlaySeries = (a_2) ((SeriesBuilder) new SeriesBuilder(styleFactory.displayMetrics).withDataSeries(volumeSeries)).target;
            columnSeries.C.setValue(new SolidFill(-8355712));
            ChartSurfaceBase volumeBase = overlaySeries;
            ColorBuilder columnStroke = styleFactory.newStrokeBuilder();
            columnStroke.color = -8355712;
            StrokeStyle columnStyle = ((ColorBuilder) columnStroke.setWidth(0.5F)).build();
            volumeBase.fillBrush.setValue(columnStyle);
        }
        if (smaSet == null) {
            // Five averages over 10, 25, 50, 75 and 100 bars, each drawn with a 0.5 stroke in its
            // own theme colour.
            MultiMovingAverage averages = new MultiMovingAverage(10, 25, 50, 75, 100);
            smaSet = averages;
            int sma1Color = AppUtils.getThemeColor(ResourceIds.BDCOLOR_CHART_SMA1);
            int sma2Color = AppUtils.getThemeColor(ResourceIds.BDCOLOR_CHART_SMA2);
            int sma3Color = AppUtils.getThemeColor(ResourceIds.BDCOLOR_CHART_SMA3);
            int sma4Color = AppUtils.getThemeColor(ResourceIds.BDCOLOR_CHART_SMA4);
            int sma5Color = AppUtils.getThemeColor(ResourceIds.BDCOLOR_CHART_SMA5);
            MovingAverage sma1 = averages.sma1;
            if (sma1 != null) {
                sma1.setColor(sma1Color, 0.5F);
            }
            MovingAverage sma2 = averages.sma2;
            if (sma2 != null) {
                sma2.setColor(sma2Color, 0.5F);
            }
            MovingAverage sma3 = averages.sma3;
            if (sma3 != null) {
                sma3.setColor(sma3Color, 0.5F);
            }
            MovingAverage sma4 = averages.sma4;
            if (sma4 != null) {
                sma4.setColor(sma4Color, 0.5F);
            }
            MovingAverage sma5 = averages.sma5;
            if (sma5 != null) {
                sma5.setColor(sma5Color, 0.5F);
            }
        }
        SciChartSurface priceSurface = tickSurface;
        if (priceSurface != null) {
            styleSurface(priceSurface);
        }
        SciChartSurface barSurface = volumeSurface;
        if (barSurface != null) {
            styleSurface(barSurface);
        }
                AxisMarkerAnnotation marker = titleAnnotation;
        Integer minusOne = -1;
        Integer zeroIndex = 0;
        // Axis marker on the Y axis surface with blank text, black background and a 15dp font,
        // fixed so the user cannot edit it.
        if (marker == null) {
            AxisMarkerAnnotation markerBuilder = new AxisMarkerAnnotation(styleFactory.context);
            AnnotationSurface markerSurface = AnnotationSurface.YAxis;
            markerBuilder.setAnnotationSurface(markerSurface);
            markerBuilder.setX1(zeroIndex);
            markerBuilder.setY1(minusOne);
            AxisMarkerAnnotation fixedMarker = markerBuilder;
            fixedMarker.setIsEditable(false);
            fixedMarker.setBackgroundColor(Color.BLACK);
            fixedMarker.setFormattedValue("");
            titleAnnotation = fixedMarker;
            int fontSize = AppUtils.dpToPx(15);
            titleAnnotation.setFontStyle(new TextStyle(fontSize, -1));
        }
        // Horizontal line above the chart with a 0.5 stroke, also not editable.
        if (lastPriceAnnotation == null) {
            HorizontalAnnotation lineBuilder = new HorizontalAnnotation(styleFactory.context);
            lineBuilder.setX1(zeroIndex);
            lineBuilder.setY1(minusOne);
            HorizontalAnnotation fixedLine = lineBuilder;
            fixedLine.setIsEditable(false);
            ColorBuilder priceStroke = (ColorBuilder) new ColorBuilder(fixedLine.getContext()).setWidth(0.5F);
            priceStroke.color = -65536;
            StrokeStyle priceStyle = priceStroke.build();
            ((LineView) fixedLine).applyStroke(priceStyle);
            fixedLine.setHorizontalGravity(5);
            AnnotationSurface lineSurface = AnnotationSurface.AboveChart;
            fixedLine.setAnnotationSurface(lineSurface);
            lastPriceAnnotation = fixedLine;
        }
        // Axes and annotations are added to the price surface in a posted runnable, so this
        // happens on the UI thread after construction returns.
        tickSurface.post(() -> {
            Collections.addAll(tickSurface.getXAxes(), mainXAxis);
            Collections.addAll(tickSurface.getYAxes(), tickYAxis);
            tickSurface.getAnnotations().add(titleAnnotation);
            tickSurface.getAnnotations().add(lastPriceAnnotation);
        });
        volumeSurface.post(new UiTask(this, 8));
        // period is still None here, so updateRequestFields below leaves requestTypes empty until
        // a period is selected.
        resetChart();
        setupModifiers();
        updateRequestFields();
    }

    /**
     * Drops a reply for a period no longer shown (the user picked another since), else merges the given
     * bars and then clears the loading flag. It is run one second after setBars through the main
     * looper.
     */
    public static void loadBars(UCChartMiniView view, ChartPeriod period, ArrayList list) {
        // a dropped reply leaves a Day, Week or Month chart with no bars yet loading until its own bars come
        if (view.period != period && view.period.ordinal() >= ChartPeriod.Day.ordinal() && view.bars.isEmpty()) {
            // Leaves the loading flag set for this case.
            return;
        }
        // A mismatched period that did not return above merges nothing but still reaches
        // setLoading(false), which hides the overlay.
        int size = view.period == period ? list.size() : 0;
        if (size > 0) {
            // Walks the list from last to first, and addBar puts each bar in date order whichever
            // end of bars it belongs to.
            for (int index = size - 1; index >= 0; index--) {
                Bar2 bar = (Bar2) list.get(index);
                // A bar counts only if its date is set and open, high, low and close are all above
                // zero; any other bar is skipped.
                if (!android.support.v4.media.session.DateUtils.isUnset(bar.date) && bar.open > 0.0 && bar.high > 0.0
                        && bar.low > 0.0 && bar.close > 0.0) {
                    Bar2 current = view.currentBar;
                    // A bar dated after currentBar is skipped, a bar on the same date refreshes it
                    // through updateBar, and a bar dated before it goes to addBar. Example:
                    // currentBar dated D5 with bars D3, D5 and D6 → D3 added, D5 updated, D6
                    // ignored.
                    if (current != null && bar.date.compareTo(current.date) >= 0) {
                        if (bar.date.compareTo(view.currentBar.date) == 0) {
                            view.updateBar(bar);
                        }
                    } else {
                        view.addBar(bar);
                    }
                }
            }
        }
        // Runs for every reply that gets this far, including one merged with size 0.
        view.setLoading(false);
    }

    /**
     * Loads ticks from the quote's tradeLogMap, keyed by trade number, in at most a 500000-trade
     * window. Example: firstTradeNo 1, lastTradeNo 1200, nothing loaded yet gives start max(1200 −
     * 500000, 1) = 1 and newestIndex 0. The overlay shows because 1200 − 0 > 10. The backward loop
     * stops at once at index 0, and trades 1 to 1200 are appended. Next, at lastTradeNo 1205:
     * start is again 1, only trades 1201 to 1205 are appended, and the overlay stays hidden
     * because 5 ≤ 10.
     */
    public static void loadTicks(UCChartMiniView view) {
        if (!view.loading && view.pendingTicks > 0 && !view.historyPending) {
            // The counter is cleared before loading, so notifications that arrive during the pass
            // start a new count for the next call.
            view.pendingTicks = 0;
            view.historyPending = true;
            if (view.period.ordinal() == 1) {
                StockQuote quote = view.dataContext;
                if (quote != null) {
                    int lastIndex = quote.lastTradeNo;
                    if (lastIndex > 0) {
                        int oldest = view.oldestIndex;
                        // With oldestIndex unset (Integer.MIN_VALUE is ≤ 0) the window is measured
                        // back from lastTradeNo, otherwise from the oldest loaded trade, and it is
                        // never earlier than firstTradeNo.
                        int start = Math.max((oldest <= 0 ? lastIndex : oldest) - 500000, quote.firstTradeNo);
                        if (view.newestIndex == Integer.MIN_VALUE) {
                            view.tickLogs.clear();
                            view.newestIndex = start - 1;
                        }
                        if (view.oldestIndex == Integer.MIN_VALUE) {
                            view.oldestIndex = start;
                        }
                        view.setLoading(lastIndex - view.newestIndex > 10);
                        // older ticks are prepended, newer ones appended
                        int index = view.oldestIndex - 1;
                        while (true) {
                            Quote2 tick = null;
                            // Index 0 and below are never read, and the loop stops at start.
                            if (index <= 0 || index < start) {
                                break;
                            }
                            if (view.dataContext.tradeLogMap.containsKey(index)) {
                                tick = (Quote2) view.dataContext.tradeLogMap.get(index);
                            }
                            // Missing trade numbers and ticks rejected by isTradeTick leave gaps
                            // rather than stopping either loop.
                            if (tick != null && view.isTradeTick(tick)) {
                                view.addTick(0, tick);
                            }
                            index--;
                        }
                        for (int next = view.newestIndex + 1; next <= lastIndex; next++) {
                            Quote2 tick;
                            if (view.dataContext.tradeLogMap.containsKey(next)) {
                                tick = (Quote2) view.dataContext.tradeLogMap.get(next);
                            } else {
                                tick = null;
                            }
                            if (tick != null && view.isTradeTick(tick)) {
                                view.addTick(Integer.MAX_VALUE, tick);
                            }
                        }
                        view.newestIndex = lastIndex;
                        view.oldestIndex = start;
                        view.setLoading(false);
                    }
                }
                // historyPending is released in a posted runnable, so on the view's own thread it
                // clears only after runnables posted during this pass, such as the overlay
                // updates.
                Runnable action = () -> view.historyPending = false;
                view.post(action);
            }
        }
    }

    /**
     * The flag changes at once, but the overlay changes in a posted runnable, so background
     * callers such as loadTicks do not touch the view directly.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        Runnable task = this::showLoadingView;
        post(task);
    }

    /** Shows the loading overlay while loading or updating, and hides it otherwise. */
    private void showLoadingView() {
        // The overlay is set to INVISIBLE rather than GONE, so it keeps its place in the layout.
        View loadingView = (View) views.loadingView;
        if (loadingView != null) {
            loadingView.setVisibility(loading || updating ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * A null bar is replaced by a blank Bar2(0), so the label is reset instead of left stale.
     * Locale.US fixes the format pattern, giving, for example, "[date]  Open: x  High: x  Low: x
     * Close: x  Volume: x" with the label texts taken from string resources.
     */
    public final void showBarDetail(Bar2 bar) {
        if (bar == null) {
            bar = new Bar2(0);
        }
        String date = QuoteFormatter.formatDate(QuoteColumn.Date, bar.date);
        Locale locale = Locale.US;
        String text = String.format(locale, "[%s]  %s  %s  %s  %s  %s", date,
                String.format(locale, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_OPEN_S), QuoteFormatter.formatDefault(QuoteColumn.Open, Double.valueOf(bar.open))),
                String.format(locale, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_HIGH_S), QuoteFormatter.formatDefault(QuoteColumn.High, Double.valueOf(bar.high))),
                String.format(locale, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_LOW_S), QuoteFormatter.formatDefault(QuoteColumn.Low, Double.valueOf(bar.low))),
                String.format(locale, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_CLOSE),
                        QuoteFormatter.formatDefault(QuoteColumn.Nominal, Double.valueOf(bar.close))),
                String.format(locale, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_VOLUME),
                        QuoteFormatter.formatDefault(QuoteColumn.Volume, Double.valueOf(bar.volume))));
        postText((TextView) views.detailLabel, text);
    }

    public final void showTickDetail(Quote2 tick) {
        if (tick == null) {
            tick = new Quote2(0);
        }
        // Long.MIN_VALUE marks an unknown volume and is turned into NaN, so the formatter receives
        // no false zero.
        long tickVolume = tick.volume;
        double volume = tickVolume == Long.MIN_VALUE ? Double.NaN : tickVolume;
        String time = QuoteFormatter.formatDate(QuoteColumn.Time, tick.tradeTime);
        Locale locale = Locale.US;
        String text = String.format(locale, "[%s]  %s  %s", time,
                String.format(locale, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_PRICE),
                        QuoteFormatter.formatDefault(QuoteColumn.Nominal, Double.valueOf(tick.price))),
                String.format(locale, "%s: %s", AppUtils.getStringRes(StringResIds.LBL_VOLUME), QuoteFormatter.formatDefault(QuoteColumn.Volume, Double.valueOf(volume))));
        postText((TextView) views.detailLabel, text);
    }

    /**
     * Recolours the candles from the theme. When session.upDownColor is false, up bars take the
     * negative colour and down bars the positive one, in both stroke and fill.
     */
    public void onSettingsChanged(AppDataKey change) {
        if (candleSeries != null) {
            int positiveColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_POSITIVE);
            int negativeColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_NEGATIVE);
            boolean upIsPositive = session.upDownColor;
            com.scichart.charting.visuals.renderableSeries.b_2 ohlcBase = candleSeries;
            ColorBuilder upStroke = styleFactory.newStrokeBuilder();
            upStroke.color = upIsPositive ? positiveColor : negativeColor;
            StrokeStyle upStyle = ((ColorBuilder) upStroke.setWidth(0.7F)).build();
            ohlcBase.C.setValue(upStyle);
            candleSeries.upperFill.setValue(new SolidFill(upIsPositive ? positiveColor : negativeColor));
            ColorBuilder downStroke = styleFactory.newStrokeBuilder();
            downStroke.color = upIsPositive ? negativeColor : positiveColor;
            StrokeStyle downStyle = ((ColorBuilder) downStroke.setWidth(0.7F)).build();
            ohlcBase.D.setValue(downStyle);
            candleSeries.lowerFill.setValue(new SolidFill(upIsPositive ? negativeColor : positiveColor));
        }
    }

    /**
     * Replays every requested field into handleField with the current quote. With no quote, it
     * uses an empty StockQuote(null), so handleField still receives a non-null quote.
     */
    public void refresh() {
        ready = false;
        StockQuote quote = dataContext;
        if (quote == null) {
            quote = new StockQuote(null);
        }
        // Locked on the same list that updateRequestFields rebuilds, so a replay never iterates a
        // half-built list.
        synchronized (requestTypes) {
            for (AppDataKey field : (ArrayList<AppDataKey>) requestTypes) {
                handleField(field, quote);
            }
        }
        DeferredAction task = new DeferredAction(this, 1);
        post(task);
    }

    /**
     * Unless force is set, picking the current period does nothing. The observed fields are
     * rebuilt because they depend on the period, and the chart is cleared and refilled for the new
     * period.
     */
    public final void selectPeriod(ChartPeriod period, boolean force) {
        if (!force && this.period == period) {
            return;
        }
        // Cleared so that a loadTicks pass still marked as pending does not block loading for the
        // new period.
        historyPending = false;
        this.period = period;
        // A period the selector does not offer falls back to the first offered period, or to None
        // when the list is empty.
        if (!periods.contains(period)) {
            this.period = periods.size() > 0 ? (ChartPeriod) android.support.v4.media.session.CommonHelpers.firstItem(periods) : ChartPeriod.None;
        }
        int index = periods.indexOf(this.period);
        // indexOf gives −1 when the resolved period is not in the list, which happens only with
        // None on an empty list; that index is still posted.
        DispatchRunnable task = new DispatchRunnable(this, index, 0);
        post(task);
        ObserverRegistry source = dataContext;
        if (source != null) {
            source.removeKey(this);
            updateRequestFields();
            dataContext.registerAll(this, requestTypes);
        }
        resetChart();
    }

    /**
     * Sets updating at once and refreshes the overlay in a posted runnable; the overlay stays
     * visible while either updating or loading is set.
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
        Runnable action = this::showLoadingView;
        post(action);
    }

    /**
     * With enabled false, every average gets period 0 and setValues receives null instead of the
     * bar list.
     */
    public void setSmaPeriods(boolean enabled, int period1, int period2, int period3, int period4, int period5) {
        if (!enabled) {
            period1 = 0;
        }
        if (!enabled) {
            period2 = 0;
        }
        if (!enabled) {
            period3 = 0;
        }
        if (!enabled) {
            period4 = 0;
        }
        if (!enabled) {
            period5 = 0;
        }
        MultiMovingAverage averages = smaSet;
        if (averages != null) {
            MovingAverage sma1 = averages.sma1;
            if (sma1 != null) {
                sma1.period = period1;
            }
            MovingAverage sma2 = averages.sma2;
            if (sma2 != null) {
                sma2.period = period2;
            }
            MovingAverage sma3 = averages.sma3;
            if (sma3 != null) {
                sma3.period = period3;
            }
            MovingAverage sma4 = averages.sma4;
            if (sma4 != null) {
                sma4.period = period4;
            }
            MovingAverage sma5 = averages.sma5;
            if (sma5 != null) {
                sma5.period = period5;
            }
            averages.setValues(enabled ? bars : null);
        }
    }

    /**
     * Both images are filled from the surfaces' j() results. If either call throws, captured stays
     * false and both images are hidden with INVISIBLE (4). They are shown with VISIBLE (0) only
     * when visible is true and both calls succeeded.
     */
    public void showSnapshot(boolean visible) {
        int visibility = 0;
        boolean captured = false;
        try {
            ((ImageView) views.tickImage).setImageBitmap(tickSurface.j());
            ((ImageView) views.volumeImage).setImageBitmap(volumeSurface.j());
            captured = true;
        } catch (Exception e) {
            // without a snapshot the images stay hidden
        }
        if (!visible || !captured) {
            visibility = 4;
        }
        ((ImageView) views.tickImage).setVisibility(visibility);
        ((ImageView) views.volumeImage).setVisibility(visibility);
    }

    /**
     * Ticks without a trade time are dropped. Integer.MAX_VALUE appends the tick, and any
     * other position prepends it at index 0. The volume, price and tick lists must stay
     * index-aligned.
     */
    public final void addTick(int position, Quote2 tick) {
        if (!android.support.v4.media.session.DateUtils.isUnset(tick.tradeTime)) {
            // The last tick is read before the new one is added; it is null only for the first
            // tick after a reset.
            Quote2 last = tickLogs.size() > 0 ? (Quote2) android.support.v4.media.session.CommonHelpers.lastItem(tickLogs) : null;
            try {
                                long volume = 0L;
                Date date = tick.tradeTime;
                long tickVolume = tick.volume;
                // A Long.MIN_VALUE volume is plotted as a zero-height column.
                if (tickVolume != Long.MIN_VALUE) {
                    volume = tickVolume;
                }
                // resetChart hides the X axis labels, and the first tick shows them again on both
                // panes.
                if (last == null) {
                    LabelVisibility always = LabelVisibility.Always;
                    mainXAxis.setLayout(always);
                    volumeXAxis.setLayout(always);
                }
                if (position == Integer.MAX_VALUE) {
                    tickLogs.add(tick);
                    volumeSeries.add(date, (double) volume, new Holder(tick));
                    tickSeries.add(date, tick.price, new Holder(tick));
                } else {
                    // When prepending, the series are inserted before tickLogs, whereas appending
                    // updates tickLogs first.
                    volumeSeries.insert(0, date, (double) volume, new Holder(tick));
                    tickSeries.insert(0, date, tick.price, new Holder(tick));
                    tickLogs.add(0, tick);
                }
            } catch (Exception e) {
                // a tick that cannot be added is skipped
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // hidden when it left a window (onDetachedFromWindow), the view shows again where it is
        // attached and starts its one-second tick loader (TaskRunner's case 7)
        post(new app.dispatch.TaskRunner(this, 7));
        // Snapshot images are always hidden on attach, whatever was shown before the view was
        // detached.
        post(() -> showSnapshot(false));
        Runnable action = this::showLoadingView;
        post(action);
    }

    /**
     * Hides the view, stops and drops any timer, and clears historyPending so the next loadTicks
     * pass is not blocked after re-attaching.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setVisibility(View.INVISIBLE);
        Timer current = timer;
        if (current != null) {
            current.cancel();
            timer.purge();
            timer = null;
        }
        historyPending = false;
    }

    /**
     * Restores the empty state and rebuilds the price pane for the current period. It must run
     * after the constructor has built every series and axis, because it uses them without null
     * checks.
     */
    public final void resetChart() {
        oldestIndex = Integer.MIN_VALUE;
        newestIndex = Integer.MIN_VALUE;
        tickLogs.clear();
        bars.clear();
        currentBar = null;
        // All price series are removed first, so the period branches below can add only their own
        // series.
        tickSurface.getRenderableSeries().clear();
        tickSeries.clear();
        ohlcSeries.clear();
        volumeSeries.clear();
        // The tooltip's indicator list is cleared below as well, so the average set re-added in
        // the bar branch is never listed twice after repeated resets.
        smaSet.setValues(null);
        ChartTooltipFactoryAdapter tooltipAdapter = tooltipController;
        if (tooltipAdapter != null) {
            CandleTooltipFormatter tooltip = tooltipAdapter.chartTooltip;
            if (tooltip != null) {
                ArrayList overlays = tooltip.indicators;
                if (overlays != null) {
                    overlays.clear();
                }
            }
        }
        LabelVisibility never = LabelVisibility.Never;
        volumeXAxis.setLayout(never);
        mainXAxis.setLayout(never);
        // Ordinal 0 leaves the price pane empty. Ordinal 1 shows the tick line with times, and any
        // other ordinal shows candles with averages.
        int ordinal = period.ordinal();
        if (ordinal != 0) {
            AppDataKey field;
            if (ordinal != 1) {
                mainXAxis.setRenderer(new DateTimeLabelFormatter());
                // Month labels show month and year; every other bar period shows day and month.
                mainXAxis.setPrefix(period == ChartPeriod.Month ? "M/yyyy" : "dd/MM");
                tickSurface.getRenderableSeries().add(candleSeries);
                MultiMovingAverage averages = smaSet;
                if (averages != null) {
                    ArrayList list = new ArrayList<>();
                    MovingAverage sma1 = averages.sma1;
                    if (sma1 != null) {
                        list.add(sma1.chart);
                    }
                    MovingAverage sma2 = averages.sma2;
                    if (sma2 != null) {
                        list.add(sma2.chart);
                    }
                    MovingAverage sma3 = averages.sma3;
                    if (sma3 != null) {
                        list.add(sma3.chart);
                    }
                    MovingAverage sma4 = averages.sma4;
                    if (sma4 != null) {
                        list.add(sma4.chart);
                    }
                    MovingAverage sma5 = averages.sma5;
                    if (sma5 != null) {
                        list.add(sma5.chart);
                    }
                    // Each average line is added hidden; its visibility is left to code outside
                    // this class.
                    for (int index = 0; index < list.size(); index++) {
                        if (list.get(index) != null) {
                            ChartSurfaceBase series = (LineRenderableSeries) list.get(index);
                            series.visibleFlag.setValue(false);
                            tickSurface.getRenderableSeries().add(series);
                        }
                    }
                }
                ChartTooltipFactoryAdapter candleAdapter = tooltipController;
                // The candle tooltip formatter is created on the first reset in bar mode and
                // reused after that.
                if (candleAdapter.chartTooltip == null) {
                    candleAdapter.chartTooltip = new CandleTooltipFormatter(getContext(), new ColumnInfo(candleSeries));
                }
                ChartTooltipFactoryAdapter overlayAdapter = tooltipController;
                if (overlayAdapter != null) {
                    CandleTooltipFormatter tooltip = overlayAdapter.chartTooltip;
                    if (tooltip != null) {
                        MultiMovingAverage overlay = smaSet;
                        if (overlay != null) {
                            tooltip.indicators.add(overlay);
                        }
                    }
                }
                showBarDetail(null);
                field = AppDataKey.TradeDate;
            } else {
                mainXAxis.setRenderer(new TimeVolumeSeries(this));
                mainXAxis.setPrefix("HH:mm");
                tickSurface.getRenderableSeries().add(tickLogSeries);
                showTickDetail(null);
                field = AppDataKey.TLogs;
            }
            // Replays the period's starting field through handleField. This does nothing while no
            // quote is set, because handleField ignores a null quote.
            handleField(field, dataContext);
        }
    }

    /**
     * Re-applies the colours of the current theme: both surfaces, the four axes, the candle and
     * volume series and the moving-average lines.
     */
    public void updateSeriesColors(ThemeColor theme) {
        styleSurface(tickSurface);
        styleSurface(volumeSurface);
        styleAxis(mainXAxis, true);
        styleAxis(tickYAxis, false);
        styleAxis(volumeXAxis, true);
        styleAxis(volumeYAxis, false);
        // Reuses onSettingsChanged to recolour the candles, honouring the current up/down colour
        // choice.
        onSettingsChanged(AppDataKey.CurrTheme);
        MultiMovingAverage averages = smaSet;
        if (averages != null) {
            MovingAverage[] lines = {averages.sma1, averages.sma2, averages.sma3, averages.sma4, averages.sma5};
            int[] colorIds = {ResourceIds.BDCOLOR_CHART_SMA1, ResourceIds.BDCOLOR_CHART_SMA2, ResourceIds.BDCOLOR_CHART_SMA3,
                    ResourceIds.BDCOLOR_CHART_SMA4, ResourceIds.BDCOLOR_CHART_SMA5};
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] != null) {
                    lines[i].setColor(AppUtils.getThemeColor(colorIds[i]), 0.5F);
                }
            }
        }
    }

    /**
     * Paints a surface and its series area in the application background colour, with a 1-pixel
     * border in the separator colour; a null surface is ignored.
     */
    public final void styleSurface(SciChartSurface surface) {
        if (surface == null) {
            return;
        }
        int borderColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        int backColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION);
        surface.setBackgroundColor(backColor);
        ColorBuilder border = styleFactory.newStrokeBuilder();
        border.color = borderColor;
        surface.setRenderableSeriesAreaBorderStyle(((ColorBuilder) border.setWidth(1.0F)).build());
        surface.setRenderableSeriesAreaFillStyle(new SolidFill(backColor));
    }

    /**
     * The list is replaced under the periods lock. A label is then built per entry, the selector
     * text is posted to the UI thread, and selectPeriod runs with force, so the chart resets even
     * when the selected period does not change.
     */
    public void setPeriods(ArrayList list, ChartPeriod selected) {
        synchronized (periods) {
            if (periods.size() > 0) {
                periods.clear();
            }
            if (list.size() > 0) {
                periods.addAll(list);
            }
        }
        ArrayList labels = new ArrayList<>();
        for (ChartPeriod item : (ArrayList<ChartPeriod>) periods) {
            int labelId = 0;
            // label per ChartPeriod ordinal
            int ordinal = item.ordinal();
            // Ordinal 1 gives the tick label, 11 the FF label, 4 daily, 5 weekly and 6 monthly;
            // any other ordinal is shown as "--".
            if (ordinal != 1) {
                if (ordinal != 11) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            if (ordinal == 6) {
                                labelId = StringResIds.LBL_CHART_MONTHLY;
                            }
                        } else {
                            labelId = StringResIds.LBL_CHART_WEEKLY;
                        }
                    } else {
                        labelId = StringResIds.LBL_CHART_DAILY;
                    }
                } else {
                    labelId = StringResIds.LBL_CHART_FF;
                }
            } else {
                labelId = StringResIds.LBL_CHART_TICK;
            }
            labels.add(labelId != 0 ? AppUtils.getStringRes(labelId) : "--");
        }
        Runnable action = () -> ((UCTextSelectView) views.selectView).setSelections(labels);
        post(action);
        selectPeriod(selected, true);
    }

    /**
     * X axes get panning, while Y axes get the interactive and enabled flags. All axes get 15dp
     * labels in the value text colour and grid strokes in the separator and background colours; a
     * null axis is ignored.
     */
    public final void styleAxis(ChartHost axis, boolean isXAxis) {
        if (axis == null) {
            return;
        }
        AxisBase styled = (AxisBase) axis;
        styled.clippedProperty.setValue(true);
        styled.zoomEnabledProperty.setValue(true);
        boolean isYAxis = !isXAxis;
        styled.interactiveProperty.setValue(isYAxis);
        styled.panEnabledProperty.setValue(isXAxis);
        styled.enabledProperty.setValue(isYAxis);
        TextStyle labelStyle = new TextStyle(AppUtils.dpToPx(15), AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL));
        int lineColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        int backColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION);
        SolidFill bandsFill = new SolidFill(backColor);
        styled.viewport.setValue(bandsFill);
        ColorBuilder majorGrid = styleFactory.newStrokeBuilder();
        majorGrid.color = lineColor;
        StrokeStyle majorGridStyle = ((ColorBuilder) majorGrid.setWidth(0.5F)).build();
        styled.xRange.setValue(majorGridStyle);
        ColorBuilder minorGrid = styleFactory.newStrokeBuilder();
        minorGrid.color = backColor;
        StrokeStyle minorGridStyle = ((ColorBuilder) minorGrid.setWidth(1.0F)).build();
        styled.xRangeSecondary.setValue(minorGridStyle);
        ColorBuilder majorTick = styleFactory.newStrokeBuilder();
        majorTick.color = lineColor;
        StrokeStyle majorTickStyle = ((ColorBuilder) majorTick.setWidth(0.5F)).build();
        styled.yRangeSecondary.setValue(majorTickStyle);
        ColorBuilder minorTick = styleFactory.newStrokeBuilder();
        minorTick.color = lineColor;
        StrokeStyle minorTickStyle = ((ColorBuilder) minorTick.setWidth(0.5F)).build();
        styled.zRange.setValue(minorTickStyle);
        styled.innerRange.setValue(labelStyle);
    }

    /**
     * Routes one changed field by its AppDataKey ordinal: ordinal 121 counts a pending tick,
     * ordinal 189 starts a day bar, and ordinals 217, 230, 231, 235, 239 and 245 refresh the
     * current bar. Every other field, a None field or a null quote is ignored.
     */
    public final void handleField(AppDataKey field, StockQuote quote) {
        if (!field.equals(AppDataKey.None) && quote != null) {
            // dispatch on the AppDataKey ordinal
            int ordinal = field.ordinal();
            boolean changed = true;
            // For ordinal 121 it only bumps the counter in Tick period; loadTicks does the actual
            // loading.
            if (ordinal != 121) {
                Runnable runnable;
                if (ordinal != 189) {
                    // Without a currentBar, these fields are dropped until a bar is started under
                    // ordinal 189.
                    if (ordinal != 217 && ordinal != 235 && ordinal != 239 && ordinal != 245 && ordinal != 230
                            && ordinal != 231) {
                        return;
                    }
                    Bar2 bar = currentBar;
                    if (bar == null) {
                        return;
                    }
                    // The quote's nominal price becomes the close, and NaN volume or value becomes
                    // 0. The chart update itself is handled by the posted DeferredAction.
                    bar.setOpen(quote.open);
                    currentBar.setHigh(quote.high);
                    currentBar.setLow(quote.low);
                    currentBar.setClose(quote.nominal);
                    currentBar.setVolume(Double.isNaN(quote.volume) ? 0.0 : quote.volume);
                    currentBar.setValue(!Double.isNaN(quote.value) ? quote.value : 0.0);
                    runnable = new DeferredAction(this, 0);
                } else {
                    // Example in Day period with the last loaded bar on D1: a quote tradeDate of
                    // D2 creates a currentBar for D2 and posts addBar, which appends it. A later
                    // D2 event matches currentBar and posts nothing. A tradeDate not after D1, or
                    // an unset one, clears currentBar.
                    if (period.equals(ChartPeriod.Day)) {
                        Bar2 last;
                        if (bars.size() > 0) {
                            last = (Bar2) android.support.v4.media.session.CommonHelpers.lastItem(bars);
                        } else {
                            last = null;
                        }
                        if (!android.support.v4.media.session.DateUtils.isUnset(quote.tradeDate) && (last == null || quote.tradeDate.compareTo(last.date) > 0)) {
                            Bar2 current = currentBar;
                            if (current == null || quote.tradeDate.compareTo(current.date) != 0) {
                                currentBar = new Bar2(quote.tradeDate);
                            } else {
                                changed = false;
                            }
                        } else {
                            currentBar = null;
                            changed = false;
                        }
                    } else {
                        changed = false;
                    }
                    if (!changed) {
                        return;
                    }
                    // The runnable reads currentBar when it runs, not when it is posted.
                    runnable = () -> addBar(currentBar);
                }
                post(runnable);
            } else if (period == ChartPeriod.Tick) {
                pendingTicks++;
            }
        }
    }

    /**
     * Refreshes a bar already in bars at the same index in ohlcSeries and volumeSeries; a bar not
     * found by indexOf is ignored.
     */
    public final void updateBar(Bar2 bar) {
        if (bar == null) {
            return;
        }
        int index = bars.indexOf(bar);
        if (index != -1) {
            try {
                MultiArraySeries ohlc = ohlcSeries;
                if (ohlc != null && volumeSeries != null) {
                    double open = bar.open;
                    // A non-positive open, high or low is drawn at the close price. For example,
                    // open 0 with close 10.5 plots an open of 10.5.
                    Double openValue = !(open > 0.0) ? bar.close : open;
                    double high = bar.high;
                    Double highValue = !(high > 0.0) ? bar.close : high;
                    double low = bar.low;
                    ohlc.set(index, openValue, highValue, !(low > 0.0) ? bar.close : low, bar.close, new Holder(bar));
                    volumeSeries.set(index, bar.volume);
                    smaSet.refreshBefore(bar, bars);
                    showBarDetail(bar);
                }
            } catch (Exception e) {
                // a bar that cannot be updated is skipped
            }
        }
    }

    /**
     * Only notifications from the quote currently set as dataContext are handled, so a late
     * callback from a replaced quote changes nothing.
     */
    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey field) {
        if (source instanceof StockQuote) {
            StockQuote quote = (StockQuote) source;
            if (quote == dataContext) {
                handleField(field, quote);
            }
        }
    }

    /**
     * Places a bar by date. A bar newer than the last bar, or the first bar of all, is appended
     * and shown in the detail label. A bar dated within the first-to-last span goes to updateBar.
     * An older bar is prepended. Example: with bars D3, D4 and D5, bar D6 is appended, D4 is
     * updated and D2 is prepended.
     */
    public final void addBar(Bar2 bar) {
        if (bar == null) {
            return;
        }
        try {
            int size = bars.size();
            Bar2 last = null;
            Bar2 first;
            if (size > 0) {
                first = (Bar2) android.support.v4.media.session.CommonHelpers.firstItem(bars);
            } else {
                first = null;
            }
            if (bars.size() > 0) {
                last = (Bar2) android.support.v4.media.session.CommonHelpers.lastItem(bars);
            }
            // The chart X value is bar.date passed through plusHours with store.getTimeOffset(),
            // while bars keeps the unshifted date used in the comparisons here.
            Date date = android.support.v4.media.session.DateUtils.plusHours(bar.date, store.getTimeOffset());
            if (last != null && bar.date.compareTo(last.date) <= 0) {
                if (first != null && bar.date.compareTo(first.date) >= 0) {
                    updateBar(bar);
                } else {
                    // A date inside the span that matches no stored bar reaches updateBar above
                    // and is dropped, because indexOf finds nothing.
                    volumeSeries.insert(0, date, bar.volume, new Holder(bar));
                    ohlcSeries.insert(0, date, bar.open, bar.high, bar.low, bar.close, new Holder(bar));
                    bars.add(0, bar);
                    smaSet.append(bar, bars);
                }
            } else {
                // The first bar after a reset shows the X axis labels again.
                if (last == null) {
                    LabelVisibility always = LabelVisibility.Always;
                    volumeXAxis.setLayout(always);
                    mainXAxis.setLayout(always);
                }
                volumeSeries.add(date, bar.volume, new Holder(bar));
                ohlcSeries.add(date, bar.open, bar.high, bar.low, bar.close, new Holder(bar));
                bars.add(bar);
                smaSet.append(bar, bars);
                showBarDetail(bar);
            }
        } catch (Exception e) {
            // a bar that cannot be added is skipped
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The event is only recorded, never intercepted here; its handling is left to the
        // superclass.
        touchActive = event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onIndexedClick(View view, int index) {
        // A selector index past the end of periods selects None, which selectPeriod then resolves
        // to the first offered period if the list is not empty.
        selectPeriod(index < periods.size() ? (ChartPeriod) periods.get(index) : ChartPeriod.None, false);
        TooltipBinder callback = listener;
        if (callback != null) {
            // Passes the period actually chosen after any fallback, which can differ from the
            // entry that was tapped.
            callback.onPeriodSelected(this, period);
        }
    }

    /**
     * Ticks without a trade time never count. Exchange ordinals 0, 2 and 3 accept every tick, ordinals 4
     * to 6 accept trade types "@" and "0", and all others accept "B" and "A".
     */
    public final boolean isTradeTick(Quote2 tick) {
        StockQuote quote = dataContext;
        // With no quote set, every tick is rejected; the exchange comes from quote.code.
        if (quote != null && !android.support.v4.media.session.DateUtils.isUnset(tick.tradeTime)) {
            int ordinal = AppUtils.getExchange(quote.code).ordinal();
            if (ordinal == 0 || ordinal == 2 || ordinal == 3) {
                return true;
            }
            if (ordinal == 4 || ordinal == 5 || ordinal == 6) {
                return "@".equals(tick.flag) || "0".equals(tick.flag);
            }
            return "B".equals(tick.flag) || "A".equals(tick.flag);
        }
        return false;
    }

    /**
     * Rebuilds the observed fields under the list's lock: TLogs for Tick, the trade date plus
     * open, high, low, nominal and volume for Day, and nothing for any other period.
     */
    public final void updateRequestFields() {
        synchronized (requestTypes) {
            if (requestTypes.size() > 0) {
                requestTypes.clear();
            }
            if (period == ChartPeriod.Tick) {
                requestTypes.add(AppDataKey.TLogs);
            }
            if (period == ChartPeriod.Day) {
                requestTypes.add(AppDataKey.TradeDate);
                requestTypes.add(AppDataKey.Open);
                requestTypes.add(AppDataKey.High);
                requestTypes.add(AppDataKey.Low);
                requestTypes.add(AppDataKey.Nominal);
                requestTypes.add(AppDataKey.Volume);
            }
        }
    }

    /**
     * The old quote is unregistered before the new one registers, so the view does not observe two
     * quotes at once. The period is then reset to Month with force, or to the first offered period
     * if Month is not offered, and the fields are replayed.
     */
    public void setDataContext(StockQuote quote) {
        ObserverRegistry source = dataContext;
        if (source != null) {
            source.removeKey(this);
            dataContext = null;
        }
        if (quote != null) {
            dataContext = quote;
            updateRequestFields();
            dataContext.registerAll(this, requestTypes);
        }
        // selectPeriod registers the quote again with the period's own field list, which replaces
        // the registration made just above.
        selectPeriod(ChartPeriod.Month, true);
        refresh();
    }

    /**
     * Not forced, so selecting the current period leaves the chart as it is.
     */
    public void setSelected(ChartPeriod period) {
        selectPeriod(period, false);
    }

    /**
     * Replaces all price-surface modifiers with the single painted modifier. If data is already
     * loaded, it shows the X axis labels again, which resetChart had hidden.
     */
    public void setupModifiers() {
        tickSurface.getChartModifiers().clear();
        tickSurface.getChartModifiers().add(modifier);
        if (tickLogs.size() > 0 || bars.size() > 0) {
            LabelVisibility always = LabelVisibility.Always;
            mainXAxis.setLayout(always);
            volumeXAxis.setLayout(always);
        }
        tickSurface.a0();
    }

    /**
     * Shows the overlay at once and merges the bars one second later on the main looper. The list
     * is read when loadBars runs, so changes made to it before then are included.
     */
    public void setBars(ChartPeriod period, ArrayList list) {
        setLoading(true);
        // loadBars compares the period passed here with the one selected at run time, so a reply
        // for a period the user has since left is merged with size 0.
        new Handler(Looper.getMainLooper()).postDelayed(() -> loadBars(this, period, list), 1000L);
    }
}
