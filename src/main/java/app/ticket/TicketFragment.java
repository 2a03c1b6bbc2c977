/*
 * Drives an order ticket. It binds one StockQuote and its exchange Board to the symbol labels, the
 * order-queue views, a trade-log table and two stock-data panels. Taps on prices or queue rows
 * become side, price and market code for the child OrderTicketFragment. The fields price,
 * quantity, isBuy, marketCode, quote and state are shared by all callbacks. proceedOrder moves
 * state from 2 to 6 with confirmation stops, submitOrder or sendOrder sends the request, and
 * onResponse returns to state 1 through resetTicket. onAttach must create the child panels before
 * onViewCreated places tradePanel in frame_trade, and onWorkspaceShown or onStart subscribe while
 * onWorkspaceHidden and onStop unsubscribe.
 */
package app.ticket;

import app.ids.AppBaseDelegate;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustSwipeRefreshLayout;
import com.taltelin.mobilecore.uicomponent.StockPadView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;
import com.taltelin.mobilecore.uicomponent.wsview.UCTLogTableView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;
import com.taltelin.mobilecore.workspace.info.quotevn.QuoteVNStockDataView;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;

import app.orderqueue.rows.Market;
import app.orderqueue.rows.OrderQueueCallback;
import app.orderqueue.rows.TradeLogAdapter;

import app.workspace.ButtonVisibilityTask;
import app.workspace.WorkspaceFragment;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;
import app.fields.StyleType;

import app.model4.AppDataKey;
import app.model4.Exchange;
import app.model4.Exchange2;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;

import app.model2.Quote;
import app.model2.StockQuote;
import app.model2.Watchlist;

import app.model3.StoryRecord;

import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;

import app.ui3.ObserverRegistry;
import app.ui3.SplitColorDrawable;

import app.dialog.PopoverFragment;

import app.config2.DialogHelper;


import app.table.ui.TableCallback;
import app.table.ui.TableClickHandler;
import app.table.ui.UiTask;

import app.quote4.QuoteDataListener;

import app.touch.StockPadListener;

import app.changepassword.OnCredentialsListener;
import app.changepassword.OneTimePasswordFragment;

import app.stocktransfer.ClickAction;

import app.layout.ViewActionTask;
import app.layout.ViewStateTask;

import app.melbelio.VisibilityRunnable;

import app.task3.TaskRunner;



import app.message.LedgerUpdate;
import app.message.Message;
import app.message.TicketRequest;
import app.message.TicketRequest;

import app.event.Order;
import app.event.OrderEvent2;

import app.account.MarginClientProfile;
import app.account.CustomerAccount;
import app.account.StockPosition;

import app.market.Board;

import app.brivitor.PairDataView;

import app.lang.Language;

import fix.FixMessage;
import fix.RequestType;

import trademodel.MessageType;
import trademodel.TradeMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * One instance is the listener for the trade panel, the confirm panel, the stock pad, both
 * order-queue views, the trade-log table and both stock-data panels, all wired up below. Every
 * callback therefore reads and writes the same ticket fields.
 */
public class TicketFragment extends WorkspaceFragment implements ItemCallback,
        StockPadListener,
        OrderListener, SwipeRefreshLayout.OnRefreshListener, OrderQueueCallback, TableCallback, QuoteDataListener, OnCredentialsListener {

    public static final int DEFAULT_MODE = 0;

    /**
     * The four child objects are null before onAttach and after onDetach, so callers test them
     * before use.
     */
    public OrderTicketFragment tradePanel;
    public TicketConfirmFragment orderPanel;
    public StockPadView stockPad;
    public PopoverFragment numPad;

    /**
     * Filled in onCreateView from the inflated layout; any reference stays null when the chosen
     * layout has no view with that id.
     */
    public final ScreenViews views = new ScreenViews(null);

    /**
     * The keys registered on the bound quote in setQuote and redrawn one by one in
     * refreshAllFields. isVnMarket is read once in the constructor, so the six extra keys are
     * chosen at construction and later changes to it do not alter the list.
     */
    public final ArrayList<AppDataKey> quoteFields = new ArrayList<>();

    /**
     * Ticket price before scaling; submitOrder, sendOrderRequest and sendOrder multiply it by
     * quote.divisor when they build a request.
     */
    public double price = 0.0;
    /**
     * These start as NaN. submitOrder scales them into the second and third prices of "212" and
     * "211" orders.
     */
    public double altPrice = Double.NaN;
    public double altPrice2 = Double.NaN;
    /**
     * Ticket quantity; proceedOrder checks it against the lot size and, on a lot failure, sets it
     * back to 0.
     */
    public long quantity = 0L;
    public boolean isBuy = true;
    /**
     * The market code. "04" keeps the entered price in adjustPrice, and the tap handlers fall back
     * to it when no auction flag is set.
     */
    public String marketCode = "04";
    /**
     * Set by a successful onOrderResponse. When setQuote unbinds this same symbol while not
     * docked, its quote is requested once more and the field is cleared.
     */
    public String pendingSymbol4 = null;
    /**
     * Last text received from the one-time-password dialog; submitOrder(false) sends it as the
     * credential when isNeedOtp is set.
     */
    public String symbolInput = "";
    public OneTimePasswordFragment dialog = null;
    public Board exchangeInfo = null;
    public StockQuote quote = null;
    public Watchlist subscription = null;
    /**
     * Order-entry step. Value 1 is the start that resetTicket restores, 2 to 5 are the checks in
     * proceedOrder, and 6 means submitted, at which point price taps and queue taps are ignored.
     */
    public int state = 1;
    /**
     * Set by beginSubmit and cleared by resetTicket. While it is set, queue taps and canRefresh
     * are refused.
     */
    public boolean isSubmitting = false;
    /**
     * The record built by submitOrder(true). It is re-sent by submitOrder(false) from sendOrder
     * and dropped by resetTicket or the case that ends a submit in onResponse.
     */
    public StoryRecord pendingOrder = null;
    /**
     * Both are recomputed in setQuote and pick the bindQuote modes of the two stock-data panels.
     */
    public boolean isNowOpen = false;
    public boolean isFutures = false;
    /**
     * The ready flag last passed to setQuote; direct-price taps and queue taps need it.
     */
    public boolean canOrder = false;
    /**
     * Marks only buy orders: order.pinned is isBuy and this flag, in both submitOrder and
     * sendOrderRequest.
     */
    public boolean extraFlag = false;
    /**
     * False while setQuote or refreshAllFields redraws every field, so only a single live BidPrice
     * or AskPrice change animates its label.
     */
    public boolean flashEnabled = false;
    public int lastTouchX = Integer.MIN_VALUE;
    public int lastTouchY = Integer.MIN_VALUE;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    public boolean busy = false;

    /**
     * isVnMarket is read here, during construction, before any lifecycle call.
     */
    public TicketFragment() {

        this.mainType = ScreenType.Ticket;

        quoteFields.clear();
        quoteFields.add(AppDataKey.Symbol);
        quoteFields.add(AppDataKey.LongName);
        quoteFields.add(AppDataKey.BidPrice);
        quoteFields.add(AppDataKey.AskPrice);

        if (isVnMarket) {

            quoteFields.add(AppDataKey.Exchange);
            quoteFields.add(AppDataKey.IndexType);
            quoteFields.add(AppDataKey.ATFlagBid);
            quoteFields.add(AppDataKey.ATFlagAsk);

            quoteFields.add(AppDataKey.PrevClose);
            quoteFields.add(AppDataKey.BidRatio);
        }
    }

    // Tapping the bid side ("B") fills a sell order at the bid, the offer side a buy order at the ask.
    public static void onBidAskClick(TicketFragment fragment, View view) {

        // State 6 means an order is already submitted, so the tap leaves every ticket value as it
        // was.
        if (view != null && fragment.state != 6) {

            String tag = (String) view.getTag();

            if (!android.support.v4.media.SharedHelpers.isEmpty(tag)) {

                // Only the tag's first letter is read: "B" picks the bid, and any other letter
                // picks the ask.
                boolean isBid = tag.startsWith("B");
                StockQuote quote = fragment.quote;
                double price;

                if (quote == null)
                    price = Double.NaN;
                else if (isBid)
                    price = quote.bidPrice;
                else
                    price = quote.askPrice;

                // A missing quote or a NaN best price gives NaN here, and then nothing changes,
                // not even the side.
                if (!Double.isNaN(price)) {

                    fragment.isBuy = !isBid;
                    fragment.price = price;
                    fragment.refreshBuySellButtons();

                    // fragment.quote is non-null here, because a null quote gave NaN above. A side
                    // that is not in an auction phase gets "04", and an auction side gets
                    // resolveMarketCode of the quote's exchange. Under isHkMarket the stored
                    // marketCode is sent instead, and useMarket is never stored in the fragment.
                    String useMarket = (isBid ? !fragment.quote.atFlagBid : !fragment.quote.atFlagAsk)
                            ? "04"
                            : fragment.resolveMarketCode(fragment.quote.exchange);

                    OrderTicketFragment panel = fragment.tradePanel;

                    if (panel != null)
                        panel.setOrderValues(fragment.isBuy, price, fragment.quantity, isHkMarket ? fragment.marketCode : useMarket);
                }
            }
        }
    }

    // Direct price views: "B0"/"S0" take the opposite side's best price.
    public static void onDirectPriceClick(TicketFragment fragment, View view) {

        // Unlike onBidAskClick, this also needs canOrder, which setQuote sets.
        if (fragment.canOrder && view != null && fragment.state != 6) {

            String tag = (String) view.getTag();

            if (!android.support.v4.media.SharedHelpers.isEmpty(tag)) {

                boolean isBid = tag.startsWith("B");
                boolean buy;

                // Worked cases: "B0" gives isBid true and a trailing "0", so buy is true; "S0"
                // gives a sell. A tag ending in anything else flips the side.
                if (tag.endsWith("0"))
                    buy = isBid;
                else
                    buy = !isBid;

                fragment.isBuy = buy;

                StockQuote quote = fragment.quote;
                double price;

                // A "B" tag takes askPrice, so a buy is filled at the offer, and an "S" tag takes
                // bidPrice. A NaN from a missing quote is still stored in price, unlike
                // onBidAskClick.
                if (quote == null)
                    price = Double.NaN;
                else if (isBid)
                    price = quote.askPrice;
                else
                    price = quote.bidPrice;

                fragment.price = price;

                OrderTicketFragment panel = fragment.tradePanel;

                if (panel != null)
                    panel.setOrderValues(buy, price, Long.MIN_VALUE, null);

                fragment.refreshBuySellButtons();
            }
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The child panels are created once and kept across view recreation. They are released in
        // onDetach.
        if (tradePanel == null) {

            OrderTicketFragment panel = new OrderTicketFragment();
            tradePanel = panel;
            panel.listener = this;

            // A quote bound before attach, for example through setQuote, reaches the new panel at
            // once.
            if (quote != null)
                panel.setStockInfo(quote);
        }

        if (orderPanel == null) {

            orderPanel = new TicketConfirmFragment();
            orderPanel.presenter = this;
        }

        if (stockPad == null) {

            stockPad = new StockPadView(activity, null);
            stockPad.listener = this;
        }

        if (numPad == null) {

            numPad = new PopoverFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int id1;

        // deviceType 3 or a Half panel layout takes the compact layout. Each size has its own VN
        // variant, chosen by isVnMarket.
        if (appSettings.deviceType == 3 || displayMode == PanelLayout.Half) {

            if (isVnMarket)
                id1 = LayoutRes.ticket_root_compact_vn_view_ctrl;
            else
                id1 = LayoutRes.ticket_root_compact_view_ctrl;
        }
        else {

            if (isVnMarket)
                id1 = LayoutRes.ticket_root_vn_view_ctrl;
            else
                id1 = LayoutRes.ticket_root_view_ctrl;
        }

        View root = inflater.inflate(id1, container, false);
        // the layout's size is the workspace popover's, which wraps it (ViewSizeListener); the phone
        // shell shows the ticket in its frame (PanelFactory), which it fills, as the phone's HK ticket
        if (getActivity() instanceof app.display2.TradeActivity)
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        views.swipeRefresh = (CustSwipeRefreshLayout) root.findViewById(ViewIds.swipeRefresh);

        // Pull-to-refresh calls onRefresh, which calls onReloadRequested.
        SwipeRefreshLayout refresh = views.swipeRefresh;

        if (refresh != null)
            refresh.setOnRefreshListener(this);

        root.findViewById(ViewIds.view_Loading2);
        views.bidAskView = (RelativeLayout) root.findViewById(ViewIds.view_BidAsk);

        views.directBuyView = (CustLinearLayout) root.findViewById(ViewIds.view_bg_directBuy);

        if (views.directBuyView != null) {

            // These tags drive the side logic in onDirectPriceClick: "B0" buys at the ask, and
            // "S0" sells at the bid.
            views.directBuyView.setTag("B0");
            views.directBuyView.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
            views.directBuyView.setOnClickListener(v -> onDirectPriceClick(this, v));
        }

        views.directSellView = (CustLinearLayout) root.findViewById(ViewIds.view_bg_directSell);

        if (views.directSellView != null) {

            views.directSellView.setTag("S0");
            views.directSellView.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
            views.directSellView.setOnClickListener(v -> onDirectPriceClick(this, v));
        }

        root.findViewById(ViewIds.frame_trade);

        views.bidQueueView = (UCOrderQueueView) root.findViewById(ViewIds.wsview_OrderBidQ);
        views.askQueueView = (UCOrderQueueView) root.findViewById(ViewIds.wsview_OrderAskQ);

        if (views != null) {

            // Queue rows accept taps only when appMode is 3. The listener is set either way, so
            // onQueueItemChanged can still be reached through the listener.
            boolean is = appSettings.appMode == 3;

            if (views.bidQueueView != null) {

                views.bidQueueView.listener = this;
                views.bidQueueView.setClickable(is);
            }

            if (views.askQueueView != null) {

                views.askQueueView.listener = this;
                views.askQueueView.setClickable(is);
            }
        }

        views.symbolEdit = (CustEditText) root.findViewById(ViewIds.txt_Symbol);
        views.symbolLabel = (TextView) root.findViewById(ViewIds.lblVal_Symbol);

        views.marketLabel = (TextView) root.findViewById(ViewIds.lblVal_Market);

        views.indexTypeImage = (ImageView) root.findViewById(ViewIds.img_IndexType);
        views.symbolNameLabel = (TextView) root.findViewById(ViewIds.lblVal_SymbolName);

        views.buyText = (TextView) root.findViewById(ViewIds.btn_Text_Buy);
        views.sellText = (TextView) root.findViewById(ViewIds.btn_Text_Sell);

        root.findViewById(ViewIds.btn_StockSearch);

        views.refreshButton = (CustImageButton) root.findViewById(ViewIds.btn_Refresh);

        if (views.refreshButton != null)
            views.refreshButton.setOnClickListener(new app.albetia.hk.ActionClickListener(this, 17));

        views.addToMyQuoteButton = (ImageButton) root.findViewById(ViewIds.btn_AddToMyQuote);

        if (views.addToMyQuoteButton != null)
            views.addToMyQuoteButton.setOnClickListener(new app.order.list.ClickRouter(this, 20));

        views.backButton = (Button) root.findViewById(ViewIds.btn_Back);

        if (views.backButton != null)
            views.backButton.setOnClickListener(new app.velnotor.ActionClickListener(this, 25));
        // the phone shell opens the ticket on top of its screens (PanelFactory): there its back key,
        // with no confirmation showing, goes back to the screen it came from (the project's, as
        // the phone's HK ticket's, app/order/view/TicketEquityFragment.java:296)
        if (views.backButton != null && getActivity() instanceof app.display2.TradeActivity)
            views.backButton.setOnClickListener(v -> { if (state == 1) closeWorkspace(true); else resetTicket(false); });

        views.buySellButton = (ImageButton) root.findViewById(ViewIds.btn_BuySell);

        if (views.buySellButton != null)
            views.buySellButton.setOnClickListener(new ClickAction(this, 2));

        views.presetButton = (Button) root.findViewById(ViewIds.btn_Preset);
        views.myQuoteImage = (ImageView) root.findViewById(ViewIds.img_myquote);

        views.sellCaption = (TextView) root.findViewById(ViewIds.lblCap_Sell);
        views.buyCaption = (TextView) root.findViewById(ViewIds.lblCap_Buy);
        views.bid0Label = (TextView) root.findViewById(ViewIds.lblVal_Bid0);
        views.ask0Label = (TextView) root.findViewById(ViewIds.lblVal_Ask0);
        views.queueBuyCaption = (TextView) root.findViewById(ViewIds.lblCap_QueueBuy);
        views.queueSellCaption = (TextView) root.findViewById(ViewIds.lblCap_QueueSell);
        views.separator = root.findViewById(ViewIds.view_sep);
        views.separator5 = root.findViewById(ViewIds.view_sep5);
        views.bidAskSeparator = root.findViewById(ViewIds.view_BidAsk_sep);

        views.bidQueueSeparator = root.findViewById(ViewIds.wsview_OrderBidQ_sep);
        views.askQueueSeparator = root.findViewById(ViewIds.wsview_OrderAskQ_sep);
        views.panelSnap = root.findViewById(ViewIds.viewPanelSnap);
        views.queryTimeCaption = (TextView) root.findViewById(ViewIds.lblCap_QueryTime);
        views.queryTimeLabel = (TextView) root.findViewById(ViewIds.lblVal_QueryTime);
        views.tradeLogTable = (UCTLogTableView) root.findViewById(ViewIds.view_TLog);
        views.bidOfferBar = root.findViewById(ViewIds.view_BidOfferBar);

        views.stockDataView = (QuoteVNStockDataView) root.findViewById(ViewIds.pairView_StockData);
        views.stockDataViewRight = (QuoteVNStockDataView) root.findViewById(ViewIds.pairView_StockData_R);

        views.bidView = (CustLinearLayout) root.findViewById(ViewIds.view_bg_Bid);
        views.offerView = (CustLinearLayout) root.findViewById(ViewIds.view_bg_Offer);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Each new view gets a fresh adapter over the table's list view. It uses VNNoChg mode and
        // full, non-compact rows, and the row total is set after refreshAdapter. This fragment
        // becomes the table callback, and the latest-row option is switched off.
        if (views.tradeLogTable != null) {

            TradeLogAdapter adapter = new TradeLogAdapter(activity, (CustListView) views.tradeLogTable.views.listView);

            views.tradeLogTable.setAdapter(adapter);
            views.tradeLogTable.setMode(Market.VNNoChg);

            UCTLogTableView table = views.tradeLogTable;
            table.compact = false;
            table.refreshAdapter();

            views.tradeLogTable.setTotalRow(15);

            TableBaseView baseTable = views.tradeLogTable;
            baseTable.callback = this;
            baseTable.setLatestEnabled(false, false);
        }

        if (views.stockDataView != null) {

            // Both panels report tapped prices to onQuoteUpdated and are set to ticket mode
            // through both the field and the setter.
            views.stockDataView.listener = this;
            views.stockDataView.isTicket = true;
            views.stockDataView.setIsTicket(true);
        }

        if (views.stockDataViewRight != null) {

            views.stockDataViewRight.listener = this;
            views.stockDataViewRight.isTicket = true;
            views.stockDataViewRight.setIsTicket(true);
        }

        if (views.bidView != null) {

            // The "B" tag makes onBidAskClick take the bid price and a sell side. The offer view
            // gets "S" but is routed through TableClickHandler with code 24.
            views.bidView.setTag("B");
            views.bidView.setOnClickListener(v -> onBidAskClick(this, v));
        }

        if (views.offerView != null) {

            views.offerView.setTag("S");
            views.offerView.setOnClickListener(new TableClickHandler(this, 24));
        }

        // resetTicket clears state, pendingOrder and isSubmitting, and also posts its own replace
        // of frame_trade with tradePanel.
        if (tradePanel != null)
            resetTicket(false);

        // This transaction needs the tradePanel made in onAttach. It replaces frame_trade and goes
        // on the child back stack.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction trn = manager.beginTransaction();

        trn.addToBackStack(null);

        trn.replace(ViewIds.frame_trade, tradePanel);
        trn.commit();

        // Fills the queues from a quote bound before the view existed; a null quote clears them.
        updateOrderQueue(quote);
    }

    @Override
    public void onWorkspaceShown() {

        isVisibleFlag = true;

        refreshBuySellButtons();

        // A stored update time is shown again only when there is a quote to show it for.
        if (!android.support.v4.media.session.DateUtils.isUnset(lastUpdateDate) && quote != null)
            setLastUpdateDate(lastUpdateDate);

        String symbol = tradeSettings.clientId;

        // The current client id and the symbol are checked for futures each way. When they
        // disagree, the last client id of the matching kind is used. Example: a futures symbol
        // with a non-futures client id switches to lastFuturesClientId, if it is non-empty;
        // otherwise the current id stays.
        boolean isOk = AppUtils.isFutures(symbol);
        boolean isOk2 = AppUtils.isFutureExchange(defaultListName);

        if (isOk2 != isOk) {

            String other = (isOk2 == true)
                    ? tradeSettings.lastFuturesClientId
                    : tradeSettings.lastClientId;

            if (!android.support.v4.media.SharedHelpers.isEmpty(other)) {

                AppUtils.switchSymbol(other);
                symbol = other;
            }
        }

        pendingSymbol = symbol;

        // The panel's buying power is cleared, and the margin and day-trade flags are recomputed
        // from the cached client profile. No profile, or a dayTradeLevel of 0, forces day trading
        // off.
        if (tradePanel != null) {

            tradePanel.pendingSymbol = symbol;
            tradePanel.buyingPowerInfo = null;

            MarginClientProfile acct = tradePanel.tradingCache.getClient(symbol, true);

            tradePanel.isMarginAccount = acct != null && acct.isMarginAcct;
            tradePanel.dayTradingAvailable = acct != null && acct.dayTradeLevel > 0.0;

            if (tradePanel.dayTradingAvailable == false)
                tradePanel.dayTradingOn = false;

            tradePanel.refreshBuyingPowerInfo();
            tradePanel.updateDayTradingButton();
            tradePanel.updateSideButtons();
        }

        // The symbol is normalized with mode 5 when docked on deviceType 3, otherwise with mode 2.
        // applyAccount then binds or requests it.
        boolean isCmp = appSettings.deviceType == 3 && hasPlatform() == true;

        applyAccount(AppUtils.normalizeSymbol(defaultListName, Exchange2.None, isCmp == true
                ? 5
                : 2));

        if (tradePanel != null) {

            // Runs after applyAccount, so the panel shows the stored side, price, quantity and
            // market code together with whatever quote is bound now.
            tradePanel.setOrderValues(isBuy, price, quantity, marketCode);
            tradePanel.setStockInfo(quote);
            tradePanel.pendingSymbol = pendingSymbol;
        }

        if (orderPanel != null) {

            orderPanel.isBuy = isBuy;
            orderPanel.updateActionButton();
        }

        // subscribeQuotes registers again for the client id and the default watch list;
        // onWorkspaceHidden removes both.
        subscribeQuotes();
    }

    @Override
    public void onWorkspaceHidden() {

        // postRefresh runs only when isStarted is false at hide time.
        if (!isStarted)
            postRefresh();

        isVisibleFlag = false;

        // Unbinding removes the quote and Board listeners. syncSymbolCode then clears
        // pendingListName, because quote is now null.
        setQuote(null, true);
        syncSymbolCode();

        tradeSettings.unregister(this, AppDataKey.CurrClientID);

        if (subscription != null) {

            subscription.removeKey(this);
            subscription = null;
        }

        pendingSymbol = "";

        // With the date reset, onWorkspaceShown skips setLastUpdateDate until new data sets it.
        android.support.v4.media.session.DateUtils.resetDate(lastUpdateDate);
    }

    @Override
    public void onStop() {

        // The same unsubscription as onWorkspaceHidden; onStart registers again through
        // subscribeQuotes.
        tradeSettings.unregister(this, AppDataKey.CurrClientID);

        if (subscription != null) {

            subscription.removeKey(this);
            subscription = null;
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDetach() {

        super.onDetach();

        // After this, the next onAttach builds new panels, and any entry state held in the old
        // ones is gone.
        tradePanel = null;
        orderPanel = null;
        stockPad = null;
        numPad = null;
    }

    @Override
    public void onStart() {

        super.onStart();

        // The trade panel is reset, and the confirm panel forgets its order, quote and holding.
        if (tradePanel != null) {

            tradePanel.resetState();
        }

        if (orderPanel != null) {

            orderPanel.order = null;
            orderPanel.quote = null;

            orderPanel.holding = null;
        }

        // Labels are redrawn from the bound quote, or from an empty one, before the subscriptions
        // are renewed.
        refreshAllFields();
        refreshBuySellButtons();
        refreshQueryTime();
        subscribeQuotes();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Gives each queue view its own measured size, so the values are real only after a layout
     * pass. It then asks for an immediate trade-log row update.
     */
    public void resizeQueueViews() {

        if (views.bidQueueView != null) {

            int w = views.bidQueueView.getMeasuredWidth();
            int h = views.bidQueueView.getMeasuredHeight();
            views.bidQueueView.setSize(w, h);
        }

        if (views.askQueueView != null) {

            int w = views.askQueueView.getMeasuredWidth();
            int h = views.askQueueView.getMeasuredHeight();
            views.askQueueView.setSize(w, h);
        }

        updateOrderQueueRows(false);
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {

        super.onThemeChanged(theme);

        refreshBuySellButtons();

        setImageResourceId(views.myQuoteImage, ResourceIds.DRAW_STAR);
        setImageResourceId(views.buySellButton, ResourceIds.DRAW_TICKET_BTN_SWITCH_BUY);

        setBackgroundResource(views.backButton, ResourceIds.DRAW_BTN_UDRLY);

        setViewTextColorId(views.symbolEdit, ResourceIds.FGCOLOR_TEXT_STOCK_INPUT);
        setViewTextColorId(views.symbolNameLabel, ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
        setViewTextColorId(views.symbolLabel, ResourceIds.FGCOLOR_TEXT_DEF_WHITE);

        setBackgroundResource(views.bidAskView, ResourceIds.DRAW_BG_BIDASK);

        // Under isVnMarket the bid and ask captions take the bid and ask colours and the queues
        // are transparent. Otherwise the captions are gray and the queues take the default view
        // background.
        setViewTextColorId(views.sellCaption, isVnMarket == true ? ResourceIds.FGCOLOR_TEXT_BID : ResourceIds.FGCOLOR_TEXT_DEF_GRAY);
        setViewTextColorId(views.buyCaption, isVnMarket == true ? ResourceIds.FGCOLOR_TEXT_ASK : ResourceIds.FGCOLOR_TEXT_DEF_GRAY);

        setBackgroundColorId(views.queueBuyCaption, ResourceIds.BGCOLOR_ROW_BID);
        setViewTextColorId(views.queueBuyCaption, ResourceIds.FGCOLOR_TEXT_BUY);

        setBackgroundColorId(views.queueSellCaption, ResourceIds.BGCOLOR_ROW_ASK);
        setViewTextColorId(views.queueSellCaption, ResourceIds.FGCOLOR_TEXT_SELL);

        setBackgroundColorId(views.bidQueueView, isVnMarket == true ? ResourceIds.TRANSPARANT : ResourceIds.BGCOLOR_VIEW_DEF);
        setBackgroundColorId(views.askQueueView, isVnMarket == true ? ResourceIds.TRANSPARANT : ResourceIds.BGCOLOR_VIEW_DEF);

        int c = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);

        if (views.separator != null) views.separator.setBackgroundColor(c);
        if (views.separator5 != null) views.separator5.setBackgroundColor(c);
        if (views.bidAskSeparator != null) views.bidAskSeparator.setBackgroundColor(c);

        if (views.bidQueueSeparator != null) views.bidQueueSeparator.setBackgroundColor(c);
        if (views.askQueueSeparator != null) views.askQueueSeparator.setBackgroundColor(c);

        setBackgroundColorId(views.panelSnap, ResourceIds.BGCOLOR_VIEW_TITLE);

        setViewTextColorId(views.queryTimeCaption, ResourceIds.FGCOLOR_TEXT_CAP);
        setViewTextColorId(views.queryTimeLabel, ResourceIds.FGCOLOR_TEXT_VAL);

        setViewTextColorId(views.marketLabel, ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
        if (views.marketLabel != null) views.marketLabel.setBackgroundResource(DrawableIds.border_val_b);

        PairDataView data = views.stockDataView;
        if (data != null) data.onBind(theme);
        PairDataView data2 = views.stockDataViewRight;
        if (data2 != null) data2.onBind(theme);

        if (views.bidQueueView != null) views.bidQueueView.applyStyle(theme);
        if (views.askQueueView != null) views.askQueueView.applyStyle(theme);

        TableBaseView table = views.tradeLogTable;
        if (table != null) table.applyTheme(theme);

        // The highlight colour is read again, because the value set in onCreateView came from the
        // theme active then.
        if (views.directBuyView != null) views.directBuyView.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
        if (views.directSellView != null) views.directSellView.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
        if (views.bidView != null) views.bidView.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
        if (views.offerView != null) views.offerView.setColors(0, AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT));
    }

    @Override
    public void onQuoteUpdated(QuoteVNStockDataView view, double price) {

        // Non-positive prices and the submitted state 6 are ignored.
        if (price <= 0 || state == 6)
            return;

        // The trade panel gets the tapped price with quantity 0 and the stored market code; the
        // fragment's own price field is not changed.
        if (tradePanel != null)
            tradePanel.setOrderValues(isBuy, price, 0L, marketCode);
    }

    @Override
    public void onItemSwipe(View view, int newX, int newY) {
    }

    @Override
    public void onRefresh() {

        onReloadRequested();
    }

    @Override
    public void onReloadRequested() {

        // Busy is shown first. With no bound symbol there is nothing to reload, so busy is dropped
        // again. Otherwise the symbol is copied into defaultListName, and onOrderResponse clears
        // busy when a reply for that symbol arrives.
        setBusy(true);

        if (!android.support.v4.media.SharedHelpers.isEmpty(pendingListName))
            requestSymbol(defaultListName = pendingListName, 2);
        else
            setBusy(false);
    }

    @Override
    public void onLanguageChanged(Language language) {

        updateTitleWidth();

        setViewTextRes(views.buyText, StringResIds.LBL_BUY);
        setViewTextRes(views.sellText, StringResIds.LBL_SELL);

        setViewTextRes(views.queryTimeCaption, StringResIds.LBL_UPD);

        setViewTextRes(views.queueBuyCaption, StringResIds.LBL_QUEUE_BUY);
        setViewTextRes(views.queueSellCaption, StringResIds.LBL_QUEUE_SELL);

        setViewTextRes(views.sellCaption, StringResIds.LBL_BID);
        setViewTextRes(views.buyCaption, StringResIds.LBL_ASK);

        UCOrderQueueView bid = views.bidQueueView, ask = views.askQueueView;

        PairDataView data = views.stockDataView;

        if (data != null) {

            // The stock-data panels take the new language and rebuild their rows through
            // runOnUiThread.
            data.displayMode = language;
            AppUtils.runOnUiThread(data::resetRows, data.activity);
        }

        PairDataView data2 = views.stockDataViewRight;

        if (data2 != null) {

            data2.displayMode = language;
            AppUtils.runOnUiThread(data2::resetRows, data2.activity);
        }

        StockQuote quote = this.quote;

        // updateField returns early on a null quote, so an empty StockQuote stands in when none is
        // bound.
        if (quote == null)
            quote = new StockQuote(null);

        updateField(AppDataKey.LongName, quote);

        refreshBuySellButtons();
    }

    @Override
    public void onRetry() {
    }

    public final void updateOrderQueueRows(boolean delayed) {

        FrameLayout table = views.tradeLogTable;

        if (table == null)
            return;

        // Posts TaskRunner code 4 on the trade-log table, 400 ms later when delayed is true,
        // otherwise with no delay. Without a table nothing is posted.
        table.postDelayed(new TaskRunner(this, 4), delayed == true
                ? 400L
                : 0L);
    }

    public final void setQuote(StockQuote data, boolean ready) {

        // flashEnabled stays false for the whole rebind and is set true at the end, so no label
        // animates while everything redraws.
        flashEnabled = false;

        if (quote != null) {

            // The old quote loses this listener for every key in quoteFields. defaultListName and
            // the Board listener are cleared with it.
            quote.unregisterAll(this, quoteFields);

            // When not docked and the quote being dropped is the one last answered
            // (pendingSymbol4), its quote is requested once more and the marker is cleared.
            if (!hasPlatform()
                    && !android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol4)
                    && pendingSymbol4.equals(quote.symbol)) {

                requestQuote(quote.symbol, 2);
                pendingSymbol4 = null;
            }

            quote = null;

            defaultListName = null;

            if (exchangeInfo != null) {

                exchangeInfo.removeKey(this);
                exchangeInfo = null;
            }
        }

        if (data != null) {

            quote = data;
            // The Board may not be known yet. In that case the updateField branch that binds a
            // Board when exchangeInfo is null registers it when that key arrives.
            exchangeInfo = tradeSettings.getExchangeByCode(data.exchange);

            // updateStockViews runs before the quote listeners are added, so the panels show the
            // new quote and Board pair at once.
            updateStockViews();
            quote.registerAll(this, quoteFields);

            if (exchangeInfo != null)
                exchangeInfo.register(this, AppDataKey.MktStatus);

            syncSymbolCode();
            // These choose the bindQuote modes below: the left panel gets 7 for isNowOpen,
            // otherwise 11 for futures or 5, and the right panel gets 10 for futures or 6.
            isNowOpen = quote.isWarrantRec();
            isFutures = isFuturesMode();
        }

        this.canOrder = ready;

        if (tradePanel != null)
            tradePanel.allowFallback = ready;

        // A ready quote redraws every key and the queues; otherwise only Symbol and LongName are
        // drawn. For example, applyAccount passes false for the docked deviceType 2 case, where a
        // cached quote is shown.
        if (ready == true) {

            updateOrderQueue(quote);
            refreshAllFields();
        }
        else {

            updateField(AppDataKey.Symbol, quote);
            updateField(AppDataKey.LongName, quote);
        }

        AppUtils.runOnUiThread(new UiTask(this, 8), activity);

        StockQuote stock = quote;

        // The trade-log table gets a row update 400 ms later and the new data context; a null
        // quote clears it.
        if (views.tradeLogTable != null) {

            updateOrderQueueRows(true);

            views.tradeLogTable.setDataContext(stock);
            views.tradeLogTable.refreshAdapter();
        }

        if (views.stockDataView != null) {

            views.stockDataView.bindQuote(stock, isNowOpen == true
                    ? 7
                    : (isFutures == true ? 11 : 5), exchangeInfo);
        }

        if (views.stockDataViewRight != null) {

            views.stockDataViewRight.bindQuote(stock, isFutures == true ? 10 : 6, exchangeInfo);
        }

        if (tradePanel != null)
            tradePanel.setStockInfo(quote);

        flashEnabled = true;
    }

    public final void applyAccount(String symbol) {

        // An empty symbol unbinds the quote, with ready true, and leaves all controls as they
        // were.
        if (android.support.v4.media.SharedHelpers.isEmpty(symbol)) {

            setQuote(null, true);
            return;
        }

        String current = this.pendingListName;

        // Only a symbol different from the bound one in pendingListName is rebound. A repeat of
        // the same symbol goes straight to the control refresh below.
        if (current == null || !current.equals(symbol)) {

            this.defaultListName = symbol;

            // Docked on deviceType 2, the cached quote is shown as not ready. The instrument
            // request goes out through sendCancelRequest, and the overlay shows if the quote's
            // exchange is still None. defaultListName is then emptied, since no symbol request is
            // pending. Otherwise the cached quote, if any, is shown ready and a fresh request is
            // sent.
            boolean cached = hasPlatform() && appSettings.deviceType == 2;

            setQuote(tradeSettings.getQuote(this.defaultListName, cached), !cached);

            if (cached) {

                if (sendCancelRequest() && quote.exchange == (short) Exchange.None.code)
                    setOverlayState(true);

                this.defaultListName = "";
            }
            else {

                requestSymbol(this.defaultListName, 2);
            }
        }

        boolean futures = isFuturesMode();

        // ViewActionTask code 5 gets the futures flag and runs on the current activity. Order
        // controls and side buttons are then refreshed.
        AppUtils.runOnUiThread(new ViewActionTask(this, futures, 5), AppBaseDelegate.currentActivity);

        refreshOrderControls();
        refreshBuySellButtons();
    }

    public final void updateField(AppDataKey key, StockQuote data) {

        StyleType flagStyle = StyleType.FlagUpDownNoChg;
        StyleType whiteStyle = StyleType.StyleDefWhite;
        StyleType valueStyle = StyleType.StyleVal;
        QuoteColumn priceColumn = QuoteColumn.BidAskPrice;
        AppDataKey askKey = AppDataKey.AskPrice;
        AppDataKey bidKey = AppDataKey.BidPrice;

        if (data == null || key == AppDataKey.None)
            return;

        boolean flash = false;

        // The dispatch is on the key's ordinal. A case that returns redraws only its own view. The
        // two cases that break go on to refresh the symbol text, the watch-list buttons and the
        // market label. Any other key draws nothing.
        switch (key.ordinal()) {

            case 182:

                setViewText(views.symbolNameLabel, data.getDisplayName(appSettings.language));
                return;

            case 218:

                // One key fans out to Nominal, BidPrice and AskPrice, each redrawn through this
                // same method.
                updateField(AppDataKey.Nominal, data);
                updateField(bidKey, data);
                updateField(askKey, data);
                return;

            case 364:

                setValueStyle(views.indexTypeImage, StyleType.IndexType, data.indexType, false);
                return;

            case 376: {

                View bar = views.bidOfferBar;
                double ratio = data.bidRatio;
                // A NaN bidRatio draws the bar in the default colour on both sides, split at 0.5.
                // Otherwise the ratio is passed as the split fraction between the bid and ask
                // colours.
                boolean noRatio = Double.isNaN(ratio);
                int bidColor = AppUtils.getThemeColor(noRatio ? ResourceIds.BGCOLOR_BAR_DEF : ResourceIds.BGCOLOR_BAR_BID);
                int askColor = AppUtils.getThemeColor(noRatio ? ResourceIds.BGCOLOR_BAR_DEF : ResourceIds.BGCOLOR_BAR_ASK);
                double fraction = noRatio ? 0.5 : ratio;

                setBackgroundDrawable(bar, new SplitColorDrawable(bidColor, askColor, (float) fraction, 2));
                return;
            }

            case 248:
            case 389:

                // During an auction phase the label shows the phase text for the quote's exchange
                // instead of a price.
                if (data.atFlagBid) {

                    setViewTextStyle(views.bid0Label, QuoteFormatter.auctionPhase(data.exchange), valueStyle);
                    return;
                }

                // Only the BidPrice key itself flashes, and only when flashEnabled is set; the
                // other key sharing this case redraws without animation.
                if (key == bidKey && flashEnabled)
                    flash = true;

                // Under isVnMarket the up/down/no-change flag style is used, with flagBidPrice
                // choosing the colour; otherwise the default white style is used.
                setStyledTextAnim(views.bid0Label, QuoteFormatter.formatDefault(priceColumn, data.bidPrice),
                        isVnMarket ? flagStyle : whiteStyle, data.flagBidPrice, flash);
                return;

            case 249:
            case 390:

                if (data.atFlagAsk) {

                    setViewTextStyle(views.ask0Label, QuoteFormatter.auctionPhase(data.exchange), valueStyle);
                    return;
                }

                // As on the bid side: only AskPrice itself flashes, and only while flashEnabled is
                // set.
                if (key == askKey && flashEnabled)
                    flash = true;

                setStyledTextAnim(views.ask0Label, QuoteFormatter.formatDefault(priceColumn, data.askPrice),
                        isVnMarket ? flagStyle : whiteStyle, data.flagAskPrice, flash);
                return;

            case 199:

                // First exchange update binds the board, then the symbol labels are refreshed as well.
                if (exchangeInfo == null) {

                    Board board = tradeSettings.getExchangeByCode(data.exchange);
                    exchangeInfo = board;

                    if (board != null) {

                        board.register(this, AppDataKey.MktStatus);

                        updateField(AppDataKey.ATFlagBid, data);
                        updateField(AppDataKey.ATFlagAsk, data);

                        if (views.stockDataView != null)
                            views.stockDataView.updateBoard(exchangeInfo, data);

                        if (views.stockDataViewRight != null)
                            views.stockDataViewRight.updateBoard(exchangeInfo, data);
                    }

                    // The queues get the Board, which may still be null, every time this branch
                    // runs with no Board bound.
                    if (views.bidQueueView != null)
                        views.bidQueueView.setDataContextExchgInfo(exchangeInfo);

                    if (views.askQueueView != null)
                        views.askQueueView.setDataContextExchgInfo(exchangeInfo);
                }
                break;

            case 178:
                break;

            default:
                return;
        }

        QuoteColumn symbolColumn = QuoteColumn.FormatSymbol;

        setViewText(views.symbolEdit, QuoteFormatter.formatLabel(symbolColumn, data.symbol));
        setViewText(views.symbolLabel, QuoteFormatter.formatLabel(symbolColumn, data.symbol));

        refreshButtons();

        // The market name is worked out on the calling thread; only the label write is posted
        // through runOnUiThread.
        String marketName = QuoteFormatter.marketNameWithMode(AppUtils.getExchange(data.symbol), false);

        AppUtils.runOnUiThread(() -> {
            if (views.marketLabel != null) views.marketLabel.setText(marketName);
        }, activity);
    }

    @Override
    public void onOrderResponse(OrderEvent2 event, StockQuote quote) {

        // Only events whose type has ordinal 1 and that name the last requested symbol
        // (defaultListName) are handled; all others are ignored.
        if (event != null && androidx.fragment.app.IntEnums.ordinal(event.type) == 1
                && AppUtils.equalsSafe(event.symbol, defaultListName)) {

            // Taken before setQuote and syncSymbolCode change pendingListName, so it tells whether
            // the reply is for the symbol already shown.
            boolean isSame = AppUtils.equalsSafe(pendingListName, defaultListName);

            if (event.success == true) {

                setQuote(quote, true);
                syncSymbolCode();
                pendingSymbol4 = event.symbol;
                // A null date makes setLastUpdateDate take the server's current time.
                setLastUpdateDate(null);

                isFutures = isFuturesMode();

                // For futures, the cached position and account group for the account are handed to
                // the trade panel, keyed by the symbol and the quote's raw trade exchange.
                if (isFutures == true) {

                    String plugin = pendingListName;
                    String dockId = (this.quote != null)
                            ? this.quote.tradeExchangeRaw
                            : null;

                    StockPosition position = tradingCache.getHolding(pendingSymbol, plugin, dockId, true);
                    CustomerAccount acct = tradingCache.getAccountGroup(pendingSymbol, true);

                    if (tradePanel != null) {

                        tradePanel.setPositionInfo(position);
                        tradePanel.setBuyingPowerInfo(acct);
                    }
                }
                else if ((hasPlatform() == false || appSettings.deviceType == 3 || isSame == false)
                        && sendCancelRequest()
                        && android.support.v4.media.SharedHelpers.isEmpty(this.quote.tradeExchangeRaw)) {

                    setOverlayState(true);
                }
            }

            // Cleared on success and on failure, so onInfoStatusAlert does not ask for this symbol
            // again.
            defaultListName = null;

            setBusy(false);
        }
    }

    @Override
    public void onOrderRequested(String fullCode, Exchange2 exchange) {

        if (fullCode != null && fullCode.length() > 0) {

            // The symbol is normalized with mode 3 when docked, mode 2 otherwise. A symbol equal
            // to the bound one sends nothing and does not set busy.
            String symbol = AppUtils.normalizeSymbol(fullCode, exchange, (hasPlatform() == true) ? 3 : 2);

            boolean is = AppUtils.equalsSafe(symbol, pendingListName);

            if (is == false) {

                defaultListName = symbol;

                setBusy(true);
                requestSymbol(defaultListName, 2);
            }
        }

        // The number pad is dismissed in every case, even for an empty code.
        if (numPad != null) numPad.dismissIfShown();
    }

    @Override
    public void setPayload(Object sender) {

        // Only a TicketRequest is accepted. Its symbol goes to defaultListName, which
        // onWorkspaceShown passes to applyAccount, and its values are pushed to the panel there.
        if (!(sender instanceof TicketRequest))
            return;

        TicketRequest req = (TicketRequest) sender;

        String key = req.symbol;
        Exchange2 dock = req.market;
        double px = req.price;
        long qty = req.quantity;
        boolean is = req.isBuy;
        String mkt = req.marketCode;

        defaultListName = AppUtils.normalizeSymbol(key, dock, 2);

        price = px;
        quantity = qty;
        isBuy = is;
        marketCode = mkt;

        refreshBuySellButtons();
    }

    @Override
    public void onSymbolChanged(String fullCode) {
    }

    @Override
    public void onCredentials(OneTimePasswordFragment sender, String input, Boolean isVerify) {

        symbolInput = input;

        // A null input ends the one-time-password step: busy off, isStarted cleared, then
        // postRefresh.
        if (input == null) {

            setBusy(false);
            isStarted = false;
            postRefresh();

            return;
        }

        // Empty input sends a new OTP query. Only when that query cannot be built does the dialog
        // retry.
        if (input.length() == 0) {

            if (isNowOpenOrderPending() == false) {

                if (dialog != null)
                    dialog.retry();
            }

            return;
        }

        // Non-empty input is sent for verification. The reply comes back to onResponse with a
        // LedgerUpdate naming the account.
        FixMessage ev = RequestFactory.buildHandleOtp(symbolInput, 2);

        if (ev != null)
            requestInfoQuote(ev, new LedgerUpdate(pendingSymbol));
    }

    @Override
    public void onQueueItemChanged(UCOrderQueueView view, int index) {

        // Ignored without a ready quote, during a submit, for a negative index, or in state 6.
        if (canOrder == false || isSubmitting == true || index < 0 || state == 6)
            return;

        // The tapped view sets the side: the bid queue makes a buy at that bid level's price, the
        // ask queue a sell. This is the opposite of onBidAskClick, where the bid side sells.
        isBuy = (view == views.bidQueueView);

        ArrayList queue = (isBuy == true)
                ? quote.bidLevels
                : quote.askLevels;

        // An index past the end of the level list is ignored. Example: index 2 on three bid levels
        // takes bidLevels.get(2).lastPrice.
        if (index < queue.size()) {

            Quote data = (Quote) queue.get(index);
            double price = data.lastPrice;

            // HK keeps the stored market code, an auction level takes resolveMarketCode, and any
            // other level takes "04". The panel gets quantity 0.
            String useMarket = (isHkMarket == true) ? marketCode : data.isAuction == true ? resolveMarketCode(quote.exchange) : "04";

            if (tradePanel != null)
                tradePanel.setOrderValues(isBuy, price, 0L, useMarket);

            refreshBuySellButtons();
        }
    }

    @Override
    public void onItemSelected(View view, AppDataKey item, int pos, SortOrder column) {

    }

    @Override
    public void onItemAction(View view, int action, int column, AppDataKey item, int info) {
    }

    @Override
    public void onDataChanged(ObserverRegistry obj, AppDataKey key) {

        super.onDataChanged(obj, key);

        if (obj instanceof StockQuote) {

            updateField(key, (StockQuote) obj);
        }
        else if (obj instanceof Watchlist) {

            // Only the watch list held in subscription refreshes the add-to-list buttons.
            if (((Watchlist) obj).equals(subscription))
                refreshButtons();
        }
        else if (obj instanceof Board) {

            Board acct = (Board) obj;

            // A Board change matters only for the bound quote's exchange. It redraws the stock
            // panels, the exchange-bound labels and both auction flags.
            if (quote != null && quote.exchange == acct.exchangeCode) {

                updateStockViews();
                updateField(AppDataKey.Exchange, quote);
                updateField(AppDataKey.ATFlagBid, quote);
                updateField(AppDataKey.ATFlagAsk, quote);
            }
        }
        else if (obj instanceof TradeSettings) {

            TradeSettings settings = (TradeSettings) obj;

            // For the TradeSettings key with ordinal 8, the ticket resets and follows the new
            // clientId. An empty id clears pendingSymbol.
            if (key.ordinal() == 8) {

                String key4 = settings.clientId;
                resetTicket(false);

                if (!android.support.v4.media.SharedHelpers.isEmpty(key4)) {

                    boolean was = isFuturesMode();

                    pendingSymbol = key4;

                    WorkspaceFragment panel = tradePanel;

                    if (panel != null)
                        panel.pendingSymbol = key4;

                    // A switch between futures and non-futures accounts drops the bound quote,
                    // because the two kinds use different symbols.
                    if (was != AppUtils.isFutures(pendingSymbol))
                        setQuote(null, true);

                    applyAccount(pendingListName);

                    // For non-futures accounts, an order check (actionTag 0, answered to the trade
                    // panel) and a holding request for the bound symbol are sent.
                    if (!isFuturesMode()) {

                        sendOrderRequest(true, false);
                        sendModifyRequest();
                    }
                }
                else {

                    pendingSymbol = "";
                }
            }
        }
    }

    @Override
    public void onResponse(OrderEvent2 source) {

        // the trade service's answers name the account they concern in accountId
        app.event.BalanceReport event = source instanceof app.event.BalanceReport ? (app.event.BalanceReport) source : null;

        // Only BalanceReport events for the current account in pendingSymbol are handled.
        if (event != null && !android.support.v4.media.SharedHelpers.isEmpty(event.accountId)
                && event.accountId.equals(pendingSymbol)) {

            // A NewOrder message type is handled as the NewOrder request type, whatever
            // requestType says.
            RequestType msg = (event.messageType == MessageType.NewOrder) ? RequestType.NewOrder : event.requestType;

            switch (msg.ordinal()) {

                case 2:

                    // Ends a submit: pendingOrder is dropped, busy is cleared, and resetTicket
                    // clears the trade panel's fields only when the order succeeded.
                    pendingOrder = null;
                    setBusy(false);
                    resetTicket(event.success);

                    break;

                case 8:

                    // A successful reply goes to the confirm panel. A failure shows the error and
                    // resets the ticket but keeps the entered fields.
                    if (event.success == true) {

                        if (orderPanel != null)
                            orderPanel.onResponse(source);
                    }
                    else {

                        DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.TT_NEW_ORDER)
                                , event.errorCode, event.errorMessage, true);
                        resetTicket(false);
                    }

                    setBusy(false);

                    break;

                case 23:

                    // On success the trade panel runs task 5 through runOnUiThread, and the
                    // holding for the bound symbol is requested.
                    setOverlayState(false);

                    if (event.success == true) {

                        WorkspaceFragment panel = tradePanel;

                        if (panel != null)
                            AppUtils.runOnUiThread(new TaskRunner(panel, 5), panel.activity);

                        sendModifyRequest();
                    }

                    break;

                case 36:

                    // The holding lookup uses the mode-2 formatted symbol under isHkMarket and the
                    // plain bound symbol otherwise, plus the quote's raw trade exchange.
                    String plugin = isHkMarket == true
                            ? AppUtils.formatSymbol(pendingListName, 2)
                            : pendingListName;

                    String dockId = (quote != null)
                            ? quote.tradeExchangeRaw
                            : null;

                    StockPosition lvl = tradingCache.getHolding(pendingSymbol, plugin, dockId, true);

                    if (tradePanel != null)
                        tradePanel.setPositionInfo(lvl);

                    break;

                case 38:

                    // actionTag 1 is set by sendOrderRequest with isConfirm true, so those replies
                    // go to the confirm panel; actionTag 0 replies go to the trade panel.
                    if (event.actionTag == 1) {

                        if (orderPanel != null)
                            orderPanel.onResponse(event);
                    }
                    else {

                        if (tradePanel != null)
                            tradePanel.onResponse(event);
                    }

                    break;

                case 20:

                    if (event.success == false)
                        DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.TT_NEW_ORDER)
                                , event.errorCode, event.errorMessage, true);

                    // The OTP dialog is asked to retry after a failure and also after a success.
                    if (dialog != null)
                        dialog.retry();

                    break;

                case 21:

                    setOverlayState(false);

                    // Nothing happens here without an OTP dialog. On success the dialog is
                    // detached and sendOrder sends the order; non-futures orders re-send
                    // pendingOrder with the credential.
                    if (dialog != null) {

                        dialog.retry();

                        if (event.success == true) {

                            setBusy(false);
                            isStarted = false;
                            postRefresh();

                            if (dialog != null) {

                                dialog.callback2 = null;
                                dialog = null;
                            }

                            sendOrder();
                        }
                        else {

                            DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.TT_NEW_ORDER)
                                    , event.errorCode, event.errorMessage, true);
                        }
                    }

                    break;
            }
        }
    }

    // Walks through the pre-submit checks; each confirmation dialog calls back here to continue.
    public final void proceedOrder() {

        // Without a quote the flow goes back to state 1. A call in state 1 passes none of the
        // steps below and changes nothing.
        if (quote == null) {

            state = 1;
            return;
        }

        if (state == 2) {

            // Each step advances state before it can stop. When a confirmation's answer calls
            // proceedOrder again, the check just passed is skipped.
            state = 3;

            if (isVnMarket == true) {

                Date tradeDate = tradeSettings.getSessionDate(quote.exchange);

                // If the exchange has no session date, the date of the "SI_G2Trade" Board is used.
                if (android.support.v4.media.session.DateUtils.isUnset(tradeDate)) {

                    Board session = tradeSettings.getSymbolInfo("SI_G2Trade");

                    if (session != null)
                        tradeDate = session.tradeDate;
                }

                TradingCache cache = tradingCache;
                String account = this.pendingSymbol;
                String symbol = quote.symbol;
                double orderPrice = price;
                long qty = this.quantity;
                boolean buy = this.isBuy;
                String market = this.marketCode;
                boolean duplicate = false;

                // Look for an open order today with the same account, symbol, side, price and quantity.
                if (!android.support.v4.media.SharedHelpers.isEmpty(symbol) && !android.support.v4.media.SharedHelpers.isEmpty(account)
                        && !android.support.v4.media.SharedHelpers.isEmpty(market) && qty > 0L) {

                    OrderSide side = buy ? OrderSide.Buy : OrderSide.Sell;
                    ArrayList orders = cache.orders;

                    // The cache's order list is held locked while it is read.
                    synchronized (orders) {

                        Iterator iterator = orders.iterator();

                        while (iterator.hasNext()) {

                            app.account.Order record = (app.account.Order) iterator.next();

                            if (record == null)
                                continue;

                            String recordSymbol = record.stockCode;

                            if (recordSymbol == null || !recordSymbol.equals(symbol))
                                continue;

                            String recordAccount = record.clientId;

                            // Orders of other accounts, and orders entered before the session
                            // date, are skipped.
                            if (recordAccount == null || !recordAccount.equals(account) || record.inputTime.compareTo(tradeDate) < 0)
                                continue;

                            OrderStatus status = record.status;

                            // Orders in any of the six listed statuses, and orders on the other
                            // side, are not duplicates.
                            if (status == OrderStatus.CA || status == OrderStatus.EX || status == OrderStatus.EJ
                                    || status == OrderStatus.BJ || status == OrderStatus.RJ
                                    || status == OrderStatus.AJ || !record.bsType.equals(side))
                                continue;

                            String recordMarket = record.orderType;

                            // The market code and quantity must match. The price is compared only
                            // for "04". Example: "04", 25.5 and 100 matches an order with the same
                            // three values, while any other code matches on code and quantity
                            // alone.
                            if (recordMarket != null && recordMarket.equals(market)
                                    && (!market.equals("04") || record.price == orderPrice) && record.qty == qty) {

                                duplicate = true;
                                break;
                            }
                        }
                    }
                }

                if (duplicate == true) {

                    app.ids.DialogClickListener mgr = new app.ids.DialogClickListener(this, 2);
                    AppSettings settings = DialogHelper.settings;

                    DialogHelper.showConfirm("", AppUtils.getStringRes(StringResIds.MSG_DUPLICATE_ORDER_CONFIRM)
                            , mgr);

                    return;
                }
            }
        }

        long minLot = 1L;

        if (state == 3) {

            state = 4;

            if (isVnMarket == true) {

                short boardId = quote.exchange;
                long qty = this.quantity;
                long lot = quote.lotSize;
                // A missing (Long.MIN_VALUE) or non-positive lot size falls back to 1. Example
                // with lot 100: qty 250 gives 250 % 100 = 50, which is invalid; qty 50, below one
                // lot, passes only if the board is unknown or allows odd lots; qty 0 is invalid.
                long step = lot != Long.MIN_VALUE && lot > 0L ? lot : minLot;
                boolean valid;

                if (qty >= step)
                    valid = qty % step == 0L;
                else if (qty <= 0L)
                    valid = false;
                else {

                    Board board = AppUtils.settings.getExchangeByCode(boardId);
                    valid = board == null || board.allowOddLot;
                }

                if (valid == false) {

                    long lotSize = quote.lotSize;
                    AppSettings settings = DialogHelper.settings;

                    String msg1 = String.format(Locale.US,
                            "%s: %d, %s: %d",
                            AppUtils.getStringRes(StringResIds.LBL_QTY), Long.valueOf(quantity),
                            AppUtils.getStringRes(StringResIds.LBL_TRADE_LOT_SIZE), Long.valueOf(lotSize));

                    DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.MSG_NEW_ORDER_INVALID_LOT), msg1, null);

                    // After the lot message, the quantity is cleared in the ticket and in the
                    // panel, and the flow goes back to state 1.
                    quantity = 0L;

                    tradePanel.setOrderValues(isBuy, price, 0L);

                    state = 1;

                    return;
                }
            }
        }

        if (state == 4) {

            state = 5;

            if (isVnMarket == true) {

                long lot = quote.lotSize;
                long step = lot != Long.MIN_VALUE && lot > 0L ? lot : minLot;

                // Example: qty 600000 with lot 100 gives 6000 lots. If the board's limit for this
                // market code is 5000, the split confirmation is shown.
                long lots = quantity / step;
                short boardId = quote.exchange;
                String market = this.marketCode;
                Board board;
                long maxLots;
                boolean split;

                // Orders above the board's maximum lots for this market code have to be split.
                if (boardId != -32768 && !android.support.v4.media.SharedHelpers.isEmpty(market) && lots != Long.MIN_VALUE && lots > 0L
                        && (board = AppUtils.settings.getExchangeByCode(boardId)) != null && board.maxLotsByMarketCode.containsKey(market)
                        && (maxLots = (Long) board.maxLotsByMarketCode.get(market)) > 0L && lots > maxLots)
                    split = true;
                else
                    split = false;

                if (split == true) {

                    DialogClickListener mgr = new DialogClickListener(this);
                    AppSettings settings = DialogHelper.settings;

                    DialogHelper.showConfirm("", AppUtils.getStringRes(StringResIds.MSG_SPLIT_ORDER_CONFIRM)
                            , mgr);

                    return;
                }
            }
        }

        if (state == 5) {

            state = 6;

            // From here the order is out. State 6 blocks taps and refresh until onResponse or a
            // failure returns it to 1.
            setBusy(true);

            if (isFuturesMode() == true) {

                beginSubmit();

                // Futures prices are scaled by the quote's divisor, and the echoed order is built
                // from the ticket's account, symbol, quantity and market code.
                double factor = (quote != null)
                        ? quote.divisor
                        : 1.0;

                Order order = new Order(sourceId, RequestType.ConfirmOrder, true);

                order.boardId = (short) Exchange.FUTURES.code;
                order.account = pendingSymbol;
                order.symbol = pendingListName;
                order.setPriceFactor(quote.divisor);
                order.setPrice(price * factor);
                order.quantity = quantity;
                order.marketCode = marketCode;

                // Futures have no server-side confirm step: the order comes back as its own
                // ConfirmOrder reply and goes to the confirm panel.
                new Handler(Looper.getMainLooper()).postDelayed(() -> onResponse(order), 300L);
            }
            else if (isFuturesMode() == false && submitOrder(true) == true
                    && (isVnMarket == false || sendOrderRequest(true, true) == true)) {

                beginSubmit();
            }
            else {

                setBusy(false);
                state = 1;
            }
        }
    }

    /**
     * true builds a fresh record from the ticket, stores it as pendingOrder and sends it as a
     * ConfirmOrder request. false re-sends the stored pendingOrder with the credential. Both need
     * pendingSymbol and pendingListName.
     */
    public final boolean submitOrder(boolean isSubmitRequest) {

        String markCode;
        double value1, value2, value3;
        boolean result = false;
        StoryRecord order;
        FixMessage ev;
        short exchangeIndex;

        if (android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol) || android.support.v4.media.SharedHelpers.isEmpty(pendingListName))
            return false;

        double scale = (quote != null)
                ? quote.divisor
                : 1.0;

        // Prices are scaled by the quote's divisor. Example: price 25.5 with divisor 1000 gives
        // 25500; without a quote the factor is 1.
        value1 = price * scale;
        value2 = altPrice * scale;
        value3 = altPrice2 * scale;

        if (isSubmitRequest == false)
            order = this.pendingOrder;
        else {

            // Without a quote, the session date comes from FUTURES or HOSE, depending on futures
            // mode. If that date is unset, the "SI_G2FF" or "SI_G2Trade" Board's trade date is
            // used.
            exchangeIndex = (short) ((isFuturesMode() == true)
                    ? Exchange.FUTURES
                    : Exchange.HOSE).code;

            Date session = this.tradeSettings.getSessionDate((quote != null)
                    ? quote.exchange
                    : exchangeIndex);

            if (android.support.v4.media.session.DateUtils.isUnset(session)) {

                String key4 = (isFuturesMode() == true)
                        ? "SI_G2FF"
                        : "SI_G2Trade";
                Board acc = this.tradeSettings.getSymbolInfo(key4);

                if (acc != null)
                    session = acc.tradeDate;
            }

            order = new StoryRecord(pendingSymbol);

            order.kind = appSettings.region;
            order.source = RequestFactory.marketToCountry(appSettings.region);
            order.sourceCode = AppUtils.formatSymbol(pendingListName, 2);
            order.status = (quote != null) ? quote.market : Exchange2.None;
            order.headline = (quote != null) ? quote.tradeExchangeRaw : "";
            order.errorCode = (quote != null) ? quote.exchange : (short) 0;
            order.imageUrl = this.marketCode;
            order.enabled = isBuy;

            // Derivative ("212") orders use the quote's reference price when not docked, and the
            // ticket price when docked. Special ("211") orders carry no main price, only the
            // special prices. Other orders are adjusted (the unscaled ceiling or floor) before scaling.
            order.openPrice = isDerivativeOrder() == true
                    ? ((hasPlatform() == false) ? ((quote != null) ? quote.refPrice : price) : price)
                    : ((isSpecialOrder() == false) ? adjustPrice(isBuy, price, marketCode) * scale : Double.NaN);

            // Stop orders: "212" sends closePrice as trigger and highPrice as limit, "211" sends
            // lowPrice as price, lastPrice as trigger and changeRate as limit (buildNewOrder).
            order.closePrice = isDerivativeOrder() == true ? value1 : Double.NaN;
            order.highPrice = isDerivativeOrder() == true ? value2 : Double.NaN;
            order.lowPrice = isSpecialOrder() == true ? value1 : Double.NaN;
            order.lastPrice = isSpecialOrder() == true ? value2 : Double.NaN;
            order.changeRate = isSpecialOrder() == true ? value3 : Double.NaN;
            order.timestamp = quantity;
            order.publishDate = session;
            // in the zone that the order records' dates are read in (the order book keeps the day's orders)
            order.rank = this.tradeSettings.getTimeOffset();
            order.subtitle = this.tradeSettings.tradePin;
            order.hidden = this.tradeSettings.needTradePin;
            order.pinned = isBuy == true && extraFlag;

            markCode = "";

            if (isDerivativeOrder() == true) {

                // "#.######" drops trailing zeros. Example with divisor 1: prices 25.5, 25.6 and
                // 25.7 give the note "25.5^25.6^25.7".
                DecimalFormat df = new DecimalFormat("#.######");

                String s1 = df.format(order.openPrice);
                String s2 = df.format(value1);
                String s3 = df.format(value2);

                markCode = String.format(Locale.US, "%s^%s^%s", s1, s2, s3);
            }
            else if (isSpecialOrder() == true) {

                DecimalFormat df = new DecimalFormat("#.######");

                String s1 = df.format(value1);
                String s2 = df.format(value2);
                String s3 = df.format(value3);

                markCode = String.format(Locale.US, "%s^%s^%s", s1, s2, s3);
            }

            order.note = markCode;
            this.pendingOrder = order;
        }

        if (isSubmitRequest == true) {

            ev = RequestFactory.buildNewOrder(order, null);

            if (ev != null)
                ev.session = RequestType.ConfirmOrder;
        }
        else {

            // Outside HK the credential is the OTP text when isNeedOtp is set and the link trade
            // password otherwise; HK sends none.
            markCode = (isHkMarket == false)
                    ? (this.tradeSettings.isNeedOtp == true
                    ? this.symbolInput
                    : this.tradeSettings.linkTradePassword)
                    : null;

            ev = RequestFactory.buildNewOrder(order, markCode);
        }

        if (ev != null) {

            // The TicketRequest echoes the record's values, so the reply handler can read the
            // order it belongs to.
            TicketRequest msg = new TicketRequest(pendingSymbol);

            msg.board = order.errorCode;
            msg.market = order.status;
            msg.symbol = order.sourceCode;
            msg.price = order.openPrice;
            msg.condPrice1 = order.closePrice;
            msg.condPrice2 = order.highPrice;
            msg.specialPrice2 = order.lastPrice;
            msg.specialPrice3 = order.changeRate;
            msg.quantity = order.timestamp;
            msg.marketCode = order.imageUrl;
            msg.isBuy = order.enabled;
            // the order under the names the new order's reply handler reads for the order it stores
            msg.stockCode = order.sourceCode;
            msg.exchange = order.status;
            msg.validity = order.publishDate;

            requestInfoQuote(ev, msg);

            result = true;
        }

        return result;
    }

    public final void beginSubmit() {

        // With isSubmitting set, the order controls and buttons are redrawn. The confirm panel
        // takes the side, and UiTask code 5 is posted through runOnUiThread.
        isSubmitting = true;

        refreshOrderControls();
        refreshButtons();

        TicketConfirmFragment panel = orderPanel;

        panel.isBuy = isBuy;
        panel.updateActionButton();

        AppUtils.runOnUiThread(new app.settings.UiTask(this, 5), activity);
    }

    public final void sendOrder() {

        if (isFuturesMode() == true) {

            setBusy(true);

            boolean sent = true;
            OrderSide buySide = OrderSide.Buy;

            if (!android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol) && quote != null
                    && !android.support.v4.media.SharedHelpers.isEmpty(pendingListName)) {

                double scale = quote.divisor;
                double orderPrice;

                // Only "04" sends the scaled ticket price; every other code sends Double.MAX_VALUE
                // as the price.
                if ("04".equals(marketCode))
                    orderPrice = price * scale;
                else
                    orderPrice = Double.MAX_VALUE;

                // Inside this branch isFuturesMode is true, so only needFuturesTradePin decides
                // whether the pin code goes out.
                String pin = (!isFuturesMode() && tradeSettings.needTradePin || isFuturesMode() && tradeSettings.needFuturesTradePin)
                        ? tradeSettings.pinCode
                        : null;

                OrderSide side = isBuy ? buySide : OrderSide.Sell;

                Order order = new Order();

                order.account = pendingSymbol;
                order.isBuy = side == buySide;
                order.marketCode = marketCode;
                order.symbol = pendingListName;
                order.price = orderPrice;
                order.quantity = quantity;
                order.pinCode = pin;
                order.confirmed = false;

                TradeMessage message = android.support.v4.media.SharedHelpers.newOrderRequest(order);

                if (message != null) {

                    TicketRequest msg = new TicketRequest(pendingSymbol);

                    msg.boardId = (short) Exchange.FUTURES.code;
                    msg.symbol = pendingListName;
                    msg.isBuy = isBuy;
                    msg.price = orderPrice;
                    msg.quantity = quantity;
                    msg.marketCode = marketCode;

                    requestTradeOrder(message, msg);
                }
                else
                    sent = false;
            }
            else
                sent = false;

            // Busy is cleared when no request could be built or the account, quote or symbol was
            // missing.
            if (sent == false)
                setBusy(false);
        }
        else {

            // Non-futures orders need the pendingOrder from submitOrder(true). A failed re-send
            // resets the ticket but keeps the fields.
            if (pendingOrder == null)
                return;

            setBusy(true);

            if (!submitOrder(false))
                resetTicket(false);
        }
    }

    /**
     * Pull-to-refresh reloads the quote; it is offered only while no order is being submitted.
     */
    public boolean canRefresh() {

        return isSubmitting == false && state != 6;
    }

    public boolean isFuturesMode() {

        // True when either the symbol's exchange or the account id is futures, so a futures
        // account alone is enough.
        return AppUtils.isFutureExchange(pendingListName)
                || AppUtils.isFutures(pendingSymbol);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onCreate(Bundle state) {

        super.onCreate(state);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onItemClicked(View view, String selection) {
    }

    public void subscribeQuotes() {

        // The counterpart of the unregister in onStop and onWorkspaceHidden. The subscription is
        // replaced by the profile manager's default profile on each call.
        tradeSettings.register(this, AppDataKey.CurrClientID);

        subscription = profileManager.getDefaultProfile();
        subscription.register(this, AppDataKey.SymbolList);

        refreshButtons();
    }

    public final void resetTicket(boolean isReset) {

        // Clears the submit state in every case. isReset true also clears the trade panel's entry
        // fields, and false keeps them so the user can try again.
        isSubmitting = false;

        pendingOrder = null;

        state = 1;

        refreshOrderControls();
        refreshButtons();

        if (isReset == true && tradePanel != null)
            tradePanel.resetOrderFields();

        // Back to idle: the trade panel takes frame_trade again.
        AppUtils.runOnUiThread(() -> {
            if (isAdded() && tradePanel != null)
                getChildFragmentManager().beginTransaction().replace(ViewIds.frame_trade, tradePanel).commit();
        }, activity);
    }

    public final void setBusy(boolean is) {

        // The first flag is true only when docked and turning busy on. RefreshTask gets both flags
        // through runOnUiThread.
        boolean dockedBusy = hasPlatform() && is;
        AppUtils.runOnUiThread(new RefreshTask(this, dockedBusy, is), activity);
    }

    public final boolean sendOrderRequest(boolean isOrder, boolean isConfirm) {

        // isOrder true sends an order check built from the ticket, with actionTag 1 when isConfirm
        // is true. false asks for buying power. Both need pendingSymbol and pendingListName.
        boolean result = false;
        LedgerUpdate msg;
        FixMessage ev;

        if (android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol) || android.support.v4.media.SharedHelpers.isEmpty(pendingListName))
            return false;

        msg = new LedgerUpdate(pendingSymbol);

        if (isOrder == true) {

            double scale = (quote != null) ? quote.divisor : 1.0;
            StoryRecord order = new StoryRecord(pendingSymbol);

            order.kind = appSettings.region;
            order.source = RequestFactory.marketToCountry(appSettings.region);
            order.sourceCode = AppUtils.formatSymbol(pendingListName, 2);
            order.headline = (quote != null) ? quote.tradeExchangeRaw : "";
            order.errorCode = (quote != null) ? quote.exchange : (short) 0;
            // The price is adjusted before it is scaled, as in submitOrder.
            order.openPrice = (adjustPrice(isBuy, price, marketCode) * scale);
            order.timestamp = quantity;
            order.imageUrl = marketCode;
            order.enabled = isBuy;
            order.pinned = order.enabled == true && extraFlag == true;

            ev = RequestFactory.buildOrder(order);

            msg.symbol = order.sourceCode;
            msg.actionTag = (isConfirm == true
                    ? 1
                    : 0);
        }
        else {

            ev = RequestFactory.buildBuyingPower(pendingSymbol, appSettings.region);
        }

        if (ev != null) {

            requestInfoQuote(ev, msg);
            result = true;
        }

        return result;
    }

    public final boolean sendModifyRequest() {

        String modifyCode;
        Exchange2 modifyExch;
        Message order;
        FixMessage ev;

        // Asks for the account's holding in the bound quote's symbol, formatted with mode 2. The
        // LedgerUpdate carries pendingListName so the reply can be matched.
        if (android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol))
            return false;
        if (quote == null || android.support.v4.media.SharedHelpers.isEmpty(quote.symbol))
            return false;

        modifyCode = AppUtils.formatSymbol(quote.symbol, 2);
        modifyExch = AppUtils.getExchange(quote.symbol);

        ev = RequestFactory.buildStockHolding(pendingSymbol, appSettings.region,
                modifyCode, modifyExch, quote.tradeExchangeRaw);

        if (ev != null) {

            order = new LedgerUpdate(pendingSymbol);
            order.setSymbol(pendingListName, true);

            requestInfoQuote(ev, order);

            return true;
        }

        return false;
    }

    public final boolean sendCancelRequest() {

        String cancelCode;
        Exchange2 cancelExch;
        LedgerUpdate order;
        FixMessage ev;

        // Sends an instrument request for the bound quote's symbol and exchange. It returns false
        // when no account or quote is set, or no request could be built.
        if (android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol) || (quote == null))
            return false;

        cancelCode = AppUtils.formatSymbol(quote.symbol, 2);
        cancelExch = AppUtils.getExchange(quote.symbol);

        ev = RequestFactory.buildInstrumentInfo(cancelCode, cancelExch, appSettings.region);

        if (ev != null) {

            order = new LedgerUpdate(pendingSymbol);
            order.setSymbol(pendingListName, true);
            order.market = cancelExch;

            requestInfoQuote(ev, order);

            return true;
        }

        return false;
    }

    public final void refreshOrderControls() {

        // Order controls are treated as busy for every futures symbol as well as during a submit.
        // The deviceType 3 flag is passed along to VisibilityRunnable.
        boolean busy = (isFuturesMode() == true) || (isSubmitting == true);
        boolean isCmp = appSettings.deviceType == 3;

        AppUtils.runOnUiThread(new VisibilityRunnable(this, busy, isCmp, 1), activity);
    }

    public final boolean isNowOpenOrderPending() {

        boolean futures = isFuturesMode();

        // Non-futures mode needs an account; futures mode needs at least one futures group, and
        // the first one is used.
        if (futures == false && android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol))
            return false;

        if (futures == true && this.tradeSettings != null
                && this.tradeSettings.clientFuturesGroups.size() <= 0)
            return false;

        boolean result = false;

        String symbol4 = futures == true
                ? (String) this.tradeSettings.clientFuturesGroups.get(0)
                : pendingSymbol;

        // Returns whether the OTP query went out; onCredentials retries the dialog only when it
        // did not.
        FixMessage msg = RequestFactory.buildOtpQuery(symbol4, 1, 2);

        if (msg != null) {

            requestInfoQuote(msg, new LedgerUpdate(pendingSymbol));

            result = true;
        }

        return result;
    }

    public final double adjustPrice(boolean buy, double price, String markCode) {

        // Under isVnMarket, any non-empty code other than "04" replaces the price with the quote's
        // ceiling for buys or floor for sells. Example: "01" on a buy with ceiling 27.3 gives
        // 27.3. Without a quote the price stays as given.
        if (isVnMarket == true && !android.support.v4.media.SharedHelpers.isEmpty(markCode) && markCode.equals("04") == false) {

            if (this.quote != null) {

                price = (buy == true)
                        ? this.quote.ceiling
                        : this.quote.floor;
            }
        }

        return price;
    }

    public final String resolveMarketCode(short idxExchMarketCode) {

        // Board type ordinal 3 maps to "01" and ordinal 4 to "06"; every other type keeps "04".
        String markCode = "04";

        Board acct = this.tradeSettings.getExchangeByCode(idxExchMarketCode);
        int category = androidx.fragment.app.IntEnums.ordinal(acct.boardType);
        switch (category) {

            case 3:
                markCode = "01";
                break;
            case 4:
                markCode = "06";
                break;
        }

        return markCode;
    }

    public final boolean isSpecialOrder() {

        if (android.support.v4.media.SharedHelpers.isEmpty(marketCode))
            return false;

        // "211" counts only under isHkMarket; the same code elsewhere is an ordinary order.
        return (isHkMarket == true) && marketCode.equals("211") == true;
    }

    public void setCurrentSide(WorkspaceFragment view, boolean buy) {

        // Only the trade panel may change the side; calls from any other fragment are ignored.
        if (view == tradePanel) {

            isBuy = buy;

            refreshBuySellButtons();
        }
    }

    public final boolean isDerivativeOrder() {

        if (android.support.v4.media.SharedHelpers.isEmpty(marketCode))
            return false;

        // "212" counts only under isHkMarket.
        return (isHkMarket == true) && marketCode.equals("212") == true;
    }

    public final void refreshAllFields() {

        StockQuote quote = this.quote;

        // An empty quote with symbol "" stands in, so every key in quoteFields is still drawn when
        // none is bound.
        if (quote == null)
            quote = new StockQuote("");

        // flashEnabled is off for the whole loop, so redrawn prices do not animate.
        flashEnabled = false;

        Iterator<AppDataKey> iter = quoteFields.iterator();

        while (iter.hasNext() == true) {

            AppDataKey key = iter.next();

            updateField(key, quote);
        }

        flashEnabled = true;
    }

    public final void syncSymbolCode() {

        // pendingListName always follows the bound quote's symbol; it is null when no quote is
        // bound.
        pendingListName = (quote != null) ? quote.symbol : null;
    }

    /**
     * The info stream is logged in: a quote asked before (a request sends nothing until the login
     * is answered) and not answered yet is asked again.
     */
    @Override
    public void onInfoStatusAlert() {

        // Only a symbol still in defaultListName is asked for again; onOrderResponse clears it
        // once a reply comes.
        if (!android.support.v4.media.SharedHelpers.isEmpty(defaultListName))
            requestSymbol(defaultListName, 2);
    }

    public final void updateOrderQueue(StockQuote data) {

        if (views == null)
            return;

        Board dock = null;

        // The queue views get the levels of data, but the Board is looked up from this.quote.
        if (quote != null)
            dock = tradeSettings.getExchangeByCode(quote.exchange);

        if (views.bidQueueView != null)
            views.bidQueueView.setDataList((data != null) ? data.bidLevels : null, dock);

        if (views.askQueueView != null)
            views.askQueueView.setDataList((data != null) ? data.askLevels : null, dock);
    }

    public final void updateStockViews() {

        if (views.stockDataView != null)
            views.stockDataView.updateBoard(exchangeInfo, this.quote);

        if (views.stockDataViewRight != null)
            views.stockDataViewRight.updateBoard(exchangeInfo, this.quote);
    }

    @Override
    public void setLastUpdateDate(Date date) {

        super.setLastUpdateDate(date);

        // An unset date is replaced by the server's current time before the label is refreshed.
        if (android.support.v4.media.session.DateUtils.isUnset(date))
            lastUpdateDate.setTime(tradeSettings.getServerDate().getTime());

        refreshQueryTime();
    }

    public final void refreshQueryTime() {

        boolean isOk = hasPlatform();

        AppUtils.runOnUiThread(new ViewStateTask(this, isOk, 8), activity);

        // An unset time shows " - "; otherwise the label shows hours and minutes.
        String s = android.support.v4.media.session.DateUtils.isUnset(lastUpdateDate)
                ? " - "
                : QuoteFormatter.formatDate(QuoteColumn.HrMin, lastUpdateDate);

        setViewText(views.queryTimeLabel, s);
    }

    public final void refreshBuySellButtons() {

        // The active side's colour is bright and the other dim. Example: isBuy true gives the buy
        // switch image, with FGCOLOR_BTN_BS on the buy text and FGCOLOR_BTN_BS_DIM on the sell
        // text.
        int pic = (isBuy == true)
                ? ResourceIds.DRAW_TICKET_BTN_SWITCH_BUY
                : ResourceIds.DRAW_TICKET_BTN_SWITCH_SELL;

        int c1 = isBuy == true
                ? ResourceIds.FGCOLOR_BTN_BS
                : ResourceIds.FGCOLOR_BTN_BS_DIM;
        int c2 = isBuy == true
                ? ResourceIds.FGCOLOR_BTN_BS_DIM
                : ResourceIds.FGCOLOR_BTN_BS;

        AppUtils.runOnUiThread(new ButtonStyleUpdater(this, pic, c1, c2)

                , activity);

    }

    public final void refreshButtons() {

        String fullCode = (quote != null)
                ? AppUtils.normalizeSymbol(quote.symbol, Exchange2.None, 4)
                : null;

        // Whether the bound symbol, normalized with mode 4, is already in the subscribed watch
        // list. With no quote, fullCode is null.
        boolean is = (subscription != null) && subscription.containsSymbol(fullCode, false);

        boolean is2 = appSettings.deviceType == 3 ? true : false;
        // Buttons count as busy only on deviceType 3 during a submit. ButtonVisibilityTask gets
        // whether the symbol can be added, whether it is listed, and the busy flag.
        boolean busy = isSubmitting == true && is2 == true;

        boolean canAdd = AppUtils.isSelectableSymbol(fullCode);

        AppUtils.runOnUiThread(new ButtonVisibilityTask(this, canAdd, is, busy, 1), activity);
    }
}
