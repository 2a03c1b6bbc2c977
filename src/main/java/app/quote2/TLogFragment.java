/*
 * Shows a stock's trade log as a table, a chart and an order queue, plus a VWAP and trade-count
 * summary. bindQuote is the one place the fragment switches quotes: it unsubscribes from the old
 * quote, subscribes to the new one for the keys in columns, points every child view at it and
 * recomputes the summary. Quotes handed in by onDataChanged or setPayload wait in pendingQuote and
 * are bound when the workspace is shown, or at once when a clear is requested while resumed. Later
 * changes to the bound quote arrive through the observer callback and refresh the summary.
 */
package app.quote2;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCChartTLogView;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogTableView;

import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ScreenType2;
import app.model4.ThemeColor;
import app.lang.Language;
import app.model2.Quote;
import app.model2.StockQuote;
import app.model2.Quote2;
import app.ui3.ObserverRegistry;
import app.dispatch.TaskRunner;
import app.message.TicketRequest;
import app.orderqueue.rows.ChartDataModel;
import app.orderqueue.rows.Market;
import app.orderqueue.rows.TradeLogAdapter;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Locale;

public class TLogFragment extends WorkspaceFragment implements OrderQueueListener {

    //region Members
    public static final int DEFAULT_MODE = 0;
    /**
     * Filled in onCreateView; each use null-checks the field before touching the view.
     */
    public final TLogViews viewRefs = new TLogViews(null);
    /**
     * The keys the fragment subscribes to on its quote; resetColumns rebuilds it while holding its
     * lock.
     */
    public ArrayList columns = new ArrayList<>();

    public StockQuote quote = null;
    /**
     * The quote most recently handed in, which may differ from the bound quote until
     * onWorkspaceShown or a clearing onDataChanged binds it.
     */
    public StockQuote pendingQuote = null;
    //endregion

    public TLogFragment() {
        // Fills columns so the list is ready before any bind.
        resetColumns();
    }

    //region Public methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.quote_tlog_view_ctrl, container, false);
        this.viewHolder.rootView = (ViewGroup) view;

        this.viewRefs.lblVwap = (TextView) view.findViewById(ViewIds.lblVal_VWap);
        this.viewRefs.lblTotal = (TextView) view.findViewById(ViewIds.lblVal_Total);

        this.viewRefs.orderQueueView = (OrderQueueView) view.findViewById(ViewIds.orderQueueView);
        this.viewRefs.tLogView = (UCTLogTableView) view.findViewById(ViewIds.tLogView);
        this.viewRefs.tLogChartView = (UCChartTLogView) view.findViewById(ViewIds.tLogChartView);

        this.viewRefs.buyView = view.findViewById(ViewIds.viewBuy);
        this.viewRefs.sellView = view.findViewById(ViewIds.viewSell);
        this.viewRefs.otherView = view.findViewById(ViewIds.viewOther);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Init order queue view
        OrderQueueView orderQueue = (OrderQueueView) this.viewRefs.orderQueueView;
        if (orderQueue != null) {
            orderQueue.barVisible = true;
            orderQueue.setQueueMode(0, false, false);
            // Queue rows respond to clicks only with the level-3 market permission; this fragment
            // receives the queue's callbacks.
            orderQueue.setQueueClickable(this.appDelegate.marketPermissions.isLevel3());
            orderQueue.listener = this;
        }

        // Init chart view
        UCChartTLogView chartView = (UCChartTLogView) this.viewRefs.tLogChartView;
        if (chartView != null)
            chartView.setChartMode(ChartDataModel.TLogChartModeVertical);

        // Init table view
        UCTLogTableView tableView = (UCTLogTableView) this.viewRefs.tLogView;
        if (tableView != null) {
            tableView.setMode(Market.HK);
            tableView.setTotalRow(0);
        }

        // Starts every new view with no quote, so the child views and summary are reset and any
        // earlier subscription is dropped.
        this.bindQuote(null);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onWorkspaceHidden() {
        // Hiding releases the quote subscription; pendingQuote is kept, so showing again rebinds
        // it.
        this.bindQuote(null);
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is only replaced when the context is an Activity; other contexts keep the
        // previous value.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onWorkspaceShown() {
        ((ViewGroup) this.viewHolder.rootView).post(() -> {
            if (this.viewRefs.tLogView != null) ((UCTLogTableView) this.viewRefs.tLogView).refreshAdapter();
        });

        StockQuote pending = this.pendingQuote;
        // Rebinds only when the pending quote differs from the bound one; a null pending quote
        // always rebinds, which clears the views. For example, showing again after
        // onWorkspaceHidden finds quote null and a non-null pending quote, so it binds.
        if (pending != this.quote || pending == null) {
            bindQuote(pending);
        }
    }

    @Override
    public void onDataChanged(Object payload, boolean clear) {
        // The quote is recorded at once on the calling thread, while the bind runs on the UI
        // thread and only when clear is true and the fragment is resumed; otherwise it waits for
        // onWorkspaceShown.
        this.pendingQuote = payload instanceof StockQuote ? (StockQuote) payload : null;
        Runnable task = () -> {
            if (clear && this.isResumed() && (this.pendingQuote != this.quote || this.pendingQuote == null)) this.bindQuote(this.pendingQuote);
        };
        Locale locale = Locale.getDefault();
        AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
    }


    @Override
    public void setPayload(Object payload) {

        // Passes clear as false, so the payload is only stored until the workspace is shown.
        onDataChanged(payload, false);
    }


    @Override
    public void onDataChanged(ObserverRegistry info, AppDataKey key) {
        super.onDataChanged(info, key);

        if (info instanceof StockQuote)
            updateSummary(key, (StockQuote) info);
    }

    @Override
    public void onLanguageChanged(Language language) {
        // Rebinding the same quote redoes every step of bindQuote, including a fresh table
        // adapter, so all text is regenerated in the new language.
        this.bindQuote(this.quote);
    }

    //endregion Public methods

    //region Private methods

    //---------------------------------------------------------------------------
    public final void resetColumns() {

        // Locks the list so two rebuilds cannot interleave; afterwards it holds only the TLogs
        // key.
        synchronized (this.columns) {
            if (this.columns.size() > 0) {
                this.columns.clear();
            }
            this.columns.add(AppDataKey.TLogs);
        }
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {

        super.onThemeChanged(theme);
        Drawable d;

        // Tint the buy, sell and other legends with the theme colours
        int buyColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TLOG_BUY);
        int sellColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TLOG_SELL);
        int otherColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_TLOG_OTHER);

        // Each legend is tinted through its background drawable; a missing view is skipped here
        // and a missing background in tintDrawable.
        View buyView = (View) this.viewRefs.buyView;
        if (buyView != null) {
            d = buyView.getBackground();
            tintDrawable(d, buyColor);
        }

        View sellView = (View) this.viewRefs.sellView;
        if (sellView != null) {
            d = sellView.getBackground();
            tintDrawable(d, sellColor);
        }

        View otherView = (View) this.viewRefs.otherView;
        if (otherView != null) {
            d = otherView.getBackground();
            tintDrawable(d, otherColor);
        }
    }

    public final void tintDrawable(Drawable d, int color) {

        if (d == null)
            return;
        // Android Q and later take a BlendModeColorFilter; older versions use the PorterDuff form,
        // both with LIGHTEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            d.setColorFilter(new BlendModeColorFilter(color, BlendMode.LIGHTEN));
        else
            //noinspection deprecation
            d.setColorFilter(color, PorterDuff.Mode.LIGHTEN);
    }

    public void bindQuote(StockQuote newQuote) {
        // The old quote is unsubscribed first, so its callbacks stop before the new quote
        // registers.
        if (this.quote != null) {
            this.quote.removeKey(this);
            this.quote = null;
        }
        if (newQuote != null) {
            this.quote = newQuote;
            // Columns are rebuilt before registering, so the subscription always uses the current
            // key list.
            this.resetColumns();
            // Subscribe this to the quote info
            this.quote.registerAll(this, this.columns);
        }
        // Update data context
        OrderQueueView orderQueue = (OrderQueueView) this.viewRefs.orderQueueView;
        if (orderQueue != null)
            orderQueue.setDataContext(this.quote);

        // Without a quote, Exchange2.None is used, so the trade log is shown or hidden according to
        // the config for None.
        Exchange2 x = this.quote != null ? AppUtils.getExchange(this.quote.code) : Exchange2.None;

        // The trade log table is hidden when the market permissions do not allow the quote's
        // exchange; the chart is always shown here.
        boolean hideTlog = !this.appDelegate.marketPermissions.isAllowed(x);
        boolean hideTChart = false;
        if ((UCTLogTableView) this.viewRefs.tLogView != null) {
            UCTLogTableView tableView = (UCTLogTableView) this.viewRefs.tLogView;
            // Each bind gives the table a new adapter, so no row state carries over from the
            // previous quote.
            TradeLogAdapter adapter = new TradeLogAdapter(this.activity, (CustListView) tableView.views.listView);
            tableView.setAdapter(adapter);
            tableView.compactMode = true;
            tableView.refreshAdapter();


            tableView.updateRowInfo(hideTlog ? 4 : 0, true, false);
            if (this.viewRefs.tLogChartView != null) ((View) this.viewRefs.tLogChartView).setVisibility(hideTChart ? View.GONE : View.VISIBLE);
            tableView.setDataContext(this.quote);
        }
        UCChartTLogView chartView = (UCChartTLogView) this.viewRefs.tLogChartView;
        if (chartView != null) {
            chartView.setDataContext(this.quote);
        }

        this.animateEnabled = false;
        // With no quote, the summary is still recomputed from a new empty StockQuote, so the
        // labels are rewritten rather than keeping the previous quote's figures.
        StockQuote sq = this.quote != null ? this.quote : new StockQuote(null);
        for (AppDataKey key : (ArrayList<AppDataKey>) columns)
            updateSummary(key, sq);
        Runnable task = new TaskRunner(this, 14);
        AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
    }

    public final void updateSummary(AppDataKey key, StockQuote quote) {
        // Only one key ordinal triggers the recomputation; other keys, None and a null quote leave
        // the labels as they are.
        if (quote != null && !key.equals(AppDataKey.None) && key.ordinal() == 121) {
            Boolean isIndex = AppUtils.isIndexSymbol(quote.code);
            int firstTradeNo;
            if (isIndex) {
                // Indices only count the latest four trade records
                firstTradeNo = Math.max(quote.lastTradeNo - 4 + 1, quote.firstTradeNo);
            } else {
                firstTradeNo = quote.firstTradeNo;
            }
            int tradeNo = quote.lastTradeNo;
            long tradedVolume = 0L;
            long buyVolume = 0L;
            long sellVolume = 0L;
            long flaggedVolume = 0L;
            int flaggedCount = 0;
            double tradedValue = 0.0D;
            double flaggedValue = 0.0D;

            // Walks backwards from the newest trade number, stopping below the first counted
            // number or at 1; numbers without a record in tradeLogMap are skipped.
            for (; tradeNo > 0 && tradeNo >= firstTradeNo; --tradeNo) {
                Quote2 tradeLog;
                if (quote.tradeLogMap.containsKey(tradeNo))
                    tradeLog = (Quote2) quote.tradeLogMap.get(tradeNo);
                else
                    tradeLog = null;
                if (tradeLog == null)
                    continue;
                // The flag count covers every present record, including those without a price or
                // volume.
                if (tradeLog.hasTradeFlag())
                    ++flaggedCount;
                // Buy and sell volumes are summed by the side marker "B" or "S"; records with
                // other markers or no volume add to neither.
                if (!android.support.v4.media.SharedHelpers.isEmpty(tradeLog.flag) && tradeLog.volume > 0L) {
                    if (tradeLog.flag.equals("B"))
                        buyVolume += tradeLog.volume;
                    else if (tradeLog.flag.equals("S"))
                        sellVolume += tradeLog.volume;
                }
                // Records with a NaN raw price or no positive volume are left out of both VWAP
                // figures; the value itself uses price, not rawPrice.
                if (!Double.isNaN(tradeLog.rawPrice)) {
                    long volume = tradeLog.volume;
                    if (volume > 0L) {
                        double value = tradeLog.price * volume;
                        tradedValue += value;
                        tradedVolume += volume;
                        if (tradeLog.hasTradeFlag()) {
                            flaggedValue += value;
                            flaggedVolume += volume;
                        }
                    }
                }
            }

            int quoteLastTradeNo = quote.lastTradeNo;
            long sideVolume = sellVolume + buyVolume;
            if (sideVolume > 0L) {
                long buyRatio = buyVolume / sideVolume;
            }

            // For example, trades of 100 at 10 and 300 at 11 give a value of 4300 over 400 shares,
            // a VWAP of 10.75; with no qualifying trades the figure is NaN and is passed to the
            // formatter as such.
            double vwapAll = tradedVolume > 0L && tradedValue > 0.0D ? tradedValue / tradedVolume : Double.NaN;
            double vwapFlagged = flaggedVolume > 0L && flaggedValue > 0.0D ? flaggedValue / flaggedVolume : Double.NaN;

            String formattedVWapTotal = QuoteFormatter.formatDefault(QuoteColumn.VWap, vwapFlagged);
            String formattedVWapAll = QuoteFormatter.formatDefault(QuoteColumn.VWap, vwapAll);
            // The flagged VWAP comes first, then the VWAP of all counted trades.
            String vwapText = String.format(Locale.US, "%s / %s", formattedVWapTotal, formattedVWapAll);
            // An index shows dashes; other quotes show the flagged trade count over the last trade
            // number, for example 3 / 120.
            String totalText = isIndex.booleanValue() ? "-- / --"
                    : String.format(Locale.US, "%d / %d", flaggedCount, quoteLastTradeNo);

            this.setTextLater((TextView) this.viewRefs.lblVwap, vwapText);
            this.setTextLater((TextView) this.viewRefs.lblTotal, totalText);
        }
    }


    @Override
    public void onOrderQueueChanged(OrderQueueView view, Quote orderQueue) {

        // A null queue entry, or no bound quote with a code, opens nothing.
        if (orderQueue == null)
            return;
        if (this.quote != null && !android.support.v4.media.SharedHelpers.isEmpty(this.quote.code)) {
            String code = this.quote.code;
            double price = orderQueue.adjustedPrice;
            if (!android.support.v4.media.SharedHelpers.isEmpty(code)) {
                // Opens an equity ticket for the bound quote's code at the queue entry's adjusted
                // price.
                TicketRequest request = new TicketRequest();
                request.setSymbol(code, true);
                request.price = price;
                this.sendEvent(ScreenType2.EquityTicket, request);
            }
        }
    }

    //endregion Private methods

}
