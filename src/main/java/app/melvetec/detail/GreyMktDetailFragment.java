/*
 * Shows the detail screen for one stock quote: a price, net change and percent change header, plus
 * a trade log, an order queue, a broker queue and two quote pair views stacked inside a composite
 * control. onCreateView binds the views, and onViewCreated moves the four layout sections out of
 * the root and into the composite control. setQuote swaps the observed StockQuote, passes it to
 * every sub-view and redraws the header. Field updates then arrive through
 * onDataChanged(ObserverRegistry, AppDataKey) and are drawn by updateColumn. A symbol payload is
 * either loaded at once or kept in pendingSymbol until onReady, and tapping an order queue row
 * opens an equity ticket at that row's price.
 */
package app.melvetec.detail;

import app.ids.AppBaseDelegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcworkspace.info.quote.BrokerQueueView;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;
import com.taltelin.mobilecore.tcworkspace.info.quote.QuoteTCPairView;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogMiniView;

import app.ids.ClickDispatcher;
import app.ids.LayoutRes;
import app.ids.UiActionRunnable;
import app.ids.ViewIds;
import app.layout.DispatchRunnable;
import app.lang.Language;
import app.model2.Quote;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ScreenType2;
import app.model4.ThemeColor;
import app.orderqueue.rows.BrokerIdDisplayMode;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.quote2.OrderQueueListener;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;
import app.message.TicketRequest;
import ui.LayoutVisibilityListener;

import java.util.ArrayList;
import java.util.Locale;

public class GreyMktDetailFragment extends WorkspaceFragment implements LayoutVisibilityListener, OrderQueueListener {

    /**
     * Filled in onCreateView. compositeCtrl is dropped in onStop and looked up again in onStart,
     * so it can be null between those calls.
     */
    public final GreyMktDetailViews views = new GreyMktDetailViews(null);
    /**
     * Header keys that setQuote registers on the quote and refreshColumns redraws. resetColumns
     * rebuilds the list under the list's own lock.
     */
    public final ArrayList<AppDataKey> columnKeys = new ArrayList<AppDataKey>();
    public BrokerIdDisplayMode idType = BrokerIdDisplayMode.IDOnly;
    /**
     * The quote currently shown. setQuote detaches this fragment from it before switching to
     * another.
     */
    public StockQuote quote = null;
    /**
     * Starts empty, so onReady skips loading until a deferred payload sets a symbol.
     */
    public String pendingSymbol = new String();
    /**
     * Order queue depth, set by the Symbol case of updateColumn: 10 when the code's exchange is
     * FUTU, otherwise 5.
     */
    public int rowCount = 5;
    public boolean nonFutuMode = true;
    /**
     * Starts true, so the first setQuote call runs fully even when it is passed null while quote
     * is already null. After that, setQuote returns early when it is given the quote it already
     * has.
     */
    public boolean needsRefresh = true;
    /** Cleared by refreshColumns once the header columns are drawn again. */
    public boolean updateFlag = false;
    /** Set when the screen is a page inside MelveTecFragment's pager. */
    public boolean embedded = false;

    public static final int ZERO_VALUE;

    static {
        ZERO_VALUE = 0;
    }

    /**
     * Fills the header keys up front, so refreshColumns has keys to draw even before any quote is
     * set.
     */
    public GreyMktDetailFragment()
    {
        resetColumns();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is stored; any other kind leaves activity unchanged.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container. The root is kept in viewHolder so
        // onViewCreated can detach sections from it.
        View view = inflater.inflate(LayoutRes.tc_greymkt_detail_view_ctrl, container, false);
        viewHolder.rootView = (ViewGroup) view;

        views.compositeCtrl = (CompositeCtrl) view.findViewById(ViewIds.compCtrl);
        views.viewTop = (RelativeLayout) view.findViewById(ViewIds.viewTop);
        views.viewOrder = (RelativeLayout) view.findViewById(ViewIds.viewOrder);
        views.viewPair = (RelativeLayout) view.findViewById(ViewIds.viewPair);
        views.viewBroker = (RelativeLayout) view.findViewById(ViewIds.viewBroker);

        views.lblNetChg = (TextView) view.findViewById(ViewIds.lblVal_NChg);
        views.lblPctChg = (TextView) view.findViewById(ViewIds.lblVal_PChg);
        views.lblPrice = (TextView) view.findViewById(ViewIds.lblVal_Price);

        views.toggleButton = (CustImageButton) view.findViewById(ViewIds.btn_ExpandBroker);

        // custom controls
        views.tradeLogMini = (UCTLogMiniView) view.findViewById(ViewIds.tlogMiniView);
        // Any of these controls may be missing from the layout, so every later use is
        // null-checked.
        views.orderQueue = (OrderQueueView) view.findViewById(ViewIds.orderQueueView);
        views.brokerQueueView = (BrokerQueueView) view.findViewById(ViewIds.brokerQueueView);
        views.quotePairL = (QuoteTCPairView) view.findViewById(ViewIds.quotePairViewL);
        views.quotePairR = (QuoteTCPairView) view.findViewById(ViewIds.quotePairViewR);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(views.toggleButton != null)
        {
            views.toggleButton.setOnClickListener(new ClickDispatcher(this, 7));
        }

        // Each section is detached from the root first, because Android will not add a view that
        // still has a parent to another parent.
        if(views.viewTop != null)
        {
            ((ViewGroup) viewHolder.rootView).removeView(views.viewTop);
        }

        if(views.viewOrder != null)
        {
            ((ViewGroup) viewHolder.rootView).removeView(views.viewOrder);
        }

        if(views.viewPair != null)
        {
            ((ViewGroup) viewHolder.rootView).removeView(views.viewPair);
        }


        if(views.viewBroker != null)
        {
            ((ViewGroup) viewHolder.rootView).removeView(views.viewBroker);
        }

        // fillLastChild is turned off, and the fragment becomes the control's scroll listener.
        if(views.compositeCtrl != null)
        {
            views.compositeCtrl.setFragmentManager(getChildFragmentManager());
            views.compositeCtrl.fillLastChild = false;
            views.compositeCtrl.scrollListener = this;
        }

        // Sections are stacked in this order: top, order queue, quote pair, broker.
        if(views.viewTop != null)
            views.compositeCtrl.addChildView(views.viewTop, Integer.MAX_VALUE);

        if(views.viewOrder != null)
            views.compositeCtrl.addChildView(views.viewOrder, Integer.MAX_VALUE);

        if(views.viewPair != null)
            views.compositeCtrl.addChildView(views.viewPair, Integer.MAX_VALUE);

        if(views.viewBroker != null)
            views.compositeCtrl.addChildView(views.viewBroker, Integer.MAX_VALUE);


        // Queue rows are clickable only with level 3 market permission. The listener sends taps to
        // onOrderQueueChanged.
        if(views.orderQueue != null)
        {
            views.orderQueue.barVisible = true;
            views.orderQueue.setQueueClickable(appDelegate.marketPermissions.isLevel3());
            views.orderQueue.setQueueMode(rowCount, true, false);
            views.orderQueue.listener = this;
        }

        /// init UI data
        setQuote(null);
    }


    @Override
    public void onStart() {
        super.onStart();

        // A stop keeps the view: the control that onStop dropped is taken back from it, with its
        // scroll listener, so the relayout after a symbol change runs again.
        if(views.compositeCtrl == null && getView() != null) {
            views.compositeCtrl = (CompositeCtrl) getView().findViewById(ViewIds.compCtrl);
            if(views.compositeCtrl != null)
                views.compositeCtrl.scrollListener = this;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the listener before dropping the reference stops the control from calling back
        // into a stopped fragment. onStart restores both.
        if(views.compositeCtrl != null) {
            views.compositeCtrl.scrollListener = null;
            views.compositeCtrl = null;
        }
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
    public void onWorkspaceShown() {}

    /**
     * Passing null detaches the fragment from the quote and clears all sub-views. A second hide
     * then returns early in setQuote, because needsRefresh is already false.
     */
    @Override
    public void onWorkspaceHidden() {

        // set empty object
        setQuote(null);
    }

    @Override
    public void onReady() {
        super.onReady();

        // pendingSymbol is not cleared, so every later onReady looks it up again. setQuote returns
        // early if the lookup gives back the same quote object.
        if(!android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol))
        {
            setQuote(fontConfig.getStock(pendingSymbol, false));
        }

        // refresh
        refreshColumns();
    }

    /**
     * The order matters to refreshColumns: Symbol first sets rowCount, and NetChg comes last so
     * its styling of the percent and price labels follows their text.
     */
    public final void resetColumns()
    {

        synchronized (columnKeys){
            columnKeys.clear();
            columnKeys.add(AppDataKey.Symbol);
            columnKeys.add(AppDataKey.Nominal);
            columnKeys.add(AppDataKey.PctChg);
            columnKeys.add(AppDataKey.NetChg);
        }

    }

    public final void setQuote(StockQuote stkQuote) {

        // Example: after one call with quote Q, calling setQuote(Q) again returns here and nothing
        // is redrawn.
        if (!needsRefresh && quote == stkQuote)
            return;

        needsRefresh = false;

        // unregister events
        if (quote != null) {
            quote.removeKey(this);
            quote = null;
        }

        if (stkQuote != null) {

            quote = stkQuote;

            // reset columns
            resetColumns();

            // add default columns
            quote.registerAll(this, columnKeys);
        }

        // broadcast to sub-views
        if (views.tradeLogMini != null)
            views.tradeLogMini.setDataContext(quote);

        if (views.orderQueue != null)
            views.orderQueue.setDataContext(quote);

        if (views.brokerQueueView != null)
            views.brokerQueueView.setDataContext(quote);

        // Both pair views get the same quote, with second arguments 7 and 8.
        if (views.quotePairL != null)
            views.quotePairL.reloadData(quote, 7);

        if (views.quotePairR != null)
            views.quotePairR.reloadData(quote, 8);

        // refresh columns
        refreshColumns();
    }

    @Override
    public void onLanguageChanged(Language language) {
        updateTitleWidth();

        if(views.orderQueue != null) {
            views.orderQueue.applyCaptions(language);
        }
    }

    /**
     * After the base theme change, the order queue is restyled and the trade log rows are redrawn.
     */
    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);

        if(views.orderQueue != null) {
            views.orderQueue.applyTheme(theme);
        }

        if(views.tradeLogMini != null) {
            views.tradeLogMini.refreshRows();
        }
    }

    // assign payload as datacontext
    @Override
    public void setPayload(Object payload) {
        onDataChanged(payload, false);
    }

    /**
     * Only String contexts are handled. With cmd true, the quote loads at once and refreshColumns
     * runs again after the run inside setQuote, so the header is drawn twice.
     */
    @Override
    public void onDataChanged(Object context, boolean cmd) {

        if(context == null)
            return;

        String argStr = null;

        if(context instanceof String) {
            argStr = (String) context;
            if(cmd)
            {
                setQuote(fontConfig.getStock(argStr, true));

                // refresh
                refreshColumns();
            }
            else
            {
                // defer full refresh
                pendingSymbol = argStr;
            }

        }
    }

    /**
     * Updates from any StockQuote registry go to updateColumn; updates from other registries are
     * ignored.
     */
    @Override
    public void onDataChanged(ObserverRegistry data, AppDataKey key) {

        if (data instanceof StockQuote) {
            updateColumn(key, (StockQuote) data);
        }
    }

    /**
     * The first switch handles the side effects of a symbol change, and the second writes the
     * header label for the key.
     */
    public final void updateColumn(AppDataKey key, StockQuote inQuote) {

        if (key == AppDataKey.None || inQuote == null)
            return;

        switch (key) {
            // Example: a code on the FUTU exchange gives rowCount 10 and nonFutuMode false; any
            // other code gives 5 and true. Both outcomes then post work to the UI thread.
            case Symbol: {

                // special case
                Exchange2 currEx = AppUtils.getExchange(inQuote.code);

                // futures use a deeper queue
                rowCount = (currEx == Exchange2.FUTU) ? 10 : 5;

                nonFutuMode = (currEx != Exchange2.FUTU);

                AppUtils.runOnUiThread(new DispatchRunnable(this, 2), AppBaseDelegate.currentActivity);

                // compositeCtrl is checked when the task runs rather than when it is posted,
                // because onStop may have cleared it in between.
                Runnable queueTask = () -> { if (views.compositeCtrl != null) views.compositeCtrl.relayoutChildren(); };
                Locale locale = Locale.getDefault();
                AppUtils.runOnUiThread(queueTask, AppBaseDelegate.currentActivity);

            }
            break;
            default:
                break;
        }

        // update column content
        switch (key) {
            // PctChg and Nominal only set text. The NetChg case also styles the percent and price
            // labels from the net change value.
            case PctChg:
                setTextLater(views.lblPctChg, QuoteFormatter.formatDefault(QuoteColumn.PctChg, inQuote.pctChg));
                break;
            case Nominal: {
                setTextLater(views.lblPrice, QuoteFormatter.formatDefault(QuoteColumn.Nominal, inQuote.nominal));
            }
            break;
            case NetChg: {
                setStyledTextAnim(views.lblNetChg, QuoteFormatter.formatDefault(QuoteColumn.NetChg, inQuote.netChange), StyleType.UpDownVal, inQuote.netChange, false);
                setNumberValue(views.lblPctChg, StyleType.PctChg, inQuote.netChange, false);
                setNumberValue(views.lblPrice, StyleType.UpDownVal, inQuote.netChange, true);

            }
            break;
            default:
                break;
        }
    }

    /**
     * Tells the queue and pair views their rows are ready, then redraws every header key. When no
     * quote is set, an empty StockQuote(null) is used so the labels are still rewritten.
     */
    public final void refreshColumns() {

        updateFlag = false;

        if (views.orderQueue != null) {
            views.orderQueue.onReady();
        }


        if (views.quotePairL != null) {
            views.quotePairL.onRowsReady();
        }

        if (views.quotePairR != null) {
            views.quotePairR.onRowsReady();
        }

        // always refresh header
        StockQuote obj = (quote != null) ? quote : new StockQuote(null);

        for (AppDataKey key : columnKeys) {
            updateColumn(key, obj);
        }

        AppUtils.runOnUiThread(new UiActionRunnable(this, 5), AppBaseDelegate.currentActivity);
    }

    /**
     * A null row does nothing. Otherwise, if a quote with a non-empty code is shown, a ticket
     * request carrying that code and the tapped row's adjusted price is sent to the equity ticket
     * screen.
     */
    @Override
    public void onOrderQueueChanged(OrderQueueView senderCtrl, Quote selectedItem) {

        if (selectedItem == null) {
            return;
        }

        /// create new order
        if(quote != null && !android.support.v4.media.SharedHelpers.isEmpty(quote.code)) {
            String code = quote.code;
            double price = selectedItem.adjustedPrice;

            if (!android.support.v4.media.SharedHelpers.isEmpty(code)) {
                TicketRequest request = new TicketRequest();
                request.setSymbol(code, true);
                request.price = price;
                sendEvent(ScreenType2.EquityTicket, request);
            }
        }
    }

    /**
     * No layout visibility handling is needed here; both callbacks do nothing.
     */
    @Override
    public void onLayoutShown(FrameLayout aView, Boolean bMain) {

    }

    @Override
    public void onLayoutHidden(FrameLayout aView, Boolean bMain) {
    }
}
