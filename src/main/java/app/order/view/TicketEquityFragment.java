package app.order.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.IntEnums;
import androidx.viewpager2.widget.ViewPager2;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustPageIndicator;
import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

import app.account.Order;
import app.account.StockPosition;
import app.ui2.BrowserFragment;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.UiActionRunnable;
import app.ids.ViewIds;
import app.config2.DialogHelper;
import app.equity.ActionClickListener;
import app.event.IndexData;
import app.event.OrderEvent2;
import app.event.BalanceReport;
import fix.FixMessage;
import fix.RequestType;
import app.equity2.HeaderClickListener;
import app.cache.key.TripleKey;
import app.lang.Language;
import app.ui3.DispatchRunnable;
import app.ui3.ObserverRegistry;
import androidx.viewpager2.widget.ViewPager2;
import app.portfolio.OrderBookView;
import app.portfolio.OrderClickListener;
import app.portfolio.PositionView;
import app.portfolio.RowClickListener;
import app.quote2.OrderQueueListener;
import app.model2.Quote;
import app.model2.StockQuote;
import app.model3.StoryRecord;
import app.message.LedgerUpdate;
import app.message.Message;
import app.message.TicketRequest;
import app.trade.settings.TradingCache;
import app.stock.Stock;
import app.trade.MarketPermissions;
import app.model4.ScreenType2;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.quote.detail.ProductType;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import ui.LayoutVisibilityListener;
import ui.ViewListAdapter;
import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Date;

/**
 * Represents an order ticket screen for Stocks
 */
public class TicketEquityFragment extends WorkspaceFragment implements LayoutVisibilityListener, //
        OrderClickListener, RowClickListener, FragmentListener, OrderPanelCallback, BottomListener, OrderQueueListener
{
    /**
     * Mode value assigned once in the static initializer below.
     */
    public static final int DEFAULT_MODE;

    /** Holds references to views */
    public final OrderPagerHolder viewHolder3 = new OrderPagerHolder(null);

    /**
     * Quote fields this fragment observes on the current quote; guarded by its own lock because it
     * is rebuilt and iterated in separate methods.
     */
    public final ArrayList<AppDataKey> subscribedFields = new ArrayList<>();


    /***************************Variables for only Equity**********************************/
    /**
     * Single instance of equity panel
     */
    public EquityTicketFragment orderPanel = null;

    public EquityConfirmFragment bottomPanel = null;
    public BrowserFragment tabbedPanel = null;

    public PositionView buyPageFragment = null;
    public OrderBookView sellPageFragment = null;
    public ViewListAdapter pagerAdapter = null;
    public StockQuote currentOrder = null;
    public StoryRecord pendingOrder = null;
    public String currentSymbol = null;
    public String lastSymbol = null;
    public String dataSymbol = null;
    /**
     * The tab position
     */
    public int tabIndex = 0;
    /**
     * Ticket request whose price is applied once the symbol is loaded
     */
    public TicketRequest pendingRequest = null;

    /***************************End Variables for only Equity**********************************/

    static
    {
        // Assigned here rather than at the declaration, so DEFAULT_MODE is not a compile-time
        // constant and readers pick up this value at run time.
        DEFAULT_MODE = 0;
    }

    /**
     * Constructor
     */
    public TicketEquityFragment()
    {
        super();
        // Keeps this fragment's state across reattachment, so the panels and pager adapter built
        // in onViewCreated are reused instead of recreated.
        setRetainInstance(true);
        mainType = ScreenType.Ticket;
        subType = OrderKind.Equity;

        /* Setup fields */
        initSubscribedFields();
    }

    /**
     * Unregisters observers and clears the data context
     */
    @Override
    public void onPause()
    {
        // Stops account and cache callbacks before the data context is cleared, so no update lands
        // on a fragment that is being torn down.
        tradeSettings.unregister(this, AppDataKey.CurrClientID);
        tradingCache.removeKey(this);
        // A pending list name is requested once more and then dropped, so it is not carried into
        // the next session.
        if (!SharedHelpers.isEmpty(pendingListName))
        {
            requestQuote(pendingListName, 2);
            pendingListName = null;
        }

        // Forced with a null symbol, which pushes the empty context to the ticket panel and both
        // pages and sends no info request.
        setDataSymbol(null, true);
        super.onPause();
    }

    /**
     * Registers observers and restores the selected symbol
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Runs before registering observers so the amend state reflects the current user name from
        // the start.
        refreshAmendState();

        // Forced so the pages and ticket panel are rebound to the client even when the id has not
        // changed since the last session.
        setDataSymbol(tradeSettings.clientId, true);

        tradeSettings.register(this, AppDataKey.CurrClientID);
        tradingCache.register(this, AppDataKey.Orders);
        tradingCache.register(this, AppDataKey.StockHoldings);

        // Forced so the current tab's pages reload and its positions or orders are requested again
        // on every return.
        setTabIndex(tabIndex, true);

        // A default symbol handed in through applyData takes priority over the last symbol that
        // was loaded.
        String openSymbol = null;
        if (!SharedHelpers.isEmpty(defaultListName))
        {
            openSymbol = defaultListName;
        } else if (!SharedHelpers.isEmpty(lastSymbol))
        {
            openSymbol = lastSymbol;
        }

        // Forced so the symbol is reloaded even if it matches the last one; a null symbol does
        // nothing.
        selectSymbol(openSymbol, true);
    }

    /**
     * Sets the data context to the specified symbol
     *
     * @param symbol The stock symbol
     * @param force  true to force change, false to change only when data context changed
     */
    public final void setDataSymbol(String symbol, boolean force)
    {
        // Without force, a repeat of the same symbol does nothing, so callers can call this freely
        // on every update.
        if (!force)
        {
            if (AppUtils.equalsSafe(dataSymbol, symbol))
            {
                return;
            }
        }

        dataSymbol = symbol;
        if (orderPanel != null)
        {
            orderPanel.setProduct(currentOrder, symbol);
        }
        if (buyPageFragment != null)
        {
            buyPageFragment.setDataContext(dataSymbol);
        }

        if (sellPageFragment != null)
        {
            sellPageFragment.setDataContext(dataSymbol);

        }

        // The info request is built only for a non-empty symbol, so clearing the context never
        // sends a request.
        if (!SharedHelpers.isEmpty(dataSymbol))
        {
            LedgerUpdate data = new LedgerUpdate(dataSymbol);
            StoryRecord record = new StoryRecord(dataSymbol);
            record.kind = appSettings.region;
            record.source = RequestFactory.marketToCountry(appSettings.region);
            record.sourceCode = AppUtils.formatSymbol(pendingListName, 2);
            record.headline = currentOrder != null ? currentOrder.tradeExchangeRaw : "";
            // With no current quote, an empty product code and a zero volume are sent.
            record.errorCode = currentOrder != null ? currentOrder.exchange : 0;
            FixMessage message = RequestFactory.buildOrder(record);
            data.sourceCode = record.sourceCode;
            requestInfoQuote(message, data);
        }
    }

    /**
     * Initialize UI controls for this fragment
     *
     * @param view  The view
     * @param state The state
     */
    @Override
    public void onViewCreated(View view, Bundle state)
    {
        super.onViewCreated(view, state);

        // Every control is null-checked because the layout may leave any of them out.
        if (viewHolder3.buyButton != null)
        {
            viewHolder3.buyButton.setOnClickListener(new ViewPagerClickListener(this, 0));
        }

        if (viewHolder3.sellButton != null)
        {
            viewHolder3.sellButton.setOnClickListener(new HeaderClickListener(this, 1));
        }


        if (viewHolder3.leftButton != null)
        {
            // In the workspace's popover the back key closes the popover.
            viewHolder3.leftButton.setOnClickListener(v -> { closeWorkspace(true); if (displayMode == app.model4.PanelLayout.Popover && getActivity() instanceof com.taltelin.mobilecore.RootActivity) ((com.taltelin.mobilecore.RootActivity) getActivity()).dismissCommonPopover(); });
        }

        if (viewHolder3.rightButton != null)
        {
            viewHolder3.rightButton.setOnClickListener(new ActionClickListener(this, 3));
        }

        if (viewHolder3.actionButton != null)
        {
            viewHolder3.actionButton.setOnClickListener(v -> DialogHelper.showSimpleDialog("", serverUrls.newsCache.getString(appSettings.language), null));
        }

        /* Remove controls already added to the UI to parent */
        if (viewHolder3.queueView != null)
        {
            ((ViewGroup) viewHolder.rootView).removeView(viewHolder3.queueView);
        }
        if (viewHolder3.footerLayout != null)
        {
            ((ViewGroup) viewHolder.rootView).removeView(viewHolder3.footerLayout);
        }

        if (viewHolder3.pager != null)
        {
            ((ViewGroup) viewHolder.rootView).removeView(viewHolder3.pager);
        }

        if (viewHolder3.compositeCtrl != null)
        {
            viewHolder3.compositeCtrl.setFragmentManager(getChildFragmentManager());
            // The composite control shows two of its children expanded.
            viewHolder3.compositeCtrl.expandedCount = 2;
            viewHolder3.compositeCtrl.scrollListener = this;
        }

        if (viewHolder3.queueView != null)
        {
            viewHolder3.queueView.setQueueClickable(true);
            viewHolder3.queueView.listener = this;
            // Integer.MAX_VALUE is passed as the position for each child added here, so they
            // follow one another in the order added: queue view, ticket panel, footer, pager.
            viewHolder3.compositeCtrl.addChildView(viewHolder3.queueView, Integer.MAX_VALUE);
            // Asks for order book depth right away so the queue view has its row count and height
            // before a quote arrives.
            requestQuoteDepth();
            viewHolder3.queueView.setDataContext(currentOrder);
        }

        // Panels and pages are created only once; because state is retained, a second
        // onViewCreated reuses them and only re-adds them.
        if (orderPanel == null)
        {
            orderPanel = new EquityTicketFragment();
            orderPanel.orderListener = this;
            // 280 dp is also the smallest height onLayoutHeightChanged will set for this panel.
            viewHolder3.compositeCtrl.addFragment(orderPanel, AppUtils.dpToPx(280));
        }
        if (getActivity() instanceof com.taltelin.mobilecore.RootActivity) {
            // The workspace shows the ticket in a popover's window, over RootActivity's pad: its pad lies at the ticket's bottom.
            orderPanel.numPad = new com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView(getActivity(), null);
            orderPanel.numPad.setVisibility(View.GONE);
            RelativeLayout.LayoutParams padParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            padParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout) viewHolder.rootView).addView(orderPanel.numPad, padParams);
        }

        if (bottomPanel == null)
        {
            bottomPanel = new EquityConfirmFragment();
            bottomPanel.callback = this;
            bottomPanel.binding = this;
        }

        if (tabbedPanel == null)
        {
            tabbedPanel = new BrowserFragment();
            tabbedPanel.callback = this;
        }

        if (viewHolder3.footerLayout != null)
        {
            viewHolder3.compositeCtrl.addChildView(viewHolder3.footerLayout, Integer.MAX_VALUE);
        }

        /* Initialize pager & pager page fragments */
        if (buyPageFragment == null)
        {
            buyPageFragment = new PositionView(activity);
            buyPageFragment.listener = this;
        }

        // Page order in the adapter is fixed: index 0 is positions and index 1 is orders, matching
        // setTabIndex and refreshSymbolList.
        if (sellPageFragment == null)
        {
            sellPageFragment = new OrderBookView(activity);
            sellPageFragment.clickListener = this;
        }

        if (pagerAdapter == null)
        {
            pagerAdapter = new ViewListAdapter(activity);
            pagerAdapter.addView(buyPageFragment);
            pagerAdapter.addView(sellPageFragment);

        }

        if (viewHolder3.pager != null)
        {
            /* Create the page listener only once */
            if (viewHolder3.pageSource == null)
            {
                viewHolder3.pageSource = new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        // A swipe to the other page selects that tab.
                        setTabIndex(position, false);
                    }
                };
            }

           viewHolder3.pager.setAdapter(pagerAdapter);
           // Keeps every page except the current one alive offscreen; with two pages the limit is
           // 1.
           viewHolder3.pager.setOffscreenPageLimit(pagerAdapter.getItemCount() - 1);
           viewHolder3.pager.setCurrentItem(tabIndex);
            /* Set listener */
            viewHolder3.pager.registerOnPageChangeCallback(viewHolder3.pageSource);
            viewHolder3.compositeCtrl.addChildView(viewHolder3.pager, Integer.MAX_VALUE);
        }

        if (viewHolder3.pageIndicator != null)
        {
            viewHolder3.pageIndicator.setItemCount(pagerAdapter.getItemCount());
            viewHolder3.pageIndicator.setShowWhenSingle(false);
            viewHolder3.pageIndicator.setItemDrawable(AppUtils.getThemeResId(ResourceIds.TC_DRAW_INDICATOR_LAYOUT_OVERLAY));
            viewHolder3.pageIndicator.setItemSelected(tabIndex);
        }

        if (viewHolder3.compositeCtrl != null)
        {
            // Fragments added to the composite control are committed only after all children are
            // in place.
            viewHolder3.compositeCtrl.commitFragments();
        }
        refreshAllFields();
    }

    /**
     * Sets the tab index and refreshes the pages
     *
     * @param newIndex The tab index, 0 for positions or 1 for orders; other values are ignored.
     * @param force    Whether to force the change.
     */
    public final void setTabIndex(int newIndex, boolean force)
    {
        // Only tabs 0 and 1 exist; any other index is ignored and leaves the current tab
        // unchanged.
        switch (newIndex)
        {
            case 0:
            case 1:
                break;
            default:
                return;
        }

        if (!force)
        {
            if (tabIndex == newIndex)
            {
                return;
            }
        }

        tabIndex = newIndex;

        // Layout refresh is posted to the UI thread because this method can be called from data
        // callbacks.
        AppUtils.runOnUiThread(() -> {
            if (viewHolder3.pageIndicator != null) {
                viewHolder3.pageIndicator.setItemSelected(tabIndex);
            }
        }, AppBaseDelegate.currentActivity);

            // Both pages are reloaded whichever tab is chosen, so the hidden page is not stale
            // when the user swipes to it.
            if (sellPageFragment != null)
            {
                sellPageFragment.setSortEnabled(false);

                sellPageFragment.onReady();
            }
            if (buyPageFragment != null)
            {
                buyPageFragment.setHeaderVisible(false);
                buyPageFragment.onReady();
            }

        /* Request positions or orders */
        refreshSymbolList(tabIndex == 0 ? AppDataKey.Position : AppDataKey.Orders, tradingCache);
    }

    /**
     * Selects the symbol including details for the selected quote
     *
     * @param symbol  The symbol to be set
     * @param replace true to force update even if the default symbol share the same stock symbol
     */
    public final void selectSymbol(String symbol, boolean replace)
    {
        if (SharedHelpers.isEmpty(symbol))
        {
            return;
        }

        /* Check whether the symbol may be traded */
        MarketPermissions permissions = appDelegate.marketPermissions;
        // The product type is always None here, so the futures branch below is not taken from this
        // path.
        short productType = (short) OrderKind.None.ordinal();
        boolean canTrade;
        if (SharedHelpers.isEmpty(symbol))
        {
            canTrade = false;
        } else if (productType == (short) OrderKind.Derivatives.ordinal())
        {
            canTrade = tradeSettings.futuresCodeMap.containsKey(symbol);
        } else if (!AppUtils.isFutureExchange(symbol) || permissions.isFullPack())
        {
            canTrade = true;
        } else
        {
            Exchange2 exchange = AppUtils.getExchange(symbol);
            canTrade = permissions.isAllowed(exchange);
        }

        // A blocked symbol shows a message and leaves the current ticket unchanged.
        if (!canTrade)
        {
            String name = DialogHelper.formatSymbolText(symbol);
            DialogHelper.showSimpleDialog(AppUtils.getStringRes(StringResIds.MSG_NOT_ALLOW_TRADE), name, null);
            return;
        }

        String symbolChange = AppUtils.normalizeSymbol(symbol, Exchange2.None, 2);
        // A symbol on the same stock as the last one loaded is skipped unless replace is set, so a
        // tap on a row for the stock already shown does not reload it.
        if (replace || !AppUtils.isSameStock(lastSymbol, symbolChange))
        {
            /* reset value */
            defaultListName = null;

            /* save */
            currentSymbol = symbol;

            /* overlay process */
            setOverlayState(true);

            /* build request */
            boolean dataUpdated = false;
            String change = currentSymbol;
            // No request can be made without a data context, which is why the fallback below
            // exists.
            if (!SharedHelpers.isEmpty(change) && !SharedHelpers.isEmpty(dataSymbol))

            {

                String instrumentCode = AppUtils.formatSymbol(change, 2);
                Exchange2 exch = AppUtils.getExchange(change);
                FixMessage record = RequestFactory.buildInstrumentInfo(instrumentCode, exch, appSettings.region);
                if (record != null)
                {
                    LedgerUpdate ledger = new LedgerUpdate(dataSymbol);
                    ledger.sourceCode = change;
                    ledger.exchange = exch;
                    requestInfoQuote(record, ledger);
                    dataUpdated = true;
                }
            }

            /* fail safe.. reset to previous */
            if (!dataUpdated)
            {
                setOverlayState(false);
                defaultListName = null;
            }
        }
    }

    /**
     * Sends an StoryRecord to the trading server
     *
     * @param restore   true to send the order directly, false to request a confirmation first
     * @param orderData The StoryRecord to be sent
     * @return Returns true if the request is made successfully. false is returned otherwise
     */
    public final boolean submitOrder(boolean restore, StoryRecord orderData)
    {
        boolean processed = false;
        if (orderData == null)
        {
            return false;
        }

        /* Build request message */
        FixMessage orderMsg;
        // Both branches build the same message; only the unconfirmed path switches the session to
        // ConfirmOrder so the server asks for a confirmation first.
        if (restore)
        {
            orderMsg = RequestFactory.buildNewOrder(orderData, null);
        } else
        {
            orderMsg = RequestFactory.buildNewOrder(orderData, null);
            if (orderMsg != null)
            {
                orderMsg.session = RequestType.ConfirmOrder;
            }
        }
        if (orderMsg != null)
        {
            // The reply context copies the order fields so the response can be matched to the
            // order that was sent.
            TicketRequest data = new TicketRequest(orderData.title);
            data.board = orderData.errorCode;
            data.exchangeCode = orderData.status;
            data.sourceCode = orderData.sourceCode;
            data.openPrice = orderData.openPrice;
            data.closePrice = orderData.closePrice;
            data.highPrice = orderData.highPrice;
            data.lastPrice = orderData.lastPrice;
            data.changeRate = orderData.changeRate;
            data.qty = orderData.timestamp;
            data.imageUrl = orderData.imageUrl;
            data.enabled = orderData.enabled;
            // the same order under the names the reply handlers read (AccountBalanceUpdater: the
            // confirmation's fees, the new order's event and the order it stores)
            data.isBuy = data.buy = orderData.enabled;
            data.stockCode = orderData.sourceCode;
            data.exchange = orderData.status;
            data.price = data.orderPrice = orderData.openPrice;
            data.triggerPrice = data.stopPrice = orderData.closePrice;
            data.quantity = data.volume = orderData.timestamp;
            data.orderTypeCode = data.orderType = orderData.imageUrl;
            data.validity = orderData.publishDate;
            requestInfoQuote(orderMsg, data);
            processed = true;
        }
        // false also covers a message that could not be built, so callers must hide any overlay
        // they showed.
        return processed;
    }

    /**
     * Requests order queue data
     */
    public final void requestQuoteDepth()
    {
        /* Obtain symbol */
        String symbol = null;
        if (currentOrder != null)
        {
            symbol = currentOrder.symbol;
        }
        // With no current quote the symbol stays null, and both exchange tests run on a null
        // symbol.
        Exchange2 exch = AppUtils.getExchange(symbol);

        // A two-way book is used only with full access on SSE or SZSE; it then shows one row per
        // side.
        boolean isTwoWayBook = appDelegate.marketPermissions.isHkFullAccess() && (exch == Exchange2.SSE || exch == Exchange2.SZSE);

        boolean isSingleBook = AppUtils.isFutureExchange(symbol);

        /* Number of rows per side */
        int singleCount = 1;
        if (!isTwoWayBook)
        {
            // Otherwise FUTU shows 10 rows per side and every other exchange shows 5.
            singleCount = (exch == Exchange2.FUTU) ? 10 : 5;
        }


        /* 40 for buy + sell header. each 20dp per data row */
        int minHeight = AppUtils.dpToPx(40 + (singleCount * 20));
        // Compound assignment on an int truncates: 196 px times 1.4 gives 274.
        minHeight *= 1.4;
        /* Show order book */
        AppUtils.runOnUiThread(new OrderQueueRefresher(this, singleCount, isSingleBook, minHeight), AppBaseDelegate.currentActivity);
    }

    /**
     * Sets the stock quote for the order ticket panel
     *
     * @param quote The StockQuote
     */
    public final void setCurrentOrder(StockQuote quote)
    {
        /* Unregister order */
        ObserverRegistry previous = currentOrder;
        // The old quote is unregistered before the new one is registered, so updates from the
        // previous symbol cannot overwrite the labels.
        if (previous != null)
        {
            previous.removeKey(this);
            currentOrder = null;

            // A pending list name is requested once and cleared when the quote changes.
            if (!SharedHelpers.isEmpty(pendingListName))
            {
                /* Update list data */
                requestQuote(pendingListName, 2);

                pendingListName = null;
            }
        }

        /* Register order */
        if (quote != null)
        {
            currentOrder = quote;
            // The field list is rebuilt before registering so the new quote is observed for
            // exactly these keys.
            initSubscribedFields();
            currentOrder.registerAll(this, subscribedFields);
        }

        /* update fields */
        refreshAllFields();

        /* order book & record */
        requestQuoteDepth();
        if (viewHolder3.queueView != null)
        {
            viewHolder3.queueView.setDataContext(currentOrder);
        }
        if (orderPanel != null)
        {
            orderPanel.setProduct(this.currentOrder, dataSymbol);
        }
    }

    /**
     * Updates the symbol and name labels
     *
     * @param key      The key representing the field to be changed
     * @param newValue The quote holding the new value
     */
    public final void updateOrderField(AppDataKey key, StockQuote newValue)
    {
        // AppDataKey.None and a null quote are ignored; keys not handled below fall through to the
        // default case.
        if (key.equals(AppDataKey.None) || newValue == null)
        {
            return;
        }

        // Cases use the enum ordinal, so the numbers must be changed if AppDataKey constants are
        // reordered.
        switch (key.ordinal())
        {
            /* Stock symbol */
            case 178:
            {
                String symbol = String.valueOf(newValue.symbol);
                String label = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, symbol);
                setTextLater(viewHolder3.subtitleText, label);

                /* Market type */
                Exchange2 exch = AppUtils.getExchange(newValue.symbol);
                setStyledText(viewHolder3.valueText, QuoteFormatter.marketNameWithMode(exch, false), StyleType.Exchange, exch);
                break;
            }
            /* Name */
            case 182:
            {
                // When the quote has no name in the current language, the locally stored stock
                // name is used, and if that is missing the label is cleared.
                String name = newValue.getDisplayName(appSettings.language);
                if (SharedHelpers.isEmpty(name))
                {
                    /* Fallback, reverse check local data */
                    Stock stock = tradeSettings.getStock(newValue.symbol, false);
                    if (stock != null)
                    {
                        name = stock.name.getString(appSettings.language);
                    } else
                    {
                        name = "";
                    }
                }
                setTextLater(viewHolder3.titleText, name);
                // Re-checked on each name change so the amend state follows the current user name.
                refreshAmendState();
                break;
            }
            default:

                break;

        }
    }

    /**
     * Updates the symbol list based on the specified key and cache
     *
     * @param key   The key which the symbol list is based on
     * @param cache The cached object
     */
    public final void refreshSymbolList(AppDataKey key, TradingCache cache)
    {
        // A None key or a null cache leaves the list as it is.
        if (key == AppDataKey.None || cache == null)
        {
            return;
        }
        // Holdings changes refresh the position list.
        if (key == AppDataKey.StockHoldings)
        {
            key = AppDataKey.Position;
        }

        /* Symbol codes */
        ArrayList<String> symCodes = new ArrayList<String>();

        switch (key.ordinal())
        {
            /* Orders */
            case 151:
                // Only the orders tab lists order symbols; a different tab produces an empty list,
                // which still clears the shown symbols.
                if (tabIndex == 1 /* Order List */)
                {
                    ArrayList<String> entries = cache.getOrders();
                    int orderCount = entries.size();
                    if (orderCount > 0)
                    {
                        for (String orderID : entries)
                        {
                            Order item = cache.getOrder(orderID, false);
                            if (item != null)
                            {
                                /* Add order symbol */
                                String keycode = AppUtils.normalizeSymbol(item.stockCode, item.market, hasPlatform() ? 3 : 2);
                                if (!symCodes.contains(keycode))
                                {
                                    symCodes.add(keycode);
                                }
                            }
                        }
                    }
                }
                break;
            /* Position */
            case 617:
                if (tabIndex == 0 /* Position */)
                {
                    // Holdings are limited to the current data context; a null list yields an
                    // empty symbol list.
                    ArrayList<TripleKey> entries = cache.getInstruments(dataSymbol);
                    if (entries != null && entries.size() > 0)
                    {
                        for (TripleKey keyItem : entries)
                        {
                            StockPosition item = cache.getHolding(keyItem, false);
                            if (item != null)
                            {
                                String code = AppUtils.normalizeSymbol(item.key.second, item.market, hasPlatform() ? 3 : 2);
                                if (!symCodes.contains(code))
                                {
                                    symCodes.add(code);
                                }
                            }
                        }
                    }
                }
                break;

        }

        /* Update the symbol list */
        AppUtils.runInBackground(() -> {
            // The shown rows' symbols replace the screen's list and their quotes are requested.
            replaceSymbols(symCodes, true);
            requestQuotesStock(symCodes, 2);
        }, Integer.MIN_VALUE);
    }

    /**
     * Refreshes all data for all fields
     */
    public final void refreshAllFields()
    {
        /* do not animate */
        animateEnabled = false;

        /* Use a dummy empty order if necessary */
        StockQuote order = currentOrder != null ? currentOrder : new StockQuote(null);
        // Same lock as initSubscribedFields, so the list is not rebuilt while it is being walked.
        synchronized (subscribedFields)
        {
            /* update fields */
            for (AppDataKey key : subscribedFields)
            {
                updateOrderField(key, order);
            }
        }

        /* Invalidate */
        AppUtils.runOnUiThread(new UiActionRunnable(this, 9), AppBaseDelegate.currentActivity);
    }

    /**
     * Updates the UI state depending on whether a user name is available
     */
    public final void refreshAmendState()
    {
        String userName = serverUrls.newsCache.getString(appSettings.language);
        // Enabled only when the user has a name in the current language.
        boolean enabled = !SharedHelpers.isEmpty(userName);

        AppUtils.runOnUiThread(new DispatchRunnable(this, enabled, 2), AppBaseDelegate.currentActivity);
    }

    /**
     * Performs action when an order event occurs
     *
     * @param event The StockContext including user data arguments
     */
    @Override
    public void onResponse(OrderEvent2 event)
    {
        // The cast runs before the null test; a null event passes the cast and returns here.
        BalanceReport e = (BalanceReport) event;
        if (e == null)
        {
            return;
        }

        /* Ticket & order data related */
        if (!AppUtils.equalsSafe(e.accountId, dataSymbol))
        {
            return;
        }

        switch (e.requestType.ordinal())
        {
            /* Position data received */
            case 38:
            {
                // the buying power comes as IndexData (AccountBalanceUpdater.sendAccountInfo); the account's own report of the same reply is not the ticket's
                if (e.success && e instanceof IndexData)
                {
                    /* Update data */
                    IndexData statusEvent = (IndexData) e;
                    EquityTicketFragment panel = orderPanel;
                    // The old position is replaced and every required field of the ticket panel is
                    // refreshed from the new event under the panel's lock.
                    if (panel.position != null)
                    {
                        panel.position = null;
                    }
                    panel.position = statusEvent;
                    synchronized (panel.requiredFields)
                    {
                        for (AppDataKey key : panel.requiredFields)
                        {
                            /* update */
                            panel.onPositionFieldChanged(key, statusEvent);
                        }
                    }
                }
                break;
            }
            /* Instrument info received */
            case 23:
            {
                /* Check the data symbol, if not matched, ignore the event */
                if (!AppUtils.isSameStock(e.symbol, currentSymbol))
                {
                    return;
                }

                /* success */
                if (e.success)
                {
                    /* Obtain new quote object */
                    String keycode = AppUtils.normalizeSymbol(e.symbol, Exchange2.None, 2);

                    StockQuote quote = tradeSettings.getQuote(keycode, e.success);
                    setCurrentOrder(quote);

                    // The last symbol is set only on success, so a failed lookup keeps the
                    // previous stock for the same-stock check.
                    lastSymbol = e.symbol;

                    if (pendingRequest != null)
                    {
                        // A NaN open price means the pending request carries no price to apply.
                        if (!Double.isNaN(this.pendingRequest.price))
                        {
                            /* Update pending price */
                            if (orderPanel != null)
                            {
                                orderPanel.applyRoundedPrice(true, pendingRequest.price);

                            }
                        }
                    }

                    // The loaded symbol becomes the default and is requested again.
                    if (AppUtils.isEnabled(quote.symbol))
                    {
                        defaultListName = quote.symbol;
                        requestSymbol(defaultListName, 2);
                    }
                }
                /* failed. user needs to enter a symbol */
                else
                {
                    DialogHelper.showInvalidSymbol(e.symbol);
                }
                // Pending request, in-flight symbol and overlay are cleared on success and failure
                // alike.
                pendingRequest = null;
                currentSymbol = null;
                /* hide overlay */
                setOverlayState(false);
                break;
            }
            /* New order reply */
            case 8:
                /* success */
                if (e.success)
                {
                    // The confirmation panel gets the current quote before it handles the event,
                    // since it uses the quote to build its message.
                    bottomPanel.setQuote(currentOrder);

                    /* Check order & display appropriate message */
                    bottomPanel.onOrderEvent(e);

                    /* post to UI thread */
                    AppUtils.runOnUiThread(() -> showOverlay(bottomPanel, true), AppBaseDelegate.currentActivity);
                }
                /* failed */
                else
                {
                    DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.TT_NEW_ORDER), e.errorCode, e.errorMessage, true);
                }

                /* hide overlay */
                setOverlayState(false);
                break;
            // Clears the pending order and hides both overlays.
            case 2:
                /* clear status */
                pendingOrder = null;

                /* hide overlay */
                setOverlayState(false);

                /* hide bottom panel */
                hideOverlay(true);


                break;
            default:
                break;

        }
    }

    @Override
    public void onLayoutHeightChanged(Fragment fragment, int minHeight)
    {
        if (orderPanel != null)
        {
            // The ticket panel never shrinks below 280 dp.
            viewHolder3.compositeCtrl.setFragmentHeight(orderPanel, Math.max(AppUtils.dpToPx(280), minHeight), true);
        }
    }

    @Override
    public void onOrderClick(View view, AppDataKey key, Order item)
    {
        // Only amendable orders get the amend or cancel menu; others show a not-allowed message
        // with the order number.
        if (item.allowAmendOrCancel)
        {
            Message message = new Message();
            message.payload = item;

            /* Amend or cancel */
            DialogHelper.showOrderBookMenu(item.orderRef, new app.portfolio.view.ActionClickListener(this, message, 2), v -> sendEvent(ScreenType2.EquityCancelOrder, message));

        } else
        {
            DialogHelper.showDetailMessage(AppUtils.getStringRes(StringResIds.LBL_NOT_ALLOW_AMEND), null, item.orderRef, true);
        }
    }

    /**
     * Initializes the component view object for this fragment
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the
     *                           fragment's UI should be attached to.  The fragment
     *                           should not add the view itself, but this can be used to
     *                           generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return The root view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(LayoutRes.ticket_equity_view_ctrl, container, false);
        /* Cache views */
        viewHolder.rootView = (ViewGroup) root;
        viewHolder3.icon = (ImageView) root.findViewById(ViewIds.imgTitleTop);
        viewHolder3.headerLayout = (RelativeLayout) root.findViewById(ViewIds.viewTitle);
        viewHolder3.leftButton = (CustImageButton) root.findViewById(ViewIds.btnBack);
        viewHolder3.rightButton = (CustImageButton) root.findViewById(ViewIds.btnSearch);
        viewHolder3.actionButton = (Button) root.findViewById(ViewIds.btnPeriodInfo);
        viewHolder3.valueText = (TextView) root.findViewById(ViewIds.lbl_Exchg);
        viewHolder3.titleText = (TextView) root.findViewById(ViewIds.lbl_Name);
        viewHolder3.subtitleText = (TextView) root.findViewById(ViewIds.lbl_Symbol);
        viewHolder3.compositeCtrl = (CompositeCtrl) root.findViewById(ViewIds.compCtrl);
        viewHolder3.footerLayout = (RelativeLayout) root.findViewById(ViewIds.viewBottomPanel);

        viewHolder3.buyButton = (Button) root.findViewById(ViewIds.btnPosition);
        viewHolder3.sellButton = (Button) root.findViewById(ViewIds.btnOrderbook);
        viewHolder3.pager = (ViewPager2) root.findViewById(ViewIds.viewPager);
        viewHolder3.pageIndicator = (CustPageIndicator) root.findViewById(ViewIds.pageCtrl);

        viewHolder3.queueView = (OrderQueueView) root.findViewById(ViewIds.orderqueueView);

        return root;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Releases the views, the pager and the panels
     */
    @Override
    public void onDestroyView()
    {
        // Listeners and children are released here; because state is retained, onViewCreated
        // recreates whatever is null here.
        if (viewHolder3.compositeCtrl != null)
        {
            viewHolder3.compositeCtrl.scrollListener = null;
            viewHolder3.compositeCtrl.clearAll();
        }
        if (pagerAdapter != null)
        {

            pagerAdapter = null;
        }

        /* Remove pager listener */
        if (viewHolder3.pager != null)
        {
            if (viewHolder3.pageSource != null)
            {
                // Removes the same listener instance registered in onViewCreated, then detaches
                // the adapter so the pager stops holding the pages.
                viewHolder3.pager.unregisterOnPageChangeCallback(viewHolder3.pageSource);
                viewHolder3.pageSource = null;
            }
            viewHolder3.pager.removeAllViews();
            viewHolder3.pager.setAdapter(null);
        }

        if (orderPanel != null)
        {
            orderPanel = null;
        }

        if (bottomPanel != null)
        {
            bottomPanel = null;
        }

        if (tabbedPanel != null)
        {
            tabbedPanel.callback = null;
            tabbedPanel = null;
        }

        super.onDestroyView();
    }

    /**
     * Updates after the language is changed
     *
     * @param newLocale The new language
     */
    @Override
    public void onLanguageChanged(Language newLocale)
    {
        // Title width is recalculated because labels change length with the language.
        updateTitleWidth();

        if (viewHolder3.queueView != null)
        {
            viewHolder3.queueView.applyCaptions(newLocale);

        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Refreshes the composite view controls
     */
    public void refreshCompositeCtrl()
    {
        viewHolder3.compositeCtrl.applyChildHeights();
    }

    /**
     * Called to apply theme on this fragment.
     *
     * @param t The theme to be applied
     */
    @Override
    public void onThemeChanged(ThemeColor t)
    {
        /* Call base class implementation */
        super.onThemeChanged(t);

        /* Background */
        ViewGroup layout = (ViewGroup) viewHolder.rootView;
        if (layout != null)
        {
            layout.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        }

        /* Label titles */
        if (viewHolder3.headerLayout != null)
        {
            viewHolder3.headerLayout.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE));
        }

        if (viewHolder3.icon != null)
        {
            viewHolder3.icon.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_TITLE_TOP));

        }

        if (viewHolder3.leftButton != null)
        {
            viewHolder3.leftButton.setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_BACK));
        }

        if (viewHolder3.compositeCtrl != null)
        {
            viewHolder3.compositeCtrl.refreshBackground();
        }


        /* Queue view */
        if (viewHolder3.queueView != null)
        {
            viewHolder3.queueView.applyTheme(t);
        }
    }

    /**
     * Called to update data field values
     *
     * @param observer The observer to be updated
     * @param data     The data key
     */
    @Override
    public void onDataChanged(ObserverRegistry observer, AppDataKey data)
    {
        super.onDataChanged(observer, data);
        // Cache changes rebuild the symbol list; quote changes update single labels.
        if (observer instanceof TradingCache)
        {
            refreshSymbolList(data, (TradingCache) observer);

        } else if (observer instanceof StockQuote)
        {
            updateOrderField(data, (StockQuote) observer);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Indicates the fragment state has been changed
     *
     * @param fragment The fragment of which the state has been changed
     * @param state    The new state
     */
    @Override
    public void onFragmentChanged(Fragment fragment, boolean state)
    {
        // A pending order is sent directly with no further confirmation; with none, only the
        // bottom panel is hidden.
        if (pendingOrder != null)
        {
            /* Show overlay */
            setOverlayState(true);

            /* Auto send order */
            if (!submitOrder(true, pendingOrder))
            {
                /* hide overlay */
                setOverlayState(false);
            }
        } else
        {
            /* Hide bottom panel */
            hideOverlay(true);
        }
    }

    @Override
    public void onRefresh()
    {
    }

    /**
     * Initializes list of subscribed fields for quote data
     */
    public final void initSubscribedFields()
    {
        synchronized (subscribedFields)
        {
            // Clearing first keeps keys from being added twice when this is called again for a new
            // quote.
            if (subscribedFields.size() > 0)
            {
                subscribedFields.clear();
            }
            /* Add fields */
            subscribedFields.add(AppDataKey.Symbol);
            subscribedFields.add(AppDataKey.LongName);
            subscribedFields.add(AppDataKey.UdrlySymbol);

        }
    }

    @Override
    public void onOrderSent(PanelLayout mode, ScreenType type, OrderKind group, String callID)
    {
    }

    @Override
    public void onRowClick(View view, AppDataKey key, StockPosition data)
    {
        String symbol = AppUtils.normalizeSymbol(data.key.second, data.market, 2);
        // Row taps do not force a reload, so tapping the stock already shown does nothing.
        selectSymbol(symbol, false);
    }

    @Override
    public void onReloadRequested()
    {
        // Forced so the last stock reloads even though it is the same stock.
        selectSymbol(lastSymbol, true);
    }


    @Override
    public void onStatusChanged(WorkspaceFragment fragment, int segFlag, boolean enable)
    {
    }

    @Override
    public void setPayload(Object entry)
    {
        onPayloadChanged(entry, false);
    }

    @Override
    public void onPayloadChanged(Object data, boolean apply)
    {
        if (data == null)
        {
            return;
        }

        // A string is stored as the default symbol and selected only when apply is set; a ticket
        // request stores its symbol and is kept so its price is applied once the symbol loads.
        if (data instanceof String)
        {
            /* Store the default symbol inside defaultListName */
            defaultListName = (String) data;
            /* Select the symbol if apply is true */
            if (apply)
            {
                selectSymbol(defaultListName, false);
            }
        } else if (data instanceof TicketRequest)
        {
            TicketRequest e = (TicketRequest) data;
            defaultListName = e.symbol;
            pendingRequest = e;

        }
    }

    @Override
    public void onErrorResponse(OrderEvent2 event)
    {
        if (event != null && (IntEnums.ordinal(event.type) == 1))
        {
            String symbol = event.symbol;
            // A status for the default symbol keeps it as pending only on success and clears the
            // default; other symbols get a quote request on success.
            if (AppUtils.isSameStock(symbol, defaultListName))
            {
                pendingListName = event.success ? event.symbol : null;
                defaultListName = null;
            }

            /* request quote */
            else if (event.success)
            {
                requestQuote(event.symbol, 2);
            }
        }
    }

    @Override
    public void onInfoConnectionChanged(boolean removeWatcher)
    {
        pendingListName = null;
    }

    /**
     * The info stream is logged in: a stock loaded before it (its pack unknown, so not enabled, or
     * its request gone with no stream) and not subscribed yet is requested now, as the lookup does.
     */
    @Override
    public void onInfoStatusAlert()
    {
        StockQuote quote = currentOrder;
        if (quote != null && SharedHelpers.isEmpty(pendingListName) && AppUtils.isEnabled(quote.symbol))
        {
            defaultListName = quote.symbol;
            requestSymbol(defaultListName, 2);
        }
    }

    /**
     * Clears the pending order unless the panel is the browser panel and hides the bottom panel.
     *
     * @param panel     The panel that sent the notification
     * @param connected The state reported by the panel
     */
    @Override
    public void onConnected(WorkspaceFragment panel, boolean connected)
    {
        // Closing the browser panel keeps the pending order; any other panel clears it.
        if (panel != tabbedPanel)
        {
            /* Clear pending order */
            pendingOrder = null;
        }

        /* Hide bottom panel */
        hideOverlay(true);

    }

    @Override
    public void onReset()
    {

    }

    @Override
    public void onTimeUpdated(WorkspaceFragment fragment, Date newTime, boolean startAudio)
    {

    }

    @Override
    public void onPause3()
    {

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Only an Activity context is kept; any other context leaves the field unchanged.
        if (context instanceof Activity)
        {
            activity = (Activity) context;
        }
    }

    @Override
    public void onOrderQueueChanged(OrderQueueView view, Quote quote)
    {
        if (quote == null)
        {
            return;
        }

        if (orderPanel != null)
        {
            /* Update price */
            orderPanel.applyRoundedPrice(quote.valid, quote.lastPrice);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLayoutShown(FrameLayout panel, Boolean portrait)
    {

    }

    @Override
    public void onDataChanged(Fragment fragment, StoryRecord orderData)
    {
        /* Clear pending order */
        pendingOrder = null;

        /* Show bottom panel */
        pendingOrder = orderData;
        // The order carries the current quote's symbol and the current data context; with no quote
        // the symbol is null.
        orderData.sourceCode = currentOrder != null ? AppUtils.formatSymbol(currentOrder.symbol, 2) : null;
        pendingOrder.title = dataSymbol;

        /* Show overlay */
        setOverlayState(true);

        /* Send order */
        if (!submitOrder(!tradeSettings.confirmOrder, pendingOrder))
        {
            /* hide overlay */
            setOverlayState(false);
        }
    }

    @Override
    public void onAccountUpdated(WorkspaceFragment sender, ScreenType2 type, Message data)
    {

    }

    @Override
    public void onLayoutHidden(FrameLayout panel, Boolean portrait)
    {

    }
}
