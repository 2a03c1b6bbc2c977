/*
 * Shows the detail panel for one stock quote as sections stacked inside a CompositeCtrl: price,
 * changes, fund flow, news lines, order and broker queues, trade log, pair views and the warrant
 * link. A quote arrives as a payload, is parked in pendingQuote and later applied on the UI
 * thread. applyQuote then unregisters from the previous quote, registers for the keys in
 * udrlyFields and pushes the quote to each child view. Each change the quote then reports comes
 * back through onDataChanged into updateField, which writes one key into its labels. Symbols
 * reported through onTextChanged and order queue entries become QuoteL1 and EquityTicket events.
 */
package app.quote2;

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
import com.taltelin.mobilecore.uicomponent.wsview.UCWntLinkView;

import app.ids.AppBaseDelegate;
import app.ids.ClickDispatcher;
import app.ids.LayoutRes;
import app.ids.UiActionRunnable;
import app.ids.ViewIds;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

import app.lang.Language;

import app.model2.Quote;
import app.model2.StockQuote;

import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ScreenType2;
import app.model4.ThemeColor;

import app.orderqueue.rows.BrokerIdDisplayMode;
import app.orderqueue.rows.TextListener;


import app.ui3.DispatchRunnable;
import app.ui3.ObserverRegistry;

import ui.LayoutVisibilityListener;

import app.workspace.WorkspaceFragment;

import java.util.ArrayList;

import app.message.Message;
import app.message.TicketRequest;
import app.melvetec.detail.PagerUpdateTask;

public class QuoteDetailFragment extends WorkspaceFragment implements LayoutVisibilityListener, TextListener, OrderQueueListener {
    public static final int DEFAULT_INDEX;
    /**
     * Keys registered on the current quote, and also the keys applyQuote replays through
     * updateField to fill or clear the labels. initUdrlyFields rebuilds it before every
     * registration, so it always holds the same nine keys in this order.
     */
    public final ArrayList<AppDataKey> udrlyFields = new ArrayList<>();
    /**
     * Filled once in the constructor; clearing first means a second fill can never leave duplicate
     * keys.
     */
    public final ArrayList<AppDataKey> symbolFields = new ArrayList<>();
    /**
     * View references cached by onCreateView; an entry is null when the inflated layout has no
     * view with that id, which is why most uses below check it first.
     */
    public final QuoteDetailViews viewRefs = new QuoteDetailViews();
    public BrokerIdDisplayMode idMode = BrokerIdDisplayMode.IDOnly;
    /**
     * Latest payload from onPayloadChanged, waiting to be applied; null when the payload was not a
     * StockQuote, which makes the next apply clear the panel.
     */
    public StockQuote pendingQuote = null;
    /**
     * Quote this fragment is currently registered on as listener; applyQuote and onDestroyView
     * unregister the old one before replacing or dropping it.
     */
    public StockQuote quote = null;
    /**
     * Quote looked up for the current quote's underlying symbol each time the UdrlySymbol key is
     * processed; null when the lookup finds nothing.
     */
    public StockQuote underlyingQuote = null;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Both key lists are built here, before any view exists, so applyQuote can register as soon as
     * the first payload is applied.
     */
    public QuoteDetailFragment() {
        initUdrlyFields();
        synchronized (symbolFields) {
            if (symbolFields.size() > 0) {
                symbolFields.clear();
            }
            symbolFields.add(AppDataKey.Symbol);
            symbolFields.add(AppDataKey.Nominal);
            symbolFields.add(AppDataKey.PrevClose);
            symbolFields.add(AppDataKey.WntLink);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // the page swiped in gets the quote handed to it while it was not resumed (DispatchRunnable 1)
        applyPendingQuote();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cuts the links from child views back to this fragment and unregisters from the quote before
     * the base class tears the views down, so no later quote change reaches labels that are gone.
     * Nulling quote also means a later applyPendingQuote sees a difference and re-applies the
     * pending quote.
     */
    @Override
    public void onDestroyView() {
        CompositeCtrl compCtrl = viewRefs.compCtrl;
        if (compCtrl != null) {
            compCtrl.scrollListener = null;
            compCtrl.clearAll();
        }

        UCWntLinkView wntView = viewRefs.wntLink;
        if (wntView != null) {
            wntView.callback = null;
        }

        if (quote != null) {
            quote.removeKey(this);
            quote = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The theme object goes only to the order queue; the trade log rows and warrant link buttons
     * are rebuilt after the base class has applied the theme.
     */
    @Override
    public void onThemeChanged(ThemeColor colorTheme) {
        super.onThemeChanged(colorTheme);
        OrderQueueView orderQueue = viewRefs.orderQueue;
        if (orderQueue != null) {
            orderQueue.applyTheme(colorTheme);
        }

        UCTLogMiniView tlogView = viewRefs.tlogMini;
        if (tlogView != null) {
            tlogView.refreshRows();
        }

        UCWntLinkView wntView = viewRefs.wntLink;
        if (wntView != null) {
            wntView.refreshButtons();
        }
    }

    /**
     * Recomputes the title width and hands the language to the order queue for its captions; the
     * base class method is not called here.
     */
    @Override
    public void onLanguageChanged(Language language) {
        updateTitleWidth();

        OrderQueueView orderQueue = viewRefs.orderQueue;
        if (orderQueue != null) {
            orderQueue.applyCaptions(language);
        }
    }

    /**
     * Rebuilds the list under its own lock, clearing first, so repeated calls from applyQuote keep
     * exactly nine keys: the underlying symbol, nominal, net and percent change, four news lines
     * and fund flow.
     */
    public final void initUdrlyFields() {
        synchronized (udrlyFields) {
            if (udrlyFields.size() > 0) {
                udrlyFields.clear();
            }
            udrlyFields.add(AppDataKey.UdrlySymbol);
            udrlyFields.add(AppDataKey.Nominal);
            udrlyFields.add(AppDataKey.NetChg);
            udrlyFields.add(AppDataKey.PctChg);
            udrlyFields.add(AppDataKey.NewsLine1);
            udrlyFields.add(AppDataKey.NewsLine2);
            udrlyFields.add(AppDataKey.NewsLine3);
            udrlyFields.add(AppDataKey.NewsLine4);
            udrlyFields.add(AppDataKey.AFEFundFlow);
        }
    }

    /**
     * A plain payload set is handled as a foreground update, the same path as onPayloadChanged
     * with isBgUpdate false.
     */
    @Override
    public void setPayload(Object payload) {
        onPayloadChanged(payload, false);
    }

    /**
     * No view is touched here: the quote, or null for any other payload type, is stored and
     * DispatchRunnable tag 1 is queued on the UI thread with the background flag.
     */
    @Override
    public void onPayloadChanged(Object payload, boolean isBgUpdate) {
        pendingQuote = (payload instanceof StockQuote) ? (StockQuote) payload : null;
        AppUtils.runOnUiThread(new DispatchRunnable(this, isBgUpdate, 1), AppBaseDelegate.currentActivity);
    }

    /**
     * Skips only when the pending quote is the same non-null object already applied, so
     * re-delivering a quote never re-registers, while a null pending quote always re-runs
     * applyQuote to clear. Example: A applied, pending A skips; pending B applies B; pending null
     * clears.
     */
    public void applyPendingQuote() {
        if (pendingQuote != quote || pendingQuote == null) {
            applyQuote(pendingQuote);
        }
    }

    /**
     * Inflates the layout, stores its root in viewHolder and caches the children read later; at
     * this point the sections are still children of the root and are moved into the composite
     * control in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.quote_detail_view_ctrl, container, false);
        viewHolder.rootView = (ViewGroup) view;
        viewRefs.compCtrl = (CompositeCtrl) view.findViewById(ViewIds.compCtrl);
        viewRefs.topView = (RelativeLayout) view.findViewById(ViewIds.viewTop);
        viewRefs.pairView = (RelativeLayout) view.findViewById(ViewIds.viewPair);
        viewRefs.brokerView = (RelativeLayout) view.findViewById(ViewIds.viewBroker);
        viewRefs.wntView = (RelativeLayout) view.findViewById(ViewIds.viewWnt);
        viewRefs.newsView = (RelativeLayout) view.findViewById(ViewIds.viewNews);
        viewRefs.afeffCaption = (TextView) view.findViewById(ViewIds.lblCap_AFEFF);
        viewRefs.nchgLabel = (TextView) view.findViewById(ViewIds.lblVal_NChg);
        viewRefs.pchgLabel = (TextView) view.findViewById(ViewIds.lblVal_PChg);
        viewRefs.priceLabel = (TextView) view.findViewById(ViewIds.lblVal_Price);
        viewRefs.afeffValue = (TextView) view.findViewById(ViewIds.lblVal_AFEFF);
        viewRefs.news1Label = (TextView) view.findViewById(ViewIds.lblVal_NewsLine1);
        viewRefs.news2Label = (TextView) view.findViewById(ViewIds.lblVal_NewsLine2);
        viewRefs.news3Label = (TextView) view.findViewById(ViewIds.lblVal_NewsLine3);
        viewRefs.news4Label = (TextView) view.findViewById(ViewIds.lblVal_NewsLine4);
        viewRefs.expandButton = (CustImageButton) view.findViewById(ViewIds.btn_ExpandBroker);
        viewRefs.tlogMini = (UCTLogMiniView) view.findViewById(ViewIds.tlogMiniView);
        viewRefs.orderQueue = (OrderQueueView) view.findViewById(ViewIds.orderqueueview);
        viewRefs.brokerQueue = (BrokerQueueView) view.findViewById(ViewIds.brokerQueueView);
        viewRefs.wntLink = (UCWntLinkView) view.findViewById(ViewIds.wntLinkView);
        viewRefs.pairLeft = (QuoteTCPairView) view.findViewById(ViewIds.quotePairViewL);
        viewRefs.pairRight = (QuoteTCPairView) view.findViewById(ViewIds.quotePairViewR);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clicks on the expand button reach this fragment through ClickDispatcher with tag 9.
        CustImageButton expandBrokerButton = viewRefs.expandButton;
        if (expandBrokerButton != null) {
            expandBrokerButton.setOnClickListener(new ClickDispatcher(this, 9));
        }

        // Remove the views from the layout
        {
            // A View can have only one parent, so each section is detached from the inflated root
            // before the composite control adopts it below.
            RelativeLayout topView = viewRefs.topView;
            if (topView != null) {
                ViewGroup rootView = (ViewGroup) viewHolder.rootView;
                rootView.removeView(topView);
            }

            RelativeLayout pairView = viewRefs.pairView;
            if (pairView != null) {
                ViewGroup rootView = (ViewGroup) viewHolder.rootView;
                rootView.removeView(pairView);
            }

            RelativeLayout brokerView = viewRefs.brokerView;
            if (brokerView != null) {
                ViewGroup rootView = (ViewGroup) viewHolder.rootView;
                rootView.removeView(brokerView);
            }

            RelativeLayout wntView = viewRefs.wntView;
            if (wntView != null) {
                ViewGroup rootView = (ViewGroup) viewHolder.rootView;
                rootView.removeView(wntView);
            }

            RelativeLayout newsView = viewRefs.newsView;
            if (newsView != null) {
                ViewGroup rootView = (ViewGroup) viewHolder.rootView;
                rootView.removeView(newsView);
            }
        }

        // Configured before the sections are added back; the scroll listener set here is cleared
        // again in onDestroyView.
        CompositeCtrl compCtrl = viewRefs.compCtrl;
        if (compCtrl != null) {
            compCtrl.setFragmentManager(getChildFragmentManager());
            compCtrl.fillLastChild = false;
            compCtrl.scrollListener = this;
        }

        // Re-add to control
        {
            // Sections go in as top, pair, broker, warrant, news, each with Integer.MAX_VALUE as
            // second argument. ctrl is used without a check, so any layout that has one of these
            // sections must also have compCtrl.
            RelativeLayout topChild = viewRefs.topView;
            if (topChild != null) {
                CompositeCtrl ctrl = viewRefs.compCtrl;
                ctrl.addChildView(topChild, Integer.MAX_VALUE);
            }

            RelativeLayout pairChild = viewRefs.pairView;
            if (pairChild != null) {
                CompositeCtrl ctrl = viewRefs.compCtrl;
                ctrl.addChildView(pairChild, Integer.MAX_VALUE);
            }

            RelativeLayout brokerChild = viewRefs.brokerView;
            if (brokerChild != null) {
                CompositeCtrl ctrl = viewRefs.compCtrl;
                ctrl.addChildView(brokerChild, Integer.MAX_VALUE);
            }

            RelativeLayout wntChild = viewRefs.wntView;
            if (wntChild != null) {
                CompositeCtrl ctrl = viewRefs.compCtrl;
                ctrl.addChildView(wntChild, Integer.MAX_VALUE);
            }

            RelativeLayout newsChild = viewRefs.newsView;
            if (newsChild != null) {
                CompositeCtrl ctrl = viewRefs.compCtrl;
                ctrl.addChildView(newsChild, Integer.MAX_VALUE);
            }
        }

        // Queue entries are clickable only when the account passes isLevel3; the queue reports
        // back through this fragment as its listener, into onOrderQueueChanged.
        OrderQueueView orderQueue = viewRefs.orderQueue;
        if (orderQueue != null) {
            orderQueue.barVisible = true;
            boolean isTradeEnabled = appDelegate.marketPermissions.isLevel3();
            orderQueue.setQueueClickable(isTradeEnabled);
            orderQueue.listener = this;
        }

        UCWntLinkView wntLink = viewRefs.wntLink;
        if (wntLink != null) {
            wntLink.callback = this;
        }

        // Starts empty: every child gets a null context and the labels are written from an empty
        // quote until a payload is applied.
        applyQuote(null);
    }

    /**
     * Drops the quote registration and blanks the panel but keeps pendingQuote, so a later
     * applyPendingQuote brings the same quote back.
     */
    @Override
    public void onWorkspaceHidden() {
        applyQuote(null);
    }

    /**
     * Replaces the shown quote with data, null meaning none, and refreshes every child view;
     * registration on a quote is added nowhere else in this class.
     */
    public void applyQuote(StockQuote data) {
        // Unregistering first stops the old quote from calling onDataChanged; otherwise both
        // quotes would write into the same labels.
        if (quote != null) {
            quote.removeKey(this);
            quote = null;
        }

        if (data != null) {
            quote = data;

            // The key list is rebuilt right before registering so the registration always covers
            // the keys updateField handles.
            initUdrlyFields();
            quote.registerAll(this, udrlyFields);
        }

        // Color modes for the left and right pair views: 1 and 2 for ordinary quotes, 3 and 4 for
        // warrants, 5 and 6 for CBBCs. CBBC is tested first, so a quote that reports both gets 5
        // and 6.
        int afeffColorMode = 1;
        int pchgColorMode = 2;

        if (quote != null) {
            if (quote.isCbbc()) {
                afeffColorMode = 5;
                pchgColorMode = 6;
            } else if (quote.isWarrantRec()) {
                afeffColorMode = 3;
                pchgColorMode = 4;
            }
        }

        // Update children
        boolean hasWnt = (quote != null && (quote.isWarrantRec() || quote.isCbbc()));

        // Warrants and CBBCs get a null context here and the underlying quote later, when
        // updateField handles UdrlySymbol; any other quote is shown by the link view itself.
        UCWntLinkView wntLink = viewRefs.wntLink;
        if (wntLink != null) {
            wntLink.setDataContext(hasWnt ? null : quote);
        }

        UCTLogMiniView tlogMini = viewRefs.tlogMini;
        if (tlogMini != null) {
            tlogMini.setDataContext(quote);
        }

        OrderQueueView orderQueue = viewRefs.orderQueue;
        if (orderQueue != null) {
            orderQueue.setDataContext(quote);
        }

        BrokerQueueView brokerQueue = viewRefs.brokerQueue;
        if (brokerQueue != null) {
            brokerQueue.setDataContext(quote);
        }

        QuoteTCPairView pairLeft = viewRefs.pairLeft;
        if (pairLeft != null) {
            pairLeft.reloadData(quote, afeffColorMode);
        }

        QuoteTCPairView pairRight = viewRefs.pairRight;
        if (pairRight != null) {
            pairRight.reloadData(quote, pchgColorMode);
        }

        // With no quote, a null code is passed to getExchange.
        Exchange2 exchange;
        {
            StockQuote obj = quote;
            String code = (obj != null) ? obj.code : null;
            exchange = AppUtils.getExchange(code);
        }

        // hasBroker needs HK full access and an SSE or SZSE code, giving delay 30; every other
        // case gives 120. Example: an SZSE code with full access gives true and 30, the same code
        // without it gives false and 120.
        boolean hasOrder = (appDelegate != null && appDelegate.marketPermissions.isHkFullAccess());
        boolean hasBroker = (hasOrder && (exchange == Exchange2.SSE || exchange == Exchange2.SZSE));

        int delaySec = hasBroker ? 30 : 120;

        AppUtils.runOnUiThread(new PagerUpdateTask(this, hasBroker, delaySec), AppBaseDelegate.currentActivity);

        // Switched off before the bulk replay of fields below and not switched back on in this
        // method.
        animateEnabled = false;

        // updateField returns at once on a null quote, so clearing uses an empty StockQuote built
        // from null, letting every key still run through it.
        StockQuote temp = (data != null) ? data : new StockQuote(null);

        // Replaying each registered key once fills the labels for the new quote without waiting
        // for change notifications.
        for (AppDataKey key : udrlyFields) {
            updateField(key, temp);
        }

        AppUtils.runOnUiThread(() -> {
            // The composite control lays its children out again for the new content.
            CompositeCtrl compCtrl = viewRefs.compCtrl;
            if (compCtrl != null) {
                compCtrl.relayoutChildren();
            }
        }, AppBaseDelegate.currentActivity);
        // Queued after the relayout task, so tag 6 of UiActionRunnable runs once the relayout has
        // been requested.
        AppUtils.runOnUiThread(new UiActionRunnable(this, 6), AppBaseDelegate.currentActivity);
    }

    /**
     * Called by the registered quote for each changed key; only StockQuote sources are formatted,
     * one key at a time.
     */
    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey key) {
        super.onDataChanged(source, key);

        if (source instanceof StockQuote) {
            updateField(key, (StockQuote) source);
        }
    }

    /**
     * The parameter shadows the field: text and the lookup come from the parameter, while the
     * warrant and exchange checks in the UdrlySymbol case read this.quote, which is null while the
     * panel is being cleared. A null quote, AppDataKey.None and keys without a case change
     * nothing.
     */
    public final void updateField(AppDataKey key, StockQuote quote) {
        if (quote == null || key.equals(AppDataKey.None)) {
            return;
        }

        StyleType valueStyle1 = StyleType.UpDownVal;

        switch (key) {
            case Nominal:
                // Price text only; its color comes from the NetChg case.
                setTextLater(viewRefs.priceLabel, QuoteFormatter.formatDefault(QuoteColumn.Nominal, quote.nominal));
                break;
            case NetChg:
                // The net change also drives the colour of the percentage and price labels
                applyViewText(viewRefs.nchgLabel, QuoteFormatter.formatDefault(QuoteColumn.NetChg, quote.netChange), valueStyle1, quote.netChange, false);
                setNumberValue(viewRefs.pchgLabel, StyleType.PctChg, quote.netChange, false);
                setNumberValue(viewRefs.priceLabel, valueStyle1, quote.netChange, true);
                break;
            case PctChg:
                setTextLater(viewRefs.pchgLabel, QuoteFormatter.formatDefault(QuoteColumn.PctChg, quote.pctChg));
                break;
            case NewsLine1:
                setTextLater(viewRefs.news1Label, quote.newsLine1);
                break;
            case NewsLine2:
                setTextLater(viewRefs.news2Label, quote.newsLine2);
                break;
            case NewsLine3:
                setTextLater(viewRefs.news3Label, quote.newsLine3);
                break;
            case NewsLine4:
                setTextLater(viewRefs.news4Label, quote.newsLine4);
                break;
            case AFEFundFlow:
                applyViewText(viewRefs.afeffValue, QuoteFormatter.formatDefault(QuoteColumn.FormatAFEFF, quote.afeFundFlow), valueStyle1, quote.afeFundFlow, false);
                break;
            case UdrlySymbol: {
                // The underlying symbol is normalized before the lookup in tradeSettings; a symbol
                // that is not found leaves underlyingQuote null.
                String symbol = AppUtils.normalizeSymbol(quote.udrlySymbol, Exchange2.None, 2);
                StockQuote obj = tradeSettings.getQuote(symbol, false);

                // Together these two checks always leave underlyingQuote equal to the lookup
                // result, null included.
                if (underlyingQuote != null) {
                    underlyingQuote = null;
                }

                if (obj != null) {
                    underlyingQuote = obj;
                }

                Exchange2 exchange;
                {
                    StockQuote obj2 = this.quote;
                    String code = (obj2 != null) ? obj2.code : null;
                    exchange = AppUtils.getExchange(code);
                }

                boolean hasWnt = (this.quote != null && (this.quote.isWarrantRec() || this.quote.isCbbc()));
                // The pair view shows underlying data only when the market permissions allow the
                // current quote's exchange; otherwise it is given null.
                boolean hasUdrly = (appDelegate != null && appDelegate.marketPermissions.isAllowed(exchange));

                UCWntLinkView wntLink = viewRefs.wntLink;
                // For quotes that are neither warrant nor CBBC the link view keeps the quote
                // applyQuote gave it.
                if (wntLink != null && hasWnt) {
                    wntLink.setDataContext(underlyingQuote);
                }

                QuoteTCPairView pairLeft = viewRefs.pairLeft;
                if (pairLeft != null) {
                    pairLeft.setDataContextUdrly(hasUdrly ? underlyingQuote : null);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Empty symbols are ignored; otherwise a QuoteL1 message carries the symbol as given in text
     * and its normalized form in payload.
     */
    @Override
    public void onTextChanged(String symbol) {
        if (android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
            return;
        }
        Message clientMsg = new Message();
        clientMsg.text = symbol;
        // QuoteFragment2 (QuoteL1) loads the payload's code, in the program's HK form as the workspace's links send it
        clientMsg.payload = AppUtils.normalizeSymbol(symbol, Exchange2.Local, 2);
        sendEvent(ScreenType2.QuoteL1, clientMsg);
    }

    /**
     * Opens an equity ticket for the shown quote's code at the adjusted price of the queue entry
     * passed in. Example: shown code 0005, entry adjustedPrice 48.2, gives a TicketRequest with
     * code 0005 and price 48.2. Nothing is sent for a null entry or when no code is shown.
     */
    @Override
    public void onOrderQueueChanged(OrderQueueView view, Quote quote) {
        if (quote == null) {
            return;
        }

        int hasCode = (this.quote != null && !android.support.v4.media.SharedHelpers.isEmpty(this.quote.code)) ? 1 : 0;
        if (hasCode != 0) {
            String code = this.quote.code;
            double price = quote.adjustedPrice;

            if (!android.support.v4.media.SharedHelpers.isEmpty(code)) {
                TicketRequest ticketReq = new TicketRequest();
                ticketReq.setCode(code);
                ticketReq.price = price;

                sendEvent(ScreenType2.EquityTicket, ticketReq);
            }
        }
    }

    /**
     * Both visibility callbacks are no-ops in this panel.
     */
    @Override
    public void onLayoutShown(FrameLayout layout, Boolean state) {}

    @Override
    public void onLayoutHidden(FrameLayout layout, Boolean state) {}
}
