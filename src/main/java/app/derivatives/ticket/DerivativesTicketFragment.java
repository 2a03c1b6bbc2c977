package app.derivatives.ticket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

import java.util.ArrayList;

import app.account.Order;
import app.account.StockPosition;
import app.cache.key.TripleKey;
import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.message.LedgerUpdate;
import app.message.TicketRequest;
import app.model2.StockQuote;
import app.model3.StoryRecord;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.portfolio.OrderBookView;
import app.portfolio.PositionView;
import app.trade.settings.TradeSettings;
import app.workspace.WorkspaceFragment;
import trademodel.TradeMessage;

/**
 * The derivatives (and stock options) ticket screen: a pager with the account's positions (page 0)
 * and futures orders (page 1), and the simple ticket (TicketFragment) that places market orders
 * for the selected contract. The simple ticket calls back through its host field.
 */
public class DerivativesTicketFragment extends WorkspaceFragment implements TicketHost, app.portfolio.RowClickListener, app.portfolio.OrderClickListener {
    public static final int DEFAULT_PAGE = 0;

    /** The screen's views; pagerView names the same holder for the pager's listener. */
    public final Views views = new Views();
    public final Views pagerView = views;

    /** The simple ticket placed in the composite control; simpleFragment is the same fragment. */
    public TicketFragment orderTicket = null;
    public Fragment simpleFragment = null;

    public OrderBookView orderbookList = null;
    public PositionView positionList = null;

    /** 0 positions, 1 futures orders. */
    public int selectedPage = DEFAULT_PAGE;

    /** The symbols of the page shown, whose quotes the screen keeps. */
    public final ArrayList fieldSymbols = new ArrayList();

    public StockQuote quote = null;
    public StockPosition position = null;

    /** The trade settings the ticket orders under (the T+1 order flag, isOrderT1). */
    public final TradeSettings contract = TradeSettings.getInstance();

    /** The order the simple ticket filled in, kept until it is sent. */
    public StoryRecord pendingOrder = null;

    /** The ticket request the screen was opened with (setTicketData), null when none. */
    public Object ticketData = null;

    /** The contract's bid and ask queues (the futures link's depth of quote). */
    public OrderQueueView queueView = null;

    public DerivativesTicketFragment() {
        super();
        mainType = ScreenType.Ticket;
        subType = OrderKind.Derivatives;
    }

    /** The screen's views; each stays null while the layout leaves it out. */
    public static class Views {
        public View container;
        public View pager;
        public View periodButton;
        public View compositeCtrl;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The simple ticket is created once and kept across view recreation.
        if (orderTicket == null) {
            orderTicket = new TicketFragment();
            orderTicket.host = this;
            simpleFragment = orderTicket;
        }
    }

    public boolean isStockOptions() {
        return subType == OrderKind.StockOpts;
    }

    /**
     * Shows the contract's stored quote and subscribes its prices on the futures link. A repeat of
     * the current contract is skipped unless force is set.
     */
    public final void loadSymbol(String symbol, boolean force) {
        if (android.support.v4.media.SharedHelpers.isEmpty(symbol) || !isAnyConnected()) {
            return;
        }
        symbol = AppUtils.normalizeSymbol(symbol, Exchange2.None, 2);
        if (force || !AppUtils.isSameStock(defaultListName, symbol)) {
            this.defaultListName = symbol;
            quote = tradeSettings.getQuote(symbol, true);
            if (orderTicket != null) {
                orderTicket.contract = quote;
            }
            if (queueView != null) {
                queueView.setDataContext(quote);
            }
            // the orders go to the account of the derivatives login
            pendingSymbol = tradeSettings.lastFuturesClientId;
            AppUtils.runOnUiThread(this::showTitle, activity);
            ArrayList<String> products = new ArrayList<>();
            products.add(symbol);
            TradeMessage message = android.support.v4.media.SharedHelpers.subscribePriceRequest(products, false);
            if (message != null) {
                LedgerUpdate ledger = new LedgerUpdate(pendingSymbol);
                ledger.addSymbols(products, true);
                requestTradeOrder(message, ledger);
            }
        }
    }

    /** The screen's request (TradeActivity hands it as the payload). */
    @Override
    public void setPayload(Object data) {
        setTicketData(data);
    }

    /** The equity ticket's layout: the title's period button, the composite control and the order queue. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.ticket_equity_view_ctrl, container, false);
        views.container = root;
        views.periodButton = root.findViewById(ViewIds.btnPeriodInfo);
        views.compositeCtrl = root.findViewById(ViewIds.compCtrl);
        queueView = root.findViewById(ViewIds.orderqueueView);
        // the pages' tabs stay; the pager of the positions and orders pages is a ViewPager (PageChangeListener's)
        ((ViewGroup) root).removeView(root.findViewById(ViewIds.viewPager));
        views.pager = new ViewPager(inflater.getContext());
        views.pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(320)));
        return root;
    }

    /** The queue, in the derivatives' columns (price and quantity), goes into the composite control. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CompositeCtrl composite = (CompositeCtrl) views.compositeCtrl;
        ((ViewGroup) view).removeView(queueView);
        composite.fillLastChild = false;
        composite.addChildView(queueView, Integer.MAX_VALUE);
        queueView.derivatives = true;
        queueView.setQueueMode(5, true, true);
        queueView.setDataContext(quote);
        orderTicket.contract = quote;
        // the simple ticket (Buy, Sell, the quantity) under the queue; LayoutRefreshTask sizes it
        composite.setFragmentManager(getChildFragmentManager());
        composite.addFragment(simpleFragment, AppUtils.dpToPx(280));
        composite.commitFragments();
        // under it the tabs (Position: the quick tab; Order Book) and the pager of the account's positions (page 0) and orders (1)
        ViewGroup tabs = view.findViewById(ViewIds.viewBottomPanel);
        ((ViewGroup) view).removeView(tabs);
        tabs.findViewById(ViewIds.btnPosition).setOnClickListener(new app.task2.ClickAdapter(this, 17));
        tabs.findViewById(ViewIds.btnOrderbook).setOnClickListener(new app.ui.ClickHandler(this, 14));
        composite.addChildView(tabs, Integer.MAX_VALUE);
        positionList = new PositionView(activity, !isStockOptions(), isStockOptions());
        positionList.listener = this;
        orderbookList = new OrderBookView(activity, !isStockOptions(), isStockOptions());
        orderbookList.clickListener = this;
        positionList.setDataContext(pendingSymbol);
        orderbookList.setDataContext(pendingSymbol);
        ui.ViewListPagerAdapter pages = new ui.ViewListPagerAdapter(activity);
        pages.addView(positionList);
        pages.addView(orderbookList);
        ViewPager pager = (ViewPager) views.pager;
        pager.setAdapter(pages);
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(new PageChangeListener(this));
        pager.setCurrentItem(selectedPage);
        composite.addChildView(pager, Integer.MAX_VALUE);
        // the title's back key leaves the ticket for the screen it was opened from
        view.findViewById(ViewIds.btnBack).setOnClickListener(v -> closeScreen());
        showTitle();
    }

    /** A position's row opens its contract on the ticket. */
    @Override
    public void onRowClick(View view, app.model4.AppDataKey key, StockPosition data) {
        loadSymbol(data.rawCode, false);
    }

    /** An order's row: the amend and cancel menu while the order may change, else the notice. */
    @Override
    public void onOrderClick(View view, app.model4.AppDataKey key, Order order) {
        if (order.allowAmendOrCancel) {
            app.message.Message message = new app.message.Message();
            message.payload = order;
            app.config2.DialogHelper.showOrderBookMenu(order.orderRef, new AmendCancelClick(this, message, 0),
                    new app.portfolio.view.ActionClickListener(this, message, 1));
        } else {
            app.config2.DialogHelper.showSimpleDialog(AppUtils.getStringRes(app.ids.StringResIds.LBL_NOT_ALLOW_AMEND), order.key, null);
        }
    }

    /** The title names the contract: its code, name and exchange. */
    final void showTitle() {
        View root = views.container;
        if (root == null || quote == null) {
            return;
        }
        String name = quote.getDisplayName(appSettings.language);
        ((android.widget.TextView) root.findViewById(ViewIds.lbl_Symbol)).setText(quote.code);
        ((android.widget.TextView) root.findViewById(ViewIds.lbl_Name)).setText(android.support.v4.media.SharedHelpers.isEmpty(name) ? quote.code : name);
        ((android.widget.TextView) root.findViewById(ViewIds.lbl_Exchg)).setText(exchangeOf(quote.code));
    }

    /** The exchange that lists a contract: the futures link's exchange list names it by the contract's country and exchange codes. */
    final String exchangeOf(String code) {
        Object product = (isStockOptions() ? tradeSettings.stockOptsNameMap : tradeSettings.productMap).get(code);
        if (product instanceof app.quote.Quote) {
            app.quote.PriceBand band = ((app.quote.Quote) product).band;
            Object rules = (isStockOptions() ? tradeSettings.stockOptsExchangeMap : tradeSettings.futuresExchangeMap).get(band.levelOne);
            for (Object rule : rules instanceof ArrayList ? (ArrayList) rules : new ArrayList()) {
                if (((app.quote.ExchangeRule) rule).exchangeCode == band.levelTwo) {
                    return ((app.quote.ExchangeRule) rule).code;
                }
            }
        }
        return "";
    }

    /** Shows the positions page (the order page is the pager's second). */
    public final void clickQuickTab() {
        ViewPager pager = (ViewPager) views.pager;
        if (pager != null) {
            pager.setCurrentItem(DEFAULT_PAGE);
        }
        if (positionList != null) {
            positionList.setHeaderVisible(true);
        }
    }

    /**
     * Keeps the ticket request the screen shows. A request naming a contract loads it; null drops
     * the request and the order in progress.
     */
    public final void setTicketData(Object data) {
        ticketData = data;
        if (data == null) {
            pendingOrder = null;
            return;
        }
        if (data instanceof TicketRequest) {
            TicketRequest request = (TicketRequest) data;
            loadSymbol(!android.support.v4.media.SharedHelpers.isEmpty(request.symbol) ? request.symbol : request.symbolCode, true);
        } else if (data instanceof String) {
            // the symbol search (derivatives mode) hands the code it found
            loadSymbol((String) data, true);
        }
    }

    public final void closeScreen() {
        closeWorkspace(true);
    }

    /**
     * Sends the order the simple ticket filled in as a G2FF (G2SOF for stock options) new order:
     * account (title), contract (sourceCode), side (enabled), price (openPrice), quantity
     * (timestamp) and order type (imageUrl). Returns false when no request could be built.
     */
    public final boolean submitOrder(StoryRecord record) {
        return submitOrder(record, null);
    }

    /** As submitOrder(record), with the trading PIN; a futures link that asks one (needFuturesTradePin) gets it asked first. */
    public final boolean submitOrder(StoryRecord record, String pin) {
        if (record == null) {
            return false;
        }
        if (pin == null && tradeSettings.needFuturesTradePin) {
            askPin(record);
            return true;
        }
        app.event.Order order = new app.event.Order();
        order.account = record.title;
        order.symbol = record.sourceCode;
        order.isBuy = record.enabled;
        order.price = record.openPrice;
        order.quantity = record.timestamp;
        order.marketCode = record.imageUrl;
        order.tPlusOne = record.loaded;
        order.pinCode = pin;
        TradeMessage message = android.support.v4.media.SharedHelpers.newOrderRequest(order);
        if (message == null) {
            return false;
        }
        TicketRequest request = new TicketRequest(record.title);
        request.symbol = record.sourceCode;
        request.isBuy = record.enabled;
        request.price = record.openPrice;
        request.quantity = record.timestamp;
        request.marketCode = record.imageUrl;
        requestTradeOrder(message, request);
        return true;
    }

    /** The PIN's dialog: OK sends the order with the PIN typed, Cancel sends nothing. */
    public android.app.AlertDialog pinDialog = null;

    final void askPin(StoryRecord record) {
        android.widget.EditText field = new android.widget.EditText(activity);
        field.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinDialog = new android.app.AlertDialog.Builder(activity).setTitle(AppUtils.getStringRes(app.ids.StringResIds.LBL_PIN)).setView(field)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (!submitOrder(record, field.getText().toString())) {
                        setOverlayState(false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> setOverlayState(false))
                .setCancelable(false)
                .show();
    }

    /** The futures link's reply to the order sent takes the updating overlay away; a refusal shows its message. */
    @Override
    public void onResponse(app.event.OrderEvent2 event) {
        if (event != null && event.messageType == trademodel.MessageType.NewOrder) {
            pendingOrder = null;
            setOverlayState(false);
            if (!event.success && event instanceof app.event.BalanceReport) {
                app.config2.DialogHelper.showDetailMessage(AppUtils.getStringRes(app.ids.StringResIds.TT_NEW_ORDER), null,
                        ((app.event.BalanceReport) event).attributesText, true);
            }
        }
    }

    @Override
    public void onErrorResponse(app.event.OrderEvent2 event) {
        onResponse(event);
    }

    /**
     * Collects into list the symbols of the page's rows: the account's holdings for
     * StockHoldings, its futures orders for FuturesOrders. Their quotes are then requested.
     */
    public final void collectFieldSymbols(AppDataKey key, ArrayList list) {
        ArrayList<String> codes = new ArrayList<>();
        if (key == AppDataKey.StockHoldings) {
            ArrayList entries = tradingCache.getInstruments(pendingSymbol);
            if (entries != null) {
                for (Object entry : entries) {
                    String code = ((TripleKey) entry).second;
                    if (!android.support.v4.media.SharedHelpers.isEmpty(code) && !codes.contains(code)) {
                        codes.add(code);
                    }
                }
            }
        } else if (key == AppDataKey.FuturesOrders) {
            for (Object oid : tradingCache.getOrders(true, false)) {
                Order item = tradingCache.getOrder((String) oid, false, true, false);
                if (item != null && !android.support.v4.media.SharedHelpers.isEmpty(item.stockCode) && !codes.contains(item.stockCode)) {
                    codes.add(item.stockCode);
                }
            }
        }
        synchronized (list) {
            list.clear();
            list.addAll(codes);
        }
        requestQuotesStock(list, 2);
    }
}
