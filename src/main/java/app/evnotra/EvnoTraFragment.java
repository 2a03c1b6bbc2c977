/*
 * Lists the right-subscription records of the selected client in a table and keeps quotes for
 * their stock codes. The client id lives in pendingSymbol. markPaused registers with tradingCache
 * and tradeSettings, applies the cached records and then calls onHandleBack. onHandleBack sends a
 * QueryRightSub FIX request for that client and shows an overlay; a matching onResponse hides it
 * again. Cache changes reach applyEntitlementUpdate through onDataChanged. It rebuilds
 * subscriptions, brings quoteCache and the symbol set in line with the client's stock codes, and
 * calls refreshTable, which filters and sorts the rows and hands rows and quotes to the adapter.
 * onLeaveHandled drops the registrations again.
 */
package app.evnotra;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

import app.account.MarginClientProfile;
import app.account.PriceRecord;
import app.dispatch.FragmentViewHandler;
import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.velnotor.RowComparator;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.dialog.Alignment;
import app.table.ui.CellStyleList;
import app.table.ui.TableCallback;
import app.task3.RecordListAdapter;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;
import app.ui3.ObserverRegistry;
import app.workspace.BottomListener;
import app.workspace.WorkspaceFragment;

import app.event.BalanceReport;
import app.event.OrderEvent2;

import app.message.LedgerUpdate;
import app.message.Message;
import app.message.TicketRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class EvnoTraFragment extends WorkspaceFragment
                            implements TableCallback, BottomListener {

    // -------- main fields --------------

    public final ArrayList<PriceRecord> subscriptions = new ArrayList<>();
    /**
     * subscriptions holds every record of the client; filteredSubscriptions is the subset on
     * screen, and its indices are the row numbers used by onItemAction and onItemSwipe.
     */
    public final ArrayList<PriceRecord> filteredSubscriptions = new ArrayList<>(); // filtered

    /**
     * Quotes keyed by stock code; entries are added and removed by applyEntitlementUpdate and read
     * by refreshTable.
     */
    public final HashMap<String, StockQuote> quoteCache = new HashMap<>();

    /**
     * Its payload holds the query ImageButton found in onCreateView.
     */
    public final FragmentViewHandler queryButtonHolder = new FragmentViewHandler();

    public TextView titleView;
    public TableBaseView table;
    public View footerView;
    public RecordListAdapter adapter;

    /**
     * Profile of the current client, registered for IsAllowRightSub; onHandleBack deregisters the
     * old one before replacing it.
     */
    public MarginClientProfile subscriptionItem = null;

    // -------- initialization --------------

    public static final CellStyleList mainColumns = new CellStyleList();
    /**
     * Both column sets are static, so they are shared by every instance and rebuilt by each
     * constructor call.
     */
    public static final CellStyleList detailColumns = new CellStyleList();

    public EvnoTraFragment() {
        mainType = ScreenType.EvnoTra;

        // The 11 main columns; each setter below takes 11 values in the same column order, from
        // DateFrom to ExercisableQty.
        CellStyleList cellStyle = mainColumns;

        cellStyle.clear();
        cellStyle.columnCount = 11;
        cellStyle.offsetX = 2;
        cellStyle.offsetY = 11;
        cellStyle.setRowSpans(70, 70, 75, 40, 135, 50, 60, 80, 80, 75, 75);
        // Of the main columns, only DateFrom and DateTo are marked selected.
        cellStyle.setSelected(true, true, false, false, false, false, false, false, false, false, false);

        cellStyle.setKeys(AppDataKey.DateFrom, AppDataKey.DateTo, AppDataKey.EntID, AppDataKey.BtnExec,
                AppDataKey.Description, AppDataKey.Exchange, AppDataKey.StockCode, AppDataKey.Rate, AppDataKey.Price,
                AppDataKey.ExercisedQty, AppDataKey.ExercisableQty);

        cellStyle.setColSpans(3, 3, 3, 12, 3, 3, 3, 3, 3, 3, 3);

        cellStyle.setValues(StringResIds.LBL_FROM, StringResIds.LBL_TO,
                StringResIds.LBL_ENTITLEMENT_ID_S, "", StringResIds.LBL_DESCRIPTION, StringResIds.LBL_MARKET,
                StringResIds.LBL_STOCK, StringResIds.LBL_SUB_RATE, StringResIds.LBL_SUB_PRICE, StringResIds.LBL_EXERCISED_QTY,
                StringResIds.LBL_EXERCISABLE_QTY);

        cellStyle.setAlignments( 1, 1, 3, 1, 3, 3, 3, 5, 5, 5, 5);

        // The 6 compact columns, used when selectColumnSet picks them for the current displayMode.
        cellStyle = detailColumns;

        cellStyle.clear();
        cellStyle.columnCount = 6;
        cellStyle.offsetX = 2;
        cellStyle.offsetY = 6;
        cellStyle.setRowSpans(35, 75, 35, 50, 80, 85);
        cellStyle.setSelected(false, false, false, false, false, false);
        cellStyle.setKeys(AppDataKey.BtnDetail, AppDataKey.EntID,
                AppDataKey.BtnExec, AppDataKey.StockCode, AppDataKey.Rate, AppDataKey.ExercisableQty);
        cellStyle.setColSpans(12, 3, 12, 3, 3, 3);
        cellStyle.setValues("", StringResIds.LBL_ENTITLEMENT_ID_S,
                "", StringResIds.LBL_STOCK, StringResIds.LBL_SUB_RATE, StringResIds.LBL_EXERCISABLE_QTY);
        cellStyle.setAlignments( 1, 3, 1, 3, 3, 3);
    }

    @Override
    public void onPause3() {}

    @Override
    public void onReset() {}

    @Override
    public void onAccountUpdated(WorkspaceFragment sender, ScreenType2 type, Message message) {

    }

    @Override
    public void onRefresh() {
        // A refresh request only posts a refresh; the query itself is sent by scheduleRefresh.
        postRefresh();
    }

    @Override
    public void onRetry() {}

    @Override
    public void markPaused() {
        // The order matters: enable the adapter, resize the footer, take the client id, register,
        // apply the cached records, then query.
        pausedFlag = true;
        if (table != null) {
            table.setAdapterEnabled(true);
        }

        // The footer height is worked out on the calling thread and captured by the UI-thread
        // runnable.
        int h = AppUtils.getFooterHeight(displayMode);

        Runnable r = () -> {
            // The footer keeps its width and takes the footer height while it is visible.
            if (footerView != null) {
                ViewGroup.LayoutParams lp = footerView.getLayoutParams();
                android.widget.AbsListView.LayoutParams newLp = new android.widget.AbsListView.LayoutParams(lp.width, lp.height);
                newLp.height = isFooterVisible() ? h : 0;
                footerView.setLayoutParams(newLp);
            }
        };
        AppUtils.runOnUiThread(r, activity);

        // The client id must be in pendingSymbol before applyEntitlementUpdate runs, since that
        // method filters by it.
        pendingSymbol = tradeSettings.clientId;
        tradingCache.register(this, AppDataKey.EvnoTra);
        tradeSettings.register(this, AppDataKey.CurrClientID);

        // Applies the cached records at once with fire set, so rows show before the query answers.
        applyEntitlementUpdate(AppDataKey.EvnoTra, tradingCache, true);

        scheduleRefresh();
    }

    public final void scheduleRefresh() {
        // While the overlay is visible a query is still running, so a second one is not started.
        if (overlayVisible) {
            return;
        }
        notifyConnected(true);
        // the query itself (the rights open to the client), as ClientInfo's reload calls it
        onHandleBack();
    }

    @Override
    public void onDataChanged(ObserverRegistry sender, AppDataKey key) {
        super.onDataChanged(sender, key);

        if (sender instanceof TradingCache) {
            applyEntitlementUpdate(key, (TradingCache) sender, true);
        } else if (sender instanceof TradeSettings) {
            TradeSettings conn = (TradeSettings) sender;
            // For the key with ordinal 8, the new clientId replaces pendingSymbol. A new query is
            // sent only when an earlier id existed and differs, e.g. "C1" to "C2" queries again,
            // while null to "C2" does not.
            if (key.ordinal() == 8) {
                String previous = pendingSymbol;
                String clientId = conn.clientId;
                pendingSymbol = clientId;

                if (previous != null && !previous.equals(clientId)) {
                    notifyConnected(true);
                    onHandleBack();
                }
            }
        } else if (sender instanceof PriceRecord) {
            // Each record in subscriptions is registered for IsValid, so a validity change redraws
            // the table.
            if (key == AppDataKey.IsValid) {
                refreshTable();
            }
        } else if (sender instanceof MarginClientProfile) {
            MarginClientProfile account = (MarginClientProfile) sender;
        }
    }

    /**
     * Does work only for the key with ordinal 846; a null cache or AppDataKey.None is ignored.
     * When fire is false, quote requests are skipped but the table is still refreshed.
     */
    public final void applyEntitlementUpdate(AppDataKey key, TradingCache data, boolean fire) {
        if (data == null || key == AppDataKey.None) {
            return;
        }

        if (key.ordinal() == 846) {
            ArrayList<PriceRecord> subList = null;
            String symbol = pendingSymbol;

            // Gathers the cached records whose firstKey equals the client id, holding the cache
            // list's lock while iterating. An empty client id gives an empty list, which empties
            // the table.
            if (! android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
                synchronized (data.rightSubscriptions) {
                    for (PriceRecord aRightSubscriptions : data.rightSubscriptions) {
                        PriceRecord item = aRightSubscriptions;

                        if (item.firstKey.equals(symbol)) {
                            if (subList == null) {
                                subList = new ArrayList<>();
                            }

                            subList.add(item);
                        }
                    }
                }
            }

            if (subList == null) {
                subList = new ArrayList<PriceRecord>();
            }

            // Old records are deregistered before the list is cleared so they stop notifying this
            // fragment, and each new one registers for IsValid.
            synchronized (subscriptions) {
                for (PriceRecord subscription : subscriptions) {
                    subscription.removeKey(this);
                }
                subscriptions.clear();

                for (PriceRecord subscription : subList) {
                    subscriptions.add(subscription);

                    subscription.register(this, AppDataKey.IsValid);
                }
            }

            {
                // This pass reads the fragment's own tradingCache, not the data argument. It
                // collects the distinct non-empty stock codes of the client's records in
                // first-seen order.
                TradingCache dataSet = tradingCache;
                String mainSymbol = pendingSymbol;

                ArrayList<String> symbols = new ArrayList<>();

                synchronized (dataSet.rightSubscriptions) {
                    for (PriceRecord entitlement : dataSet.rightSubscriptions) {
                        if (! android.support.v4.media.SharedHelpers.isEmpty(mainSymbol) && (!android.support.v4.media.SharedHelpers.isEmpty(entitlement.firstKey))) {
                            if (entitlement.firstKey.equals(mainSymbol)) {
                                if (! android.support.v4.media.SharedHelpers.isEmpty(entitlement.stockCode)) {
                                    if (!symbols.contains(entitlement.stockCode)) {
                                        symbols.add(entitlement.stockCode);
                                    }
                                }
                            }
                        }
                    }
                }

                // Both helpers get the same code list; removeSymbols are dropped from the symbol
                // set and from quoteCache, and newSymbols are added and given a quote.
                ArrayList<String> newSymbols = filterOutSymbols(symbols);
                ArrayList<String> removeSymbols = getMatchingSymbols(symbols);

                if (removeSymbols.size() != 0) {
                    removeSymbols(removeSymbols);

                    {
                        final HashMap<String, StockQuote> quoteMap = quoteCache;

                        synchronized (quoteMap) {
                            for (String symbol0 : removeSymbols) {
                                StockQuote quote = null;

                                // An entry is removed only when it maps to a non-null quote.
                                if (quoteMap.containsKey(symbol0)) {
                                    quote = quoteMap.get(symbol0);

                                    if (quote != null) {
                                        quoteMap.remove(symbol0);
                                    }
                                }
                            }
                        }
                    }
                }

                if (newSymbols.size() != 0) {
                    replaceSymbols(newSymbols, false);

                    {
                        final HashMap<String, StockQuote> quoteMap = quoteCache;

                        for (String symbol0 : newSymbols) {
                            // With a platform each new code gets a fresh StockQuote; otherwise the
                            // quote comes from tradeSettings.getQuote(code, true). put replaces
                            // any entry already stored for that code.
                            StockQuote quote = hasPlatform() ? new StockQuote(symbol0) :
                                    tradeSettings.getQuote(symbol0, true);

                            quoteMap.put(symbol0, quote);
                        }
                    }
                }

                if (fire) {
                    // Both quote requests pass 5.
                    requestQuotes(removeSymbols, 5);
                    requestQuotesStock(newSymbols, 5);
                }
            }

            refreshTable();
        }
    }

    @Override
    public void onHandleBack() {

        // The client profile is swapped for the current client before the query; if getClient
        // returns null, subscriptionItem becomes null.
        if (! android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol)) {
            if (subscriptionItem != null) {
                subscriptionItem.removeKey(this);
            }
            MarginClientProfile s = tradingCache.getClient(pendingSymbol, false);
            if (s != null) {
                s.register(this, AppDataKey.IsAllowRightSub);

            }

            subscriptionItem = s;
        }
        // The overlay is shown before the request, and scheduleRefresh skips new queries while it
        // stays up.
        setOverlayState(true);

        boolean fire = false;

        if (! android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol)) {
            String clientId = pendingSymbol;
            FixMessage request;
            if (android.support.v4.media.SharedHelpers.isEmpty(clientId)) {
                request = null;
            } else {
                // The request carries one DEFAULT group holding a single record with CLIENT_ID.
                ValueStore values = new ValueStore();
                values.putString(FieldId.CLIENT_ID, clientId);
                RecordGroup group = new RecordGroup(DataType.DEFAULT);
                group.addItem(values, false);
                request = new FixMessage(RequestType.QueryRightSub);
                request.addEntry(group);
            }
            if (request != null) {
                fire = true;
                // A LedgerUpdate carrying the client id goes with the request; the answer comes
                // back through onResponse.
                LedgerUpdate message = new LedgerUpdate(pendingSymbol);
                requestInfoQuote(request, message);
            }
        }

        // The overlay is hidden here only when no request was sent; otherwise onResponse hides it.
        if (! fire) {
            setOverlayState(false);
        }
    }

    @Override
    public void onLeaveHandled(boolean outside) {
        if (!isStarted) {
            postRefresh();
        }
        pausedFlag = false;

        // Undoes the registrations made in markPaused and applyEntitlementUpdate, and the profile
        // registration made in onHandleBack.
        tradingCache.unregister(this, AppDataKey.EvnoTra);
        tradeSettings.unregister(this, AppDataKey.CurrClientID);

        for (PriceRecord subscription : subscriptions) {
            subscription.removeKey(this);
        }

        if (subscriptionItem != null) {
            subscriptionItem.removeKey(this);
        }

        // Symbols are released and the adapter emptied when there is no platform or when leaving
        // outside. Leaving outside also forgets the client id and resets lastUpdateDate.
        if (!hasPlatform() || outside) {
            if (hasSymbols()) {
                requestQuotes(getSymbols(), 5);
                clearSymbols();
                if (adapter != null) {
                    adapter.replaceItems(null, null);
                }
            }

            if (outside) {
                pendingSymbol = "";
                DateUtils.resetDate(lastUpdateDate);
            }
        }

        if (table != null) {
            // The adapter is released here; markPaused enables it again.
            table.releaseAdapter();
        }
    }

    /**
     * Keeps the enabled records whose firstKey equals the client id. E.g. with client "C1" and
     * records (C1, enabled), (C1, disabled), (C2, enabled), one row remains. An empty client id
     * leaves the list empty.
     */
    public final void filterSubscriptions() {
        filteredSubscriptions.clear();
        ArrayList<PriceRecord> subList = filteredSubscriptions;

        if (subscriptions.size() > 0 && ! android.support.v4.media.SharedHelpers.isEmpty(pendingSymbol)) {
            for (PriceRecord item : subscriptions) {
                boolean valid = item.enabled;

                if (valid) {
                    if (! android.support.v4.media.SharedHelpers.isEmpty(item.firstKey)) {
                        if (item.firstKey.equals(pendingSymbol)) {
                            subList.add(item);
                        }
                    }
                }
            }
        }
    }

    public final void refreshTable() {
        filterSubscriptions();

        if (table != null) {
            AppDataKey key = table.sortKey;
            SortOrder sort = table.sortOrder;

            // Rows are sorted with RowComparator by the table's sort key and order; with
            // SortOrder.None they keep list order.
            if (sort != SortOrder.None) {
                Collections.sort(filteredSubscriptions, new RowComparator(this, key, sort,3));
            } else {
                filterSubscriptions();

            }
        }

        if (adapter != null) {
            if (table != null) {
                AppDataKey key = table.sortKey;
                // The adapter gets the same sort key and order as the table.
                adapter.sortOrder = table.sortOrder;
                adapter.sortColumn = key;
            }

            // The column set is chosen again on each refresh, so a displayMode change takes effect
            // here.
            CellStyleList style = selectColumnSet();
            adapter.setTableModel(style);

            // quotes follows getSymbols in order. Each symbol takes the first cached quote whose
            // code matches by isSameStock, or else a new quote that is not stored in quoteCache.
            ArrayList<String> symbols = getSymbols();
            ArrayList<StockQuote> quotes = new ArrayList<>();

            synchronized (symbols) {
                if (symbols.size() > 0) {
                    for (String symbol : symbols) {
                        StockQuote quote = null;
                        synchronized (quoteCache) {
                            for (StockQuote quote0 : quoteCache.values()) {
                                if (AppUtils.isSameStock(quote0.code, symbol)) {
                                    quote = quote0;
                                    break;
                                }
                            }
                        }

                        if (quote == null) {
                            quote = hasPlatform() ? new StockQuote(symbol) :
                                    tradeSettings.getQuote(symbol, true);
                        }

                        quotes.add(quote);
                    }
                }
            }

            adapter.replaceItems(filteredSubscriptions, quotes);
        }
    }

    @Override
    public void onTimeUpdated(WorkspaceFragment messageSender, Date messageTime, boolean internal) {

    }

    @Override
    public void onItemSelected(View view, AppDataKey key0, int section, SortOrder sort) {
        if (table == null) {
            return;
        }
        TableBaseView t = table;

        // Only stores the sort; SortOrder.None also clears the key, and refreshTable applies it
        // later.
        t.sortKey = sort == SortOrder.None ? AppDataKey.None : key0;
        t.sortOrder = sort;
    }

    @Override
    public void onItemAction(View view, int column, int row, AppDataKey dataKey, int id) {

        // Integer.MIN_VALUE, out-of-range rows, AppDataKey.None and null records are all ignored.
        if (row == Integer.MIN_VALUE) {
            return;
        }

        if (row < 0 || row >= filteredSubscriptions.size()) {
            return;
        }

        if (dataKey == AppDataKey.None) {
            return;
        }

        PriceRecord data = filteredSubscriptions.get(row);
        if (data == null) {
            return;
        }

        // The key with ordinal 849 opens a RightSubTicket popover for the record. The key with
        // ordinal 558 opens the details panel, but only when deviceType is 3. Other keys do
        // nothing.
        int ordinal = dataKey.ordinal();
        if (ordinal != 558) {
            if (ordinal == 849) {
                OrderKind condition = OrderKind.None;

                ScreenType screen = ScreenType.RightSubTicket;
                TicketRequest detailItem = new TicketRequest(screen, condition);
                detailItem.record = data;

                showActionPopover(view, screen, condition, null, null,
                        detailItem);
            }
        } else if (appSettings.deviceType == 3) {
            EvnoTraDetailsFragment frg = (EvnoTraDetailsFragment)
                    appDelegate.panelFactory.createPanel(ScreenType.EvnoTraDetails,
                            OrderKind.None, false);
            // displayMode is set before setPayload, and the panel opens as a 400 by 500 popover
            // aligned left.
            frg.displayMode = PanelLayout.Popover;
            frg.setPayload(data);

            int width = 400;
            int height = 500;
            openPopoverFragment2(frg, view, width, height, Alignment.Left, true);
        }
    }

    @Override
    public void onItemSwipe(View view, int column, int row) {

        // A swipe opens the Quote screen for the row's stockCode, with OrderKind.Phone when
        // deviceType is 3 and OrderKind.None otherwise.
        if (row == Integer.MIN_VALUE) {
            return;
        }

        if (row < 0 || row >= filteredSubscriptions.size()) {
            return;
        }

        PriceRecord data = filteredSubscriptions.get(row);
        ArrayList<String> symbols = getSymbols();
        String symbol = null;

        // The symbol is the stock code of the record on the swiped row.
        if (data != null) {
            symbol = data.stockCode;
        }

        if (data == null) {
            return;
        }

        if (appSettings.deviceType == 3) {
            notifyListener(new Message(ScreenType.Quote, OrderKind.Phone, symbol));
        } else {
            notifyListener(new Message(ScreenType.Quote, OrderKind.None, symbol));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A tap on the query button runs scheduleRefresh, which does nothing while the overlay is
        // visible.
        ImageButton btn = (ImageButton) queryButtonHolder.payload;

        if (btn != null) {
            btn.setOnClickListener(v -> scheduleRefresh());
        }

        // Adds the footer only once, even if onViewCreated runs again for the same table.
        if (table != null && table.getFooterViewsCount() == 0) {
            table.addFooter(footerView);
        }
    }

    @Override
    public void onLanguageChanged(Language type) {
        updateTitleWidth();
        // The title text is set again so it follows the new language.
        setViewTextRes(titleView, StringResIds.TT_RIGHT_SUBSCRIPTION);

        if (table != null) {
            table.applyLanguage(type);
        }
    }

    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        super.onThemeChanged(themeColor);

        setViewTextColorId(titleView, ResourceIds.FGCOLOR_TEXT_TITLE);

        if (table != null) {
            table.applyTheme(themeColor);
        }

        ImageButton btn = (ImageButton) queryButtonHolder.payload;
        if (btn != null) {
            // The button background is looked up again for the new theme.
            btn.setBackgroundResource(
                    AppUtils.getThemeResId(ResourceIds.DRAW_BTN_UDRLY));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds the query button, the title and the table, then gives the table this fragment as
        // callback and an adapter built for the current column set.
        View view = inflater.inflate(LayoutRes.evnotra_view_ctrl, container, false);

        queryButtonHolder.payload = (ImageButton) view.findViewById(ViewIds.btn_Query_Icon);

        titleView = view.findViewById(ViewIds.tv_Title);

        table = view.findViewById(ViewIds.view_TableContent);

        if (table != null) {
            table.callback = this;

            CustListView tableView = (CustListView) table.views.listView;
            CellStyleList style = selectColumnSet();

            // The adapter is built from the activity, the table's CustListView and 1.
            adapter = new RecordListAdapter(this.activity, tableView,1);
            RecordListAdapter adapter = this.adapter;
            adapter.setTableModel(style);

            table.setAdapter(adapter);
            table.setRefreshEnabled(true);

            // Inflated with the table as parent for layout params only; it is attached in onViewCreated.
            this.footerView = inflater.inflate(LayoutRes.ws_snap_footer, table, false);
        }

        return view;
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (table != null) {
            // Detaching the adapter when onDetach runs unbinds it from the table.
            table.setAdapter(null);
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResponse(OrderEvent2 message) {

        // Only a response for the current client goes on to the request-type check.
        BalanceReport response = (BalanceReport) message;

        // Responses without a client id, arriving when no client is selected, or for another
        // client, are ignored and leave the overlay as it is.
        if (response != null && ! android.support.v4.media.SharedHelpers.isEmpty(response.clientId)) {
            String symbol = pendingSymbol;

            if (android.support.v4.media.SharedHelpers.isEmpty(symbol) || !symbol.equals(response.clientId)) {
                return;
            }
        } else {
            return;
        }

        int ordinal = response.requestType.ordinal();
        // Only request types with ordinals 46 or 47 are handled. Success records the update time,
        // and the overlay is hidden either way.
        if (ordinal == 46 || ordinal == 47) {
            if (response.success) {
                setLastUpdateDate(response.updateTime);
            }

            setOverlayState(false);
        }
    }

    /**
     * displayMode ordinals 5, 6 and 8 get the 6 detail columns; every other mode gets the 11 main
     * columns.
     */
    public final CellStyleList selectColumnSet() {
        int ordinal = this.displayMode.ordinal();

        return ordinal != 5 && ordinal != 6 && ordinal != 8 ? mainColumns : detailColumns;
    }

    @Override
    public void onOrderSent(PanelLayout panelLayout, ScreenType screenType, OrderKind orderKind, String text) {

    }

    @Override
    public void onConnected(WorkspaceFragment sender, boolean connected) {

    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onStatusChanged(WorkspaceFragment sender, int status, boolean flag) {

    }

    /**
     * Gives the adapter the table's measured width and height as cell size, then redraws the list;
     * both are needed before either happens.
     */
    @Override
    public void onReady() {
        if (table != null) {
            if (adapter != null) {
                int w = table.getMeasuredWidth();
                int h = table.getMeasuredHeight();

                adapter.setCellSize(w, h);
                table.refreshList();
            }
        }
    }
}
