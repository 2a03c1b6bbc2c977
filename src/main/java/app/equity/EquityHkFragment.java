/*
 * Shows a ranked list of symbols taken from a chosen list quote, three index price boxes and a
 * two-column drop-down for picking an exchange and a list within it. onCreateView inflates the
 * layout and the drop-down, and onViewCreated moves the panels into the composite container and
 * creates the list adapter. A list can be picked from the drop-down, when the workspace is shown
 * or on a status alert. Each route goes through applyCode, which stores the symbol in
 * defaultListName and requests it. onResponse then matches the reply against defaultListName,
 * installs the quote through setCurrentQuote and moves the symbol to pendingListName.
 * updateRankList requests quotes for the list's symbols and refills the adapter on the UI thread.
 */
package app.equity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.tccustomctrl.TCCustListView;

import app.ids.ClickDispatcher;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.ui2.FragmentCallbacks;

import app.ui3.DropDownDialog;
import app.ui3.ObserverRegistry;



import app.workspace.WorkspaceFragment;

import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.ThemeColor;

import app.fields.AppUtils;
import app.fields.QuoteFormatter;

import app.lang.Language;

import app.quote.Ticker;

import app.trade.MarketPermissions;
import app.trade.settings.TradeSettings;

import app.event.OrderEvent2;

import app.message.Message;
import app.message.TicketRequest;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements PanelListener so the drop-down's PairListAdapter reports picks back here, and
 * FragmentCallbacks for list cell, row and refresh events.
 */
public class EquityHkFragment extends WorkspaceFragment implements PanelListener, FragmentCallbacks {
    /**
     * Holds every view found in onCreateView; a field stays null when the layout lacks its id,
     * which is why most later uses check for null.
     */
    public final PriceViews views = new PriceViews(null);
    public EquityListAdapter listAdapter = null;
    /**
     * Keys this fragment subscribes to on currentQuote; resetCategories keeps it at exactly one
     * entry, RicList.
     */
    public final ArrayList<AppDataKey> categories = new ArrayList<>();
    /**
     * Exchange ids permitted for the local exchange; they feed the drop-down's left column and are
     * the fallback source of a default list.
     */
    public final ArrayList<Short> categoryIds = new ArrayList<>();
    /**
     * Column the list is sorted by; it is copied into the adapter when the adapter is created and
     * replaced by cell clicks.
     */
    public AppDataKey sortType = AppDataKey.PctChg;
    /**
     * List quote whose ricList supplies the rows; while it is set, this fragment is registered on
     * it for the categories keys.
     */
    public StockQuote currentQuote = null;

    /**
     * Categories are filled here so that setCurrentQuote can register them before any view exists.
     */
    public EquityHkFragment() {
        mainType = ScreenType.EquityInfo;
        subType = OrderKind.HK;
        resetCategories();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutRes.equity_hk_view_ctrl, container, false);
        viewHolder.rootView = (ViewGroup) layout;

        views.container = layout.findViewById(ViewIds.compCtrl);

        layout.findViewById(ViewIds.view_Container_sep1);
        layout.findViewById(ViewIds.view_Container_sep2);

        views.leftPanel = layout.findViewById(ViewIds.view_Price);

        views.bidPriceBox = layout.findViewById(ViewIds.viewPriceBox1);
        views.askPriceBox = layout.findViewById(ViewIds.viewPriceBox2);
        views.lastPriceBox = layout.findViewById(ViewIds.viewPriceBox3);

        views.table = layout.findViewById(ViewIds.viewTable);

        views.rightPanel = layout.findViewById(ViewIds.comboBox_CatTypeBoxContainer);

        views.statusLabel = layout.findViewById(ViewIds.textView_RankCat);
        views.changeLabel = layout.findViewById(ViewIds.textView_RankType);

        // The drop-down content reports onItemChosen and onCancel back to this fragment through
        // its listener.
        views.quote = new PairListAdapter(activity);
        views.quote.listener = this;

        views.symbolData = new DropDownDialog(activity);
        views.symbolData.setSize(0, 310);
        views.symbolData.setAnchors(views.rightPanel, 2, AppUtils.getLayoutContainer(false));
        views.symbolData.setContentView(views.quote);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (views.rightPanel != null)
            views.rightPanel.setOnClickListener(new ClickDispatcher(this, 5));

        // the panels are moved from the root layout into the composite control
        if (views.leftPanel != null)
            ((ViewGroup) viewHolder.rootView).removeView(views.leftPanel);

        if (views.rightPanel != null)
            ((ViewGroup) viewHolder.rootView).removeView(views.rightPanel);

        if (views.table != null)
            ((ViewGroup) viewHolder.rootView).removeView(views.table);

        if (views.container != null) {
            views.container.setFragmentManager(getChildFragmentManager());
            views.container.expandedCount = 1;
        }

        // The three panels are added in the order price panel, category panel, table.
        if (views.leftPanel != null)
            views.container.addChildView(views.leftPanel, Integer.MAX_VALUE);

        if (views.rightPanel != null)
            views.container.addChildView(views.rightPanel, Integer.MAX_VALUE);

        if (views.table != null) {
            views.table.refreshCallback = this;
            // The adapter wraps the table's inner list view and receives sortType before it is
            // attached, so the first draw is already sorted.
            listAdapter = new EquityListAdapter(activity, (TCCustListView) views.table.parts.listView);
            listAdapter.sortColumn = sortType;
            listAdapter.notifyDataSetChanged();
            views.table.setAdapter(listAdapter);
            views.container.addChildView(views.table, Integer.MAX_VALUE);
        }

        // loadCategoryIds needs views.quote from onCreateView, and updateInfoText fills both
        // labels from pendingListName, which shows "--" while no market is known.
        loadCategoryIds();
        updateInfoText();

        // Commits only after every addChildView call has been made.
        if (views.container != null)
            views.container.commitFragments();
    }

    @Override
    public void onDestroyView() {
        // The container is cleared before the superclass tears down the view.
        if (views.container != null)
            views.container.clearAll();

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ViewGroup) viewHolder.rootView).post(() -> {
            if (views.container != null)
                views.container.scrollToTop(true);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays unset for a non-Activity context; the adapters and the runOnUiThread
        // calls use it.
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onReady() {
        if (views.container != null)
            views.container.applyChildHeights();

        // Example: a measured width of 1000 px and dpToPx(46) of 92 px at density 2 give (1000 -
        // 92) / 3 = 302 px, truncated by integer division; only the ask box gets this width.
        int width = views.leftPanel.getMeasuredWidth();
        int margin = AppUtils.dpToPx(46);
        width -= margin;
        width /= 3;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) views.askPriceBox.getLayoutParams();
        lp.width = width;
        views.askPriceBox.setLayoutParams(lp);
    }

    @Override
    public void onLanguageChanged(Language language) {
        // The price boxes rerun onReady, then the labels are rebuilt because updateInfoText passes
        // appSettings.language to market.describe.
        updateTitleWidth();

        // the price boxes must exist once the view has been created
        Objects.requireNonNull(views.bidPriceBox);
        Objects.requireNonNull(views.askPriceBox);
        Objects.requireNonNull(views.lastPriceBox);

        views.bidPriceBox.onReady();
        views.askPriceBox.onReady();
        views.lastPriceBox.onReady();

        updateInfoText();
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);

        // The container background, drop-down theme, panel and label backgrounds and each price
        // box are updated in turn.
        if (views.container != null)
            views.container.refreshBackground();

        views.quote.applyTheme(theme);

        views.rightPanel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL));
        views.statusLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));
        views.changeLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));

        views.bidPriceBox.onThemeChanged(theme);
        views.askPriceBox.onThemeChanged(theme);
        views.lastPriceBox.onThemeChanged(theme);
    }

    @Override
    public void onResponse(OrderEvent2 event) {
        if (event == null)
            return;

        // Only the status that IntEnums.ordinal maps to 1 is acted on, and only for the symbol last
        // requested through applyCode. Replies for any other symbol are dropped.
        if (IntEnums.ordinal(event.type) != 1 || !AppUtils.isSameStock(event.symbol, defaultListName))
            return;

        // A failed reply clears currentQuote instead of keeping the old list; a successful one
        // installs the cached quote for the symbol.
        StockQuote theQuote = tradeSettings.getQuote(event.symbol, false);
        setCurrentQuote(!event.success ? null : theQuote);

        // The acknowledged symbol becomes pendingListName, and nulling defaultListName closes the
        // request, so a repeated reply is dropped by the check above.
        pendingListName = event.symbol;
        defaultListName = null;

        updateInfoText();
        // Hides the overlay that applyCode showed when it sent the request.
        setOverlayState(false);
    }

    /** The quote host hands a quote reply here (QuoteHost.dispatchQuote). */
    @Override
    public void onOrderResponse(OrderEvent2 event, StockQuote quote) {
        // Delegates to onResponse, which looks the quote up in tradeSettings itself.
        onResponse(event);
    }

    @Override
    public void onInfoConnectionChanged(boolean force) {
        // Forgetting pendingListName makes the next applyCode for the same symbol send a request
        // again instead of being skipped.
        clearSymbols();

        pendingListName = null;
    }

    @Override
    public void onDataChanged(ObserverRegistry object, AppDataKey key) {
        super.onDataChanged(object, key);

        // Only StockQuote updates reach the rank list; updateRankList acts on the RicList key
        // alone.
        if (object instanceof StockQuote)
            updateRankList(key, (StockQuote) object, true);
        else {
            boolean isSettings = object instanceof TradeSettings;
        }
    }

    @Override
    public void onCellClick(View view, int section, int position, AppDataKey column, int extra) {
        // this column opens an order ticket instead of sorting the list
        if (column.ordinal() == 217) {
            // The ticket price is the row quote's nominal, or NaN when no quote is cached; no
            // ticket is sent for an empty symbol.
            String s = getSymbol(position);
            StockQuote theQuote = tradeSettings.getQuote(s, false);
            double p = theQuote != null ? theQuote.nominal : Double.NaN;
            if (!SharedHelpers.isEmpty(s)) {
                TicketRequest r = new TicketRequest();
                r.symbol = s;
                r.price = p;
                r.prefilled = true;
                Message msg = new Message();
                msg.payload = r;
                sendEvent(ScreenType2.EquityTicket, msg);
            }
        } else {
            // Any other column becomes the sort key and redraws the list.
            sortType = column;
            if (listAdapter != null) {
                listAdapter.sortColumn = column;
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRowSelected(View view, int section, int position) {
        // A tapped row sends its symbol as the message payload to the QuoteL1 screen.
        String s = getSymbol(position);
        Message msg = new Message();
        msg.payload = s;
        sendEvent(ScreenType2.QuoteL1, msg);
    }

    public final void loadCategoryIds() {
        // The ids are copied under the categoryIds lock; setLeftItems is then given no hint, so
        // the drop-down selects the first exchange.
        ArrayList<Short> arr = MarketPermissions.getInstance().getExchangesFor(Exchange2.Local);
        synchronized (categoryIds) {
            categoryIds.clear();
            for (Short id : arr)
                categoryIds.add(id);
        }

        views.quote.setLeftItems(categoryIds, null);
    }

    public final void resetCategories() {
        synchronized (categories) {
            categories.clear();
            categories.add(AppDataKey.RicList);
        }
    }

    /**
     * The old quote is unregistered first, and any pendingListName is requested again and cleared;
     * the new quote is then registered for RicList. Example: setCurrentQuote(null) only
     * unregisters, then updateRankList runs with a null quote and the rows are emptied.
     */
    public final void setCurrentQuote(StockQuote quote) {
        if (currentQuote != null) {
            currentQuote.removeKey(this);
            currentQuote = null;

            if (!SharedHelpers.isEmpty(pendingListName)) {
                requestQuote(pendingListName, 2);
                pendingListName = null;
            }
        }

        if (quote != null) {
            currentQuote = quote;

            resetCategories();

            currentQuote.registerAll(this, categories);
        }

        updateRankList(AppDataKey.RicList, currentQuote, false);
    }

    /**
     * None is ignored and every key other than RicList falls through unhandled.
     */
    public final void updateRankList(AppDataKey type, StockQuote quoteObj, boolean subscribed) {
        if (type == AppDataKey.None)
            return;

        switch (type) {
            case RicList: {
                ArrayList<String> list = new ArrayList<>();
                // Without a quote the list stays empty, so the rows are cleared.
                if (quoteObj != null)
                    list = quoteObj.ricList;

                ArrayList<String> list1 = filterOutSymbols(list);
                ArrayList<String> list2 = getMatchingSymbols(list);

                // When connected, a call from setCurrentQuote (subscribed false) requests
                // getSymbols(), while a change notification requests list2 and also list1.
                // replaceSymbols(list) runs in both cases.
                if (isAnyConnected()) {
                    requestQuotes(!subscribed ? getSymbols() : list2, 5);

                    replaceSymbols(list, true);

                    if (subscribed) {
                        requestQuotesStock(list1, 5);
                    }
                }

                if (listAdapter != null)
                    {
                    final EquityListAdapter adapter = listAdapter;
                    final ArrayList<String> rows = list;
                    // The adapter and the row list are captured in final locals so the lambda
                    // refills the adapter's items on the UI thread.
                    AppUtils.runOnUiThread(() -> {
                        adapter.items.clear();
                        adapter.items.addAll(rows);
                        adapter.notifyDataSetChanged();
                    }, listAdapter.activity);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Each box is bound to the cached quote of one index code, normalised with mode 5 when
     * isPackSnap() is true and with mode 2 otherwise.
     */
    public final void bindPriceBoxes() {
        if (views.bidPriceBox != null)
            views.bidPriceBox.setDataContext(tradeSettings.getQuote(AppUtils.normalizeSymbol(".HSI", Exchange2.None, appDelegate.marketPermissions.isPackSnap() ? 5 : 2), true));

        if (views.askPriceBox != null)
            views.askPriceBox.setDataContext(tradeSettings.getQuote(AppUtils.normalizeSymbol(".HSCE", Exchange2.None, appDelegate.marketPermissions.isPackSnap() ? 5 : 2), true));

        if (views.lastPriceBox != null)
            views.lastPriceBox.setDataContext(tradeSettings.getQuote(AppUtils.normalizeSymbol(".HSTECH", Exchange2.None, appDelegate.marketPermissions.isPackSnap() ? 5 : 2), true));

        // the boxes' indexes stream as the workspace's info bar has them (InfobarFragment.resubscribe): the phone shell has no bar
        requestQuotesStock(appDelegate.marketPermissions.getIndexCodes(), 2);
    }

    @Override
    public void onCancel(PairListAdapter adapter) {
        // Closes the drop-down only when it is showing.
        if (views.symbolData != null && views.symbolData.isShowing())
            views.symbolData.dismiss();
    }

    @Override
    public void onScrollOffsetChanged(FrameLayout frameLayout, int section, int position, Boolean visible) {
    }

    @Override
    public void onItemChosen(PairListAdapter adapter, String code) {
        // The pick is not forced, so choosing the list already in pendingListName sends nothing
        // and only closes the drop-down.
        applyCode(code, false);

        if (views.symbolData != null && views.symbolData.isShowing())
            views.symbolData.dismiss();
    }

    @Override
    public void onScrollIdle(FrameLayout frameLayout, int section) {
    }

    @Override
    public void onRowMoved(View view, int section, int position) {
    }

    @Override
    public void onWorkspaceHidden() {
        if (views.symbolData != null && views.symbolData.isShowing())
            views.symbolData.dismiss();

        // Detaching the boxes and the current quote stops their updates while the workspace is
        // hidden; setCurrentQuote(null) also empties the rows.
        views.bidPriceBox.setDataContext(null);
        views.askPriceBox.setDataContext(null);
        views.lastPriceBox.setDataContext(null);

        setCurrentQuote(null);
    }

    @Override
    public void onWorkspaceShown() {
        bindPriceBoxes();

        // Priority order: an unanswered defaultListName, then the current quote's code, then the
        // first ticker of the first exchange. If none applies, the null code makes applyCode
        // return.
        String code = null;

        if (!SharedHelpers.isEmpty(defaultListName))
            code = defaultListName;
        else if (currentQuote != null && !SharedHelpers.isEmpty(currentQuote.code))
            code = currentQuote.code;
        else if (categoryIds.size() > 0) {
            ArrayList<Ticker> list = (ArrayList<Ticker>) tradeSettings.tickersByExchange.get(categoryIds.get(0));
            if (list.size() > 0)
                code = list.get(0).symbol;
        }

        applyCode(code, true);
    }

    @Override
    public void onInfoStatusAlert() {
        // Exchanges and boxes are reloaded first, so the checks below see the current permissions.
        loadCategoryIds();

        bindPriceBoxes();

        Ticker market = tradeSettings.getMarketByName(currentQuote != null ? currentQuote.code : null, false);

        String code = null;

        // The current list is kept only if its exchange is still listed and its symbol is still
        // among that exchange's tickers.
        if (market != null && categoryIds.contains(market.sessionCode)) {
            ArrayList<Ticker> list = (ArrayList<Ticker>) tradeSettings.tickersByExchange.get(market.sessionCode);

            for (Ticker ticker : list)
                if (ticker.symbol.equals(market.symbol)) {
                    code = market.symbol;
                    break;
                }
        }

        // Otherwise the first ticker of the first exchange is used.
        if (code == null && categoryIds.size() > 0) {
            ArrayList<Ticker> list = (ArrayList<Ticker>) tradeSettings.tickersByExchange.get(categoryIds.get(0));
            if (list.size() > 0)
                code = list.get(0).symbol;
        }

        applyCode(code, true);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    public final void applyCode(String symbol, boolean force) {
        // Empty symbols and a disconnected state are ignored without showing the overlay.
        if (SharedHelpers.isEmpty(symbol))
            return;

        if (!isAnyConnected())
            return;

        // The symbol is normalised with mode 2 when the user is realtime-eligible and with mode 3
        // otherwise.
        symbol = AppUtils.normalizeSymbol(symbol, Exchange2.None, app.trade.MarketPermissions.getInstance().isRealtimeEligible() ? 2 : 3);

        // Unless forced, a symbol already in pendingListName is not requested again.
        if (force || !AppUtils.isSameStock(pendingListName, symbol)) {
            this.defaultListName = symbol;
            setOverlayState(true);
            requestSymbol(defaultListName, 2);
        }
    }

    public final void updateInfoText() {
        // pendingListName is normalised with mode 4 before the market lookup.
        String symbol = AppUtils.normalizeSymbol(pendingListName, Exchange2.None, 4);
        boolean showDelay = false;
        Ticker market = tradeSettings.getMarketByName(symbol, false);
        String category = "--";
        String name;
        // The delay flag is set when the market is delayed, or when it is not delayed but the user
        // is not realtime-eligible; with no market both labels show "--".
        if (market != null) {
            if (!market.delayed) {
                if (!app.trade.MarketPermissions.getInstance().isRealtimeEligible())
                    showDelay = true;
            } else {
                showDelay = true;
            }
            category = QuoteFormatter.tradeTypeName(market.sessionCode, null);
            name = market.describe(appSettings.language, showDelay);
        } else {
            name = "--";
        }
        final String categoryText = category;
        final String nameText = name;
        // The label texts are copied to final locals so the lambda can set them on the UI thread.
        AppUtils.runOnUiThread(() -> {
            setViewTextDirect(views.statusLabel, categoryText);
            setViewTextDirect(views.changeLabel, nameText);
        }, activity);
    }

}
