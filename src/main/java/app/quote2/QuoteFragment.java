/*
 * Quote fragment that places a basic quote view, a mini chart and an order-queue view into one
 * composite control and keeps them bound to a single instrument. onCreateView finds the views, and
 * onViewCreated re-parents them into the composite control in a fixed order. onPayloadChanged
 * records an incoming instrument or chart data as pending and posts refreshChart. refreshChart
 * applies the pending state through setInstrument, which also rebuilds the chart periods and
 * resizes the order queue. Period choices and order-queue clicks leave as a period change on
 * chartListener or as events sent through sendEvent.
 */
package app.quote2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.ScreenPartViews;

import app.event.OrderEvent2;
import app.chart2.TooltipBinder;
import app.dispatch.UiTask;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.lang.Language;
import app.model2.Quote;
import app.model2.StockQuote;
import app.model4.ChartPeriod;
import app.model4.Exchange2;
import app.model4.ScreenType2;
import app.model4.ThemeColor;
import app.message.TicketRequest;
import ui.LayoutVisibilityListener;
import app.fields.AppUtils;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcuicomponent.UCQuoteBasicView;
import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 简单行情视图(含实时图表)
 */
public class QuoteFragment extends WorkspaceFragment implements TooltipBinder, LayoutVisibilityListener, OrderQueueListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * 视图引用
     */
    public final ScreenPartViews viewRefs = new ScreenPartViews();

    /**
     * 图表组件监听器
     */
    public QuoteFragment2 chartListener;

    /**
     * 挂起中的图表数据
     */
    public OrderEvent2 pendingQuote;

    /**
     * 挂起中的监听器
     */
    public final ArrayList pendingListeners = new ArrayList();

    /**
     * 挂起中的合约
     */
    public StockQuote pendingInstrument;

    /**
     * 合约
     */
    public StockQuote instrument;

    /**
     * 便于访问图表组件
     */
    public UCChartMiniView chartView;

    /**
     * 构造方法
     */
    public QuoteFragment() {
        super();

        // Leaves the shared pending-listener list empty before any instrument registers with it.
        clearPendingListeners();
    }

    /**
     * 显示/隐藏走势图
     */
    public void setChartVisible(boolean enable) {
        int index = 1;
        if (enable) {
            final CompositeCtrl compositeCtrl = (CompositeCtrl) viewRefs.view3;
            // childViews and then childHeights are both held, so a child and its height are
            // removed at the same index without another thread changing either list in between.
            synchronized (compositeCtrl.childViews) {
                synchronized (compositeCtrl.childHeights) {
                    if (compositeCtrl.childViews.size() > 0) {
                        // 只剩一个子视图时移除最后一个
                        if (1 >= compositeCtrl.childViews.size()) {
                            // With two or more children the index stays 1, so the second child is
                            // removed; with one child the index becomes 0.
                            index = compositeCtrl.childViews.size() - 1;
                        }
                        ViewGroup group = (ViewGroup) compositeCtrl.childViews.get(index);
                        if (group instanceof FrameLayout) {
                            FrameLayout layout = (FrameLayout) group;
                            synchronized (CompositeCtrl.layoutFragments) {
                                if (CompositeCtrl.layoutFragments.containsKey(layout)) {
                                    // The removed layout's entry is also dropped from the static
                                    // layoutFragments map, so the map no longer refers to a view
                                    // that has left the control.
                                    CompositeCtrl.layoutFragments.remove(layout);
                                }
                            }
                        }
                        compositeCtrl.childViews.remove(index);
                    }
                    // The height list is trimmed only when it actually holds an entry at that
                    // index.
                    if (compositeCtrl.childHeights.size() > 0 && index < compositeCtrl.childHeights.size()) {
                        compositeCtrl.childHeights.remove(index);
                    }
                }
            }
            // The layout is recomputed only after both locks are released.
            compositeCtrl.relayoutChildren();
        } else {
            // The other branch gives the chart a fixed 300 dp height and re-enables its updates,
            // then posts a UiTask to the root view.
            final RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(300));
            if ((UCChartMiniView) viewRefs.view2 != null) {
                ((UCChartMiniView) viewRefs.view2).setLayoutParams(layoutParams);

                ((UCChartMiniView) viewRefs.view2).setUpdating(true);
                ((UCChartMiniView) viewRefs.view2).listener = this;
            }
            ((ViewGroup) viewHolder.rootView).post(new UiTask(this, 15));
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Each view is detached from the inflated root first so it can be added as a child of the
        // composite control below.
        if ((UCQuoteBasicView) viewRefs.view1 != null) {
            ((ViewGroup) viewHolder.rootView).removeView((UCQuoteBasicView) viewRefs.view1);
        }
        if ((UCChartMiniView) viewRefs.view2 != null) {
            ((ViewGroup) viewHolder.rootView).removeView((UCChartMiniView) viewRefs.view2);
        }
        if ((OrderQueueView) viewRefs.view4 != null) {
            ((ViewGroup) viewHolder.rootView).removeView((OrderQueueView) viewRefs.view4);
        }

        if ((CompositeCtrl) viewRefs.view3 != null) {
            ((CompositeCtrl) viewRefs.view3).setFragmentManager(getChildFragmentManager());
            ((CompositeCtrl) viewRefs.view3).expandedCount = 2;
            ((CompositeCtrl) viewRefs.view3).fillLastChild = false;
            ((CompositeCtrl) viewRefs.view3).scrollListener = this;
        }
        // The children are added as quote view, then chart, then order queue. That order fixes
        // their indexes, so index 1 in setChartVisible refers to the chart when all three are
        // present.
        if ((UCQuoteBasicView) viewRefs.view1 != null) {
            ((CompositeCtrl) viewRefs.view3).addChildView((UCQuoteBasicView) viewRefs.view1, Integer.MAX_VALUE);
        }
        if ((UCChartMiniView) viewRefs.view2 != null) {
            // The period list is built before the chart is attached, from whatever instrument is
            // current at this point.
            updateChartTypes();
            ((UCChartMiniView) viewRefs.view2).setUpdating(true);
            ((UCChartMiniView) viewRefs.view2).listener = this;
            ((CompositeCtrl) viewRefs.view3).addChildView((UCChartMiniView) viewRefs.view2, Integer.MAX_VALUE);
        }
        // The order queue accepts clicks only when market permissions report level 3; clicks
        // arrive in onOrderQueueChanged.
        if ((OrderQueueView) viewRefs.view4 != null) {
            ((OrderQueueView) viewRefs.view4).setQueueClickable(appDelegate.marketPermissions.isLevel3());
            ((OrderQueueView) viewRefs.view4).listener = this;
            ((CompositeCtrl) viewRefs.view3).addChildView((OrderQueueView) viewRefs.view4, Integer.MAX_VALUE);
        }

        // Starts with no instrument, which unbinds every view and applies the order-queue height
        // for a null exchange.
        setInstrument(null);
    }

    public final void refreshChart() {
        // The pending instrument is applied when it differs by reference, or when both are null.
        // After onWorkspaceHidden clears instrument, the kept pendingInstrument is therefore
        // applied again.
        if (pendingInstrument != instrument || pendingInstrument == null) {
            setInstrument(pendingInstrument);
        }

        // Chart bars are applied only when chart data is pending.
        final OrderEvent2 quote = pendingQuote;
        if (quote != null) {
            if ((UCChartMiniView) viewRefs.view2 != null && quote != null) {
                ((UCChartMiniView) viewRefs.view2).setBars(quote.period, quote.bars);
            }
        }
    }

    /**
     * 更新走势图类型
     */
    public void updateChartTypes() {
        // With no instrument the list stays empty and the period stays None. For an SSE or SZSE
        // code under delayed-only permission, Tick is left out and the list is Day, Week, Month.
        // Tick is also left out when the exchange is not allowed.
        final ChartPeriod defaultValue = ChartPeriod.None;
        final ArrayList<ChartPeriod> list = new ArrayList<>();
        if (instrument != null) {
            final Exchange2 exchange2 = AppUtils.getExchange(instrument.code);

            boolean retVal = false;
            if (appDelegate.marketPermissions.isDelayedOnly() && (exchange2 == Exchange2.SSE || exchange2 == Exchange2.SZSE)) {
                retVal = true;
            }

            if (appDelegate.marketPermissions.isAllowed(exchange2) && !retVal) {
                list.add(ChartPeriod.Tick);
            }
            list.add(ChartPeriod.Day);
            list.add(ChartPeriod.Week);
            list.add(ChartPeriod.Month);
        }

        ChartPeriod result = defaultValue;
        if (list.size() > 0) {
            // The selected period is taken from the list by CommonHelpers.lastItem, so the list must not be empty
            // here.
            result = (ChartPeriod) android.support.v4.media.session.CommonHelpers.lastItem(list);
        }

        if ((UCChartMiniView) viewRefs.view2 != null) {
            ((UCChartMiniView) viewRefs.view2).setPeriods(list, result);
        }
        // A None result is never forwarded to the listener.
        if (!result.equals(defaultValue)) {
            final QuoteFragment2 listener = chartListener;
            if (listener != null) {
                listener.changePeriod(result);
            }
        }
    }

    /**
     * 更新合约信息
     *
     * @param stock 合约
     */
    public void setInstrument(StockQuote stock) {
        // The old instrument drops this fragment through removeKey before the field is cleared, so
        // it stops reporting here.
        if (instrument != null) {
            instrument.removeKey(this);
            instrument = null;
        }

        if (stock != null) {
            instrument = stock;

            // The listener list is emptied before registerAll so that only the new instrument's
            // registrations are collected.
            clearPendingListeners();
            instrument.registerAll(this, pendingListeners);
        }
        updateChartTypes();

        boolean retVal = false;
        // A null code is passed when there is no instrument, so the exchange result then depends
        // on AppUtils.getExchange.
        final Exchange2 exchange2 = AppUtils.getExchange(instrument != null ? instrument.code : null);
        if (appDelegate.marketPermissions.isDelayedOnly() && (exchange2 == Exchange2.SSE || exchange2 == Exchange2.SZSE)) {
            retVal = true;
        }

        // The delayed-only SSE or SZSE case gets the short 60 dp queue, otherwise 140 dp. Both are
        // scaled by 1.4 and truncated by the int cast, e.g. 100 px becomes 140.
        int height = AppUtils.dpToPx(retVal ? 60 : 140);
        height = (int) (height * 1.4);

        // The resize is handed to the UI thread through the current activity, so it can run after
        // this method returns.
        AppUtils.runOnUiThread(new OrderQueueVisibilityTask(this, retVal, height), AppBaseDelegate.currentActivity);

        // Each view receives the same instrument, or null when it was cleared, and the quote view
        // is told onReady only after its data context is set.
        if ((UCQuoteBasicView) viewRefs.view1 != null) {
            ((UCQuoteBasicView) viewRefs.view1).setDataContext(instrument);
        }

        if ((OrderQueueView) viewRefs.view4 != null) {
            ((OrderQueueView) viewRefs.view4).setDataContext(instrument);
        }

        if ((UCChartMiniView) viewRefs.view2 != null) {
            ((UCChartMiniView) viewRefs.view2).setDataContext(instrument);
        }

        if ((UCQuoteBasicView) viewRefs.view1 != null) {
            ((UCQuoteBasicView) viewRefs.view1).onReady();
        }
    }

    @Override
    public void onPeriodSelected(View uc, ChartPeriod period) {
        // None is the placeholder period and is never forwarded.
        if (period.equals(ChartPeriod.None)) {
            return;
        }
        final QuoteFragment2 listener = chartListener;
        if (listener != null) {
            listener.changePeriod(period);
        }
    }

    @Override
    public void onOrderQueueChanged(OrderQueueView sender, Quote data) {
        if (data == null) {
            return;
        }

        // A click is ignored unless an instrument with a code is bound.
        if (instrument == null || SharedHelpers.isEmpty(instrument.code)) {
            return;
        }

        final String code = instrument.code;
        final double price = data.adjustedPrice;

        if (!SharedHelpers.isEmpty(code)) {
            // Opens an equity ticket preset with the instrument code and the clicked row's
            // adjusted price.
            final TicketRequest request = new TicketRequest();
            request.setSymbol(code, true);
            request.price = price;

            sendEvent(ScreenType2.EquityTicket, request);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and the root is kept in viewHolder because
        // onViewCreated removes and re-adds the child views through it.
        final View view = inflater.inflate(LayoutRes.quote_chart_view_ctrl, container, false);
        viewHolder.rootView = (ViewGroup) view;

        viewRefs.view3 = view.findViewById(ViewIds.compCtrl);
        viewRefs.view2 = view.findViewById(ViewIds.viewChart);
        viewRefs.view1 = view.findViewById(ViewIds.quoteBasicView);
        viewRefs.view4 = view.findViewById(ViewIds.orderqueueView);

        // chartView holds the same object as viewRefs.view2.
        chartView = (UCChartMiniView) viewRefs.view2;

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLanguageChanged(Language language) {
        updateTitleWidth();

        if ((UCQuoteBasicView) viewRefs.view1 != null) {
            ((UCQuoteBasicView) viewRefs.view1).updateTurnoverLabel(language);
        }

        if ((UCChartMiniView) viewRefs.view2 != null) {
            Objects.requireNonNull((UCChartMiniView) viewRefs.view2);
        }

        if ((OrderQueueView) viewRefs.view4 != null) {
            ((OrderQueueView) viewRefs.view4).applyCaptions(language);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);

        if ((UCQuoteBasicView) viewRefs.view1 != null) {
            Objects.requireNonNull((UCQuoteBasicView) viewRefs.view1);
        }

        if ((UCChartMiniView) viewRefs.view2 != null) {
            ((UCChartMiniView) viewRefs.view2).updateSeriesColors(theme);
        }

        if ((OrderQueueView) viewRefs.view4 != null) {
            ((OrderQueueView) viewRefs.view4).applyTheme(theme);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWorkspaceShown() {
        // Showing the workspace applies whatever instrument and chart data arrived while it was
        // hidden.
        refreshChart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWorkspaceHidden() {
        // Hiding unbinds the instrument but keeps pendingInstrument, so the next refreshChart
        // binds it again.
        setInstrument(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setExpanded(View v, boolean state) {
        // The expand state is ignored; every call asks for the Chart screen.
        sendEvent(ScreenType2.Chart, null);
    }

    @Override
    public void setPayload(Object payload) {
        // ignore
    }

    @Override
    public void onPayloadChanged(Object data, boolean updateData) {
        // A StockQuote replaces the pending instrument and drops pending chart data. OrderEvent2
        // data only replaces pending chart data. Anything else, null included, clears both, so the
        // next refresh unbinds the instrument.
        boolean retVal = false;
        boolean isChartData;
        if (data instanceof StockQuote) {
            pendingInstrument = (StockQuote) data;
            pendingQuote = null;
            isChartData = false;
        } else if (data instanceof OrderEvent2) {
            pendingQuote = (OrderEvent2) data;
            isChartData = true;
        } else {
            pendingInstrument = null;
            pendingQuote = null;
            isChartData = false;
        }

        // Refresh is posted only when updateData is set. Chart data also needs an instrument to be
        // bound already, so bars sent before any instrument just wait.
        if (updateData && (!isChartData || instrument != null)) {
            retVal = true;
        }

        // Without a root view nothing is posted, and the pending state waits for onWorkspaceShown.
        if ((ViewGroup) viewHolder.rootView != null) {
            if (retVal) ((ViewGroup) viewHolder.rootView).post(this::refreshChart);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is set only for Activity contexts and otherwise keeps its earlier value.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLayoutShown(FrameLayout view, Boolean isPortrait) {
        // ignore
    }

    @Override
    public void onLayoutHidden(FrameLayout view, Boolean isPortrait) {
        // ignore
    }

    /**
     * 清空等待的监听器
     */
    public final void clearPendingListeners() {
        // The list's own monitor guards the clear.
        synchronized (pendingListeners) {
            if (pendingListeners.size() > 0) {
                pendingListeners.clear();
            }
        }
    }
}
