/*
 * Shows a client's past orders in a table, narrowed by a date range, a stock, a buy/sell side and
 * an order status, and asks the server for a fresh history whenever the client, stock or dates
 * change. Order numbers come from the trading cache through onAccountEvent into allOrders.
 * filterOrders narrows them into the sorted filteredOrders and hands a copy to the table adapter
 * on the UI thread. requestHistory sets a loading flag that blocks further requests until a
 * matching report reaches onResponse, or until it finds there is nothing to send. Filter changes
 * come from the drop-down panel's select views, the calendar listener and symbol payloads, and
 * each sets its selected value before refiltering.
 */
package app.tradehistory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.CommonHelpers;
import android.support.v4.media.session.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.account.Order;
import app.chart3.StateUpdater;
import app.dispatch.UiTask;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.RequestFactory;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.layout.ClickDispatcher;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderFilter;
import app.model4.OrderSide;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.touch.CalendarView;
import app.touch.OnDateChangedListener;
import app.trade.settings.TradingCache;
import app.ui.ClickHandler;
import app.ui.IndexedClickListener;
import app.ui.watchlist.UiUpdateTask;
import app.ui2.FragmentCallbacks;
import app.ui2.SectionAdapter;
import app.ui3.DropDownDialog;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;

import app.stock.Stock;

import app.event.BalanceReport;
import app.event.OrderEvent2;


import app.message.LedgerUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * A workspace screen that is also the calendar's date listener, the select views' indexed click
 * callback and the table's refresh callback. Every filter change ends in filterOrders, and most
 * also end in requestHistory.
 */
public class TradeHistoryFragment extends WorkspaceFragment
	implements OnDateChangedListener, IndexedClickListener, FragmentCallbacks {
	/**
	 * Start of the shown range at day precision. onDateChanged and the constructor write into this
	 * instance in place, so it must never share its Date with endDate.
	 */
	public Date startDate;
	/**
	 * Last day of the shown range. filterOrders widens a copy of it to the end of that day and
	 * leaves this value unchanged.
	 */
	public Date endDate;
	/**
	 * Side choices in display order. Positions here match the buy/sell select view's items, which
	 * is how onIndexedClick turns a tapped position back into a side.
	 */
	public ArrayList sideFilters;
	/**
	 * Status choices in display order. Positions here line up one to one with the labels that
	 * updateStatusItems builds.
	 */
	public ArrayList statusFilters;
	/**
	 * Every order number last copied from the trading cache, before any filter is applied. Code
	 * that reads or replaces it locks on the list itself.
	 */
	public ArrayList allOrders;
	/**
	 * The order numbers that passed the current filters, sorted by sortOrder. updateStockInfo
	 * reads its first entry to find a stock name.
	 */
	public ArrayList filteredOrders;
	/**
	 * Direction handed to OrderComparator on each refilter. The default is Descending.
	 */
	public SortOrder sortOrder;
	public TradeHistoryAdapter tableAdapter;
	/**
	 * Calendar created once in onViewCreated with this fragment as its listener, so a picked day
	 * arrives in onDateChanged.
	 */
	public CalendarView menuDialog;
	/**
	 * Side the table is filtered by. selectSide replaces a value that is not in sideFilters with
	 * the first entry.
	 */
	public OrderSide selectedSide;
	public OrderFilter selectedStatus;
	/**
	 * Views bound in onCreateView. Most of them are null-checked before use because the layout may
	 * leave some out.
	 */
	public final TradeHistoryViews viewHolder4;

	/**
	 * Builds the default state with no view: a one-week range ending yesterday, side and status
	 * both set to All, and newest orders first.
	 */
	public TradeHistoryFragment() {
	        // Initialize views holder
	        this.viewHolder4 = new TradeHistoryViews();
	        this.sideFilters = new ArrayList();
	        this.statusFilters = new ArrayList();
	        this.allOrders = new ArrayList();
	        this.filteredOrders = new ArrayList();
	        // Refiltering only compares this with the selected side and status, so the defaults
	        // below show everything.
	        this.sortOrder = SortOrder.Descending;
	        // End date is the day before the base date, start date a week before that
	        OrderSide side = OrderSide.All;
	        this.selectedSide = side;
	        OrderFilter filter = OrderFilter.All;
	        this.selectedStatus = filter;
	        // endDate and startDate each get their own instance because the later DateUtils.setDateFrom calls
	        // write into them. If they shared one Date, moving the start back a week would also
	        // move the end.
	        this.endDate = DateUtils.epochDate();
	        this.startDate = DateUtils.epochDate();
	        Date today = DateUtils.epochDate();
	        // Offset in hours used to move the base date back before the day is chosen. For
	        // example, if the adjusted base day is the 15th, endDate becomes the 14th and
	        // startDate the 7th.
	        int startTime = tradeSettings.timeOffset;
	        // The DateUtils.setDateFrom calls take (target, source) here, as in the two calls below.
	        DateUtils.setDateFrom(today, DateUtils.startOfDayMinusHours(startTime), false);
	        DateUtils.addDays(today, -1); // Previous day
	        DateUtils.setDateFrom(this.endDate, today, false);
	        DateUtils.setDateFrom(this.startDate, today, false);
	        DateUtils.addDays(this.startDate, -7); // Last week
	        // Marks this screen as the historical order book for the workspace.
	        this.mainType = ScreenType.HistOrderbook;
	        // Initialize BuySell filter
	        synchronized (this.sideFilters) {
	            if (this.sideFilters.size() > 0) {
	                this.sideFilters.clear();
	            }

	            // All must stay first: selectSide and selectStatus fall back to the first entry
	            // when a value is not found.
	            this.sideFilters.add(side);
	            this.sideFilters.add(OrderSide.Buy);
	            this.sideFilters.add(OrderSide.Sell);
	        }
	        // Initialize Order status filter
	        synchronized (this.statusFilters) {
	            if (this.statusFilters.size() > 0) {
	                this.statusFilters.clear();
	            }

	            // Only All and Completed are offered. The other cases in updateStatusItems and
	            // filterOrders only apply if more entries are added here.
	            this.statusFilters.add(OrderFilter.All);
	            this.statusFilters.add(OrderFilter.Completed);
	        }
	    }

	@Override
	public void onDateChanged(CalendarView dateView, Date selectedDate) {
        // Picking a day resets the range to the week that ends on that day. For example, picking
        // the 20th gives a range from the 13th to the 20th.
        postRefresh();

        // the cell's day at the broker's midnight, as the default range's
        selectedDate = dateView.pickedDay(selectedDate, tradeSettings.getTimeOffset());

        DateUtils.setDateFrom(endDate, selectedDate, false);
        DateUtils.setDateFrom(startDate, selectedDate, false);

        // Set last week
        DateUtils.addDays(startDate, -7);

        // The local list is refiltered at once with the new range, the labels are updated, and
        // then the server is asked for the same range.
        filterOrders();
        updateDateLabels();
        requestHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current client id from the trade settings becomes the value that filterOrders and
        // requestHistory match on.
        pendingSymbol = tradeSettings.clientId;

        // Set initial filter by defaultListName
        setSymbolFilter(!SharedHelpers.isEmpty(defaultListName) ? defaultListName : null);
        // The stored name is cleared once it has been applied, so a later resume does not apply it
        // again.
        defaultListName = null;

        // These two registrations are undone in onDestroyView. Each resume registers again.
        tradingCache.register(this, AppDataKey.Orders);
        tradeSettings.register(this, AppDataKey.CurrClientID);

        // Trigger initial load of orders data
        onAccountEvent(AppDataKey.Orders, tradingCache);

        // If setSymbolFilter above has already sent a request, this call returns early, because
        // that request left overlayVisible set.
        requestHistory();
    }

    // Select buy sell filter
    public final void selectSide(OrderSide filterValue) {
        // Validate value
        int selectedIndex = sideFilters.indexOf(filterValue);
        // A value missing from sideFilters falls back to the first entry. selectedIndex stays -1,
        // though, and that -1 is still passed to the UI task.
        if (selectedIndex == -1) {
            // For example, passing a side that is not in the list makes All the selected side,
            // since All is the first entry.
            Object firstItem = CommonHelpers.firstItem(sideFilters);
            filterValue = (OrderSide) firstItem;
        }
        selectedSide = filterValue;

        // The index goes to the UI task, so the select view shows the position. selectedSide holds
        // the value that filterOrders uses.
        AppUtils.runOnUiThread(new UiUpdateTask(this, selectedIndex, 1), AppBaseDelegate.currentActivity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Select menu filter
        if (viewHolder4.selectMenuContainer != null) {
            // The filter panel opens as a drop-down anchored to this container. The dialog is
            // built further down in this method, before any tap can arrive.
            viewHolder4.selectMenuContainer.setOnClickListener(v -> viewHolder4.dropDownDialog.show());
        }

        // Select date filter
        if (viewHolder4.selectDateContainer != null) {
            viewHolder4.selectDateContainer.setOnClickListener(new ClickHandler(this, 16));
        }

        // Reset search filter
        if (viewHolder4.resetButton != null) {
            viewHolder4.resetButton.setOnClickListener(new ClickAction(this, 24));
        }

        // Confirm filter
        if (viewHolder4.confirmButton != null) {
            viewHolder4.confirmButton.setOnClickListener(new ClickDispatcher(this, 12));
        }

        // Back event
        if (viewHolder4.backButton != null) {
            viewHolder4.backButton.setOnClickListener(v -> closeWorkspace(true));
        }

        // Search stock
        if (viewHolder4.searchButton != null) {
            viewHolder4.searchButton.setOnClickListener(new app.ids.ClickDispatcher(this, 20));
        }

        // The panel is shown inside the drop-down dialog instead
        ((ViewGroup) viewHolder.rootView).removeView(viewHolder4.panelView);

        // The table is optional in the layout. Without it no adapter exists, and filterOrders
        // skips the refresh step.
        if (viewHolder4.tableView != null) {
            // initialize order history table
            viewHolder4.tableView.refreshCallback = this;
            // The adapter drives the table's inner list view. filterOrders replaces its items with
            // a copy of filteredOrders.
            tableAdapter = new TradeHistoryAdapter(activity,
                    (TCCustListView) viewHolder4.tableView.parts.listView);

            viewHolder4.tableView.setAdapter(tableAdapter);
            // Pull-to-refresh calls onRefresh, which sends a new history request.
            viewHolder4.tableView.setRefreshEnabled(true);
        }

        // The calendar and the drop-down are only built when they are null, so running onViewCreated again
        // reuses them. onDestroyView clears the drop-down so the next view gets a new one.
        if (menuDialog == null) {
            menuDialog = new CalendarView(activity, null);
            menuDialog.listener = this;
        }

        // panelView has already been removed from the root view above. Dialog.setContentView adds
        // it to the dialog's window, and a view with a parent cannot be added again.
        if (viewHolder4.dropDownDialog == null) {
            viewHolder4.dropDownDialog = new DropDownDialog(activity);
            viewHolder4.dropDownDialog.setSize(0, 250);
            viewHolder4.dropDownDialog.setAnchors(viewHolder4.selectMenuContainer, 2, (ViewGroup) viewHolder.rootView);
            viewHolder4.dropDownDialog.setContentView(viewHolder4.panelView);
        }

        if (viewHolder4.statusSelectView != null) {
            // Both select views use the same select mode and report taps to onIndexedClick.
            viewHolder4.statusSelectView.selectMode = 1;
            viewHolder4.statusSelectView.callback = this;
        }

        if (viewHolder4.buySellSelectView != null) {
            viewHolder4.buySellSelectView.selectMode = 1;
            viewHolder4.buySellSelectView.callback = this;
        }

        // The item lists are posted before the selections, so each selection index refers to
        // labels that are already in place.
        updateStatusItems();
        updateSideItems();
        updateDateLabels();
        selectStatus(selectedStatus);
        selectSide(selectedSide);

        updateLastQueryTime(null);
    }

    // Select order status filter
    public final void selectStatus(OrderFilter filterValue) {
        // Validate value
        int selectedIndex = statusFilters.indexOf(filterValue);
        // This has the same fallback as selectSide: the value becomes the first status entry while
        // the index stays -1.
        if (selectedIndex == -1) {
            Object firstItem = CommonHelpers.firstItem(statusFilters);
            filterValue = (OrderFilter) firstItem;
        }
        selectedStatus = filterValue;

        // The index is copied into a final local so the posted lambda can capture it. A missing
        // value still posts -1.
        final int statusIndex = selectedIndex;
        AppUtils.runOnUiThread(() -> {
            if (viewHolder4.statusSelectView != null) {
                viewHolder4.statusSelectView.setSelected(statusIndex);
            }
        }, AppBaseDelegate.currentActivity);
    }

    public final void updateSideItems() {
        // Each side becomes a display label in the same order as sideFilters, keeping positions
        // aligned for onIndexedClick.
        ArrayList items = new ArrayList();
        for (Object filter : sideFilters) {
            OrderSide side = (OrderSide) filter;
            items.add(QuoteFormatter.sideLabel(side, false));
        }

        AppUtils.runOnUiThread(() -> {
            if (viewHolder4.buySellSelectView != null) {
                viewHolder4.buySellSelectView.setSelections(items);
            }
        }, AppBaseDelegate.currentActivity);
    }

    public final void updateStatusItems() {
        ArrayList items = new ArrayList();
        for (Object o : statusFilters) {
            OrderFilter filter = (OrderFilter) o;
            // Integer.MIN_VALUE marks an ordinal with no label. It still adds an empty string, so
            // item positions keep matching statusFilters.
            int resId = Integer.MIN_VALUE;

            switch (filter.ordinal()) {
            case 0:
                resId = StringResIds.LBL_ALL;
                break;
            case 1:
                resId = StringResIds.LBL_STATUS_PFILLED;
                break;
            case 2:
                resId = StringResIds.LBL_STATUS_QUEUED;
                break;
            case 3:
                resId = StringResIds.LBL_STATUS_COMPLETED;
                break;
            case 4:
                resId = StringResIds.LBL_STATUS_REJECTED;
                break;
            case 5:
                resId = StringResIds.LBL_STATUS_PROCESS;
                break;
            case 6:
                resId = StringResIds.LBL_STATUS_EXPIRED;
                break;
            case 7:
                resId = StringResIds.LBL_STATUS_PAPPROVAL;
                break;
            case 8:
                resId = StringResIds.LBL_STATUS_CANCELLED;
                break;
            case 9:
                resId = StringResIds.LBL_STATUS_NEW_ORDER;
                break;
            }

            // For example, an ordinal of 10 or more adds "" instead of being skipped.
            String text = resId == Integer.MIN_VALUE ? "" : AppUtils.getStringRes(resId);
            items.add(text);

        }

        AppUtils.runOnUiThread(() -> {
            if (viewHolder4.statusSelectView != null) {
                viewHolder4.statusSelectView.setSelections(items);
            }
        }, AppBaseDelegate.currentActivity);
    }

    public final void updateStockInfo() {
        String listText = "";
        String nameText = "";
        // Show selected list name
        if (SharedHelpers.isEmpty(pendingListName)) {
            // With no stock filter, the name shows the all-stocks label and the lookups below are
            // skipped, because nameText is no longer empty.
            nameText = AppUtils.getStringRes(StringResIds.LBL_ALL_STOCK);
        }

        String symbolName = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, pendingListName);
        Exchange2 exch = AppUtils.getExchange(pendingListName);

        // The name comes first from the first filtered order's stock and then from the stock
        // settings. Each lookup only runs while nameText is still empty.
        if (SharedHelpers.isEmpty(nameText) && filteredOrders.size() > 0) {
            String st = (String) CommonHelpers.firstItem(filteredOrders);
            Order o = tradingCache.getOrder(st, false);
            nameText = o != null ? o.stockName.getString(appSettings.language) : "";
        }

        // Get symbol name
        if (SharedHelpers.isEmpty(nameText)) {
            Stock stock = tradeSettings.getStock(pendingListName, false);
            if (stock != null) {
                nameText = stock.name.getString(appSettings.language);
            }
        }

        setTextLater(viewHolder4.nameLabel, nameText);

        // Set symbol
        setTextLater(viewHolder4.symbolLabel, symbolName);
        // Set exchange
        listText = QuoteFormatter.marketNameWithMode(exch, false);
        // The exchange label is styled through setViewTextStyleData with the exchange object,
        // while the name and symbol are plain text.
        setViewTextStyleData(viewHolder4.exchangeLabel, listText, StyleType.Exchange,
                exch);
    }

    // Apply filters to order list
    // one filter at a time: the screen's resume and the order book's replies both refilter the same lists
    public final synchronized void filterOrders() {
        // Get all supported filters
        String nameFilter = pendingListName;
        // Despite its name, pendingSymbol holds the client id. Orders are matched against it
        // through order.clientId.
        String symbolFilter = pendingSymbol;

        ArrayList matched;
        // the range shown, to the end of its last day
        Date to = DateUtils.epochDate();
        // The true flag builds a separate end bound, so a range from the 7th to the 14th still
        // keeps an order placed late on the 14th. endDate stays unchanged.
        DateUtils.setDateFrom(to, endDate, true);
        synchronized (allOrders) {
            matched = AppUtils.filterList(allOrders, orderNumber -> {
                // An order is kept when it belongs to the client, matches the stock code filter
                // when one is set, and passes the side and status filters unless they are All.
                // the list holds the order numbers, as the cache's order list does
                app.account.Order order = tradingCache.getOrder((String) orderNumber, false);
                // An order number the cache no longer knows is dropped, just like an order outside
                // the date range.
                if (order == null || !DateUtils.isBetween(order.lastInstrTime, startDate, to))
                    return false;
                if (!SharedHelpers.isEmpty(symbolFilter) && !symbolFilter.equals(order.clientId))
                    return false;
                if (!SharedHelpers.isEmpty(nameFilter) && !AppUtils.isSameStock(nameFilter, order.stockCode))
                    return false;
                if (selectedSide != OrderSide.All && order.bsType != selectedSide)
                    return false;
                if (selectedStatus == OrderFilter.All)
                    return true;
                // Completed keeps fully filled orders; other filters match the order's status group.
                if (selectedStatus == OrderFilter.Completed)
                    return order.status == app.model4.OrderStatus.FF || order.status == app.model4.OrderStatus.CompleteBuy
                            || order.status == app.model4.OrderStatus.CompleteSell;
                // Any other status filter matches when its enum name equals the order's status
                // group name, so both enums must use the same names.
                return selectedStatus.name().equals(order.statusGrp.name());
            });
        }

        // Publish matched list
        synchronized (filteredOrders) {
            filteredOrders.clear();
            // If filterList returns null, the whole unfiltered list is published.
            filteredOrders.addAll(matched != null ? matched : allOrders);
        }

        // Sort if necessary
        SortOrder filterSort = sortOrder;
        // Sorting happens outside the filteredOrders lock. The adapter is then handed a copy of
        // this list.
        if (filteredOrders.size() > 0) {
            // The comparator gets this fragment and the sort direction that was read before
            // sorting began.
            Collections.sort(filteredOrders, new OrderComparator(this, filterSort));
        }

        // Refresh list
        SectionAdapter adapter = tableAdapter;
        if (adapter != null) {
            // A snapshot is posted rather than the live list, so a refilter running later cannot
            // change what the adapter is copying.
            ArrayList data = new ArrayList(filteredOrders);
            AppUtils.runOnUiThread(() -> {
                TradeHistoryAdapter historyAdapter = (TradeHistoryAdapter) adapter;
                historyAdapter.items.clear();
                historyAdapter.items.addAll(data);
                historyAdapter.notifyDataSetChanged();
            }, adapter.activity);
        }
    }

    public void requestHistory() {
        // Only one request can be in flight. For example, onResume's second call returns here when
        // setSymbolFilter has already sent one.
        if (overlayVisible) {
            return;
        }

        boolean requested = true;
        // Loading is set before checking for a client. With no client id, the flag is cleared
        // again at the end and nothing is sent.
        setLoading(true);

        if (SharedHelpers.isEmpty(pendingSymbol))
            requested = false;
        else {
            switch (selectedSide.ordinal()) {
            case 1:
                break;
            case 2:
                break;
            default:
                break;
            }
            DateUtils.epochDate();
            DateUtils.epochDate();
            Date start = startDate;
            Date end = endDate;

            // Build the request message
            {
                String symbol = pendingSymbol;
                String code = AppUtils.formatSymbol(pendingListName, 2);

                // Both range ends are formatted with the same hour offset that the constructor
                // used to pick the default days.
                int endPoint = tradeSettings.timeOffset;
                String minDate = RequestFactory.formatDateTime(start, endPoint);
                String maxDate = RequestFactory.formatDateTime(end, endPoint);
                RequestType type = RequestType.RefreshOrder;

                ValueStore extra = new ValueStore();
                extra.putString(FieldId.CLIENT_ID, symbol == null ? "" : symbol);
                extra.putString(FieldId.BEGIN_DATE, minDate);
                extra.putString(FieldId.END_DATE, maxDate);
                // The item range is sent as fixed values on every request.
                extra.putInt(FieldId.START_NUM, 1);
                extra.putInt(FieldId.END_NUM, -1);
                // With no stock filter, an empty list name sends an empty stock code.
                extra.putString(FieldId.STOCK_CODE, SharedHelpers.isEmpty(code) ? "" : code);
                extra.putString(FieldId.SBL_REPORT_LENDER_FLAG, "F");

                RecordGroup content = new RecordGroup(DataType.DEFAULT);
                content.addItem(extra, false);

                // One message of the RefreshOrder type carries a single record group that holds
                // all the fields above.
                FixMessage request = new FixMessage(type);
                request.entries.add(content);

                // Send request
                requestInfoQuote(request, new LedgerUpdate(pendingSymbol));
            }
        }

        // Without this, the loading flag would stay set and every later requestHistory call would
        // return at the first check.
        if (!requested) {
            setLoading(false);
        }
    }

    @Override
    public void setPayload(Object result) {
        // Only a String payload is kept. onResume then applies it as the stock filter and clears
        // it.
        if (result instanceof String) {
            defaultListName = (String) result;
        }
    }

    public void setLoading(boolean loading) {
        // This flag is the lock that requestHistory checks. Setting it to false is what lets the
        // next request through.
        overlayVisible = loading;
        AppUtils.runOnUiThread(new StateUpdater(this, loading, 3), activity);

        TCTableBaseView table = viewHolder4.tableView;
        // The table only gets its follow-up UI task when loading ends.
        if (table != null && !loading) {
            AppUtils.runOnUiThread(new UiTask(table, 11), AppBaseDelegate.currentActivity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        dismissDialog();

        // Both registrations from onResume are undone here. Otherwise events would keep arriving at a
        // fragment whose views are gone.
        tradingCache.removeKey(this);
        // The trading cache drops this fragment with removeKey, while the settings registration is
        // removed only for the client id key.
        tradeSettings.unregister(this, AppDataKey.CurrClientID);

        // Remove dropdown
        if (viewHolder4.dropDownDialog != null) {
            // The reference is dropped after dismissDialog has closed the dialog, so onViewCreated builds a
            // new one for the next view.
            viewHolder4.dropDownDialog = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onLanguageChanged(Language ll) {
        updateTitleWidth();

        // The captions are optional in the layout. The item labels and stock info are rebuilt so
        // they use the new language.
        if (viewHolder4.buySellCaption != null) {
            viewHolder4.buySellCaption.setText(AppUtils.getStringRes(StringResIds.LBL_BUYSELL_DIR));
        }

        if (viewHolder4.statusCaption != null) {
            viewHolder4.statusCaption.setText(AppUtils.getStringRes(StringResIds.LBL_STATUS));
        }

        updateSideItems();
        updateStatusItems();
        updateStockInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRowMoved(View view, int row, int column) {
        // Ignore
    }

    @Override
    public void onCellClick(View view, int row, int column, AppDataKey action, int extra) {
        // Ignore
    }

    @Override
    public void onRowSelected(View view, int row, int column) {
        getSymbol(column);
    }

    @Override
    public void onScrollOffsetChanged(FrameLayout view, int row, int column, Boolean flag) {
        // Do nothing
    }

    @Override
    public void onPayloadChanged(Object value, boolean isConfirmed) {
        if (value instanceof String) {
            String selectedSymbol = (String) value;

            // A confirmed symbol filters and requests at once. An unconfirmed one waits in
            // defaultListName until the next onResume.
            if (isConfirmed) {
                // Apply stock symbol filter
                setSymbolFilter(selectedSymbol);
            } else {
                // Store symbol temporarily
                defaultListName = selectedSymbol;
            }
        }
    }

    @Override
    public void onWorkspaceHidden() {
        // do nothing
    }

    @Override
    public void onResponse(OrderEvent2 ev) {
        BalanceReport report = (BalanceReport) ev;
        // A report for a different client, such as a reply that arrives after the client has
        // changed, leaves the loading state alone.
        if (report != null && AppUtils.equalsSafe(report.clientId, pendingSymbol)) {
            // Only this request type updates the last query time and ends loading. Reports of
            // other types for the same client are ignored.
            if (report.requestType.ordinal() == 7) {
                updateLastQueryTime(report.updateTime);
                setLoading(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDataChanged(ObserverRegistry registry, AppDataKey action) {
        super.onDataChanged(registry, action);
        // Only trading cache notifications reach onAccountEvent. Other registries, such as the
        // trade settings, get only the base handling.
        if (registry instanceof TradingCache) {
            onAccountEvent(action, (TradingCache) registry);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void setSymbolFilter(String filterSymbol) {
        // Choosing the stock that is already filtered does nothing, which avoids a repeated
        // refilter and request.
        if (AppUtils.isSameStock(pendingListName, filterSymbol)) {
            // Ignore
        } else {
            // A null choice is stored as "", which filterOrders and updateStockInfo treat as no
            // stock filter.
            pendingListName = filterSymbol == null ? "" : filterSymbol;
            filterOrders();
            updateStockInfo();
            requestHistory();
        }
    }

    public final void dismissDialog() {
        Dialog dd = viewHolder4.dropDownDialog;
        // Dismissing only a dialog that is showing lets onDestroyView call this whether or not the
        // panel is open.
        if (dd != null && dd.isShowing()) {
            viewHolder4.dropDownDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context replaces the stored activity. That activity is used for the
        // adapter and for UI thread posts.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public final void onAccountEvent(AppDataKey action, TradingCache source) {
        // Validate source
        boolean validAction = (action != AppDataKey.None);
        boolean validSource = (source != null);
        // A None action or a missing cache leaves the current lists as they are.
        if (!validAction || !validSource) {
            return;
        }

        // Only the action with ordinal 151 rebuilds the order list. Other actions fall through
        // with no effect.
        switch (action.ordinal()) {
        case 151:
            synchronized (allOrders) {
                allOrders.clear();
                ArrayList orders = tradingCache.getOrders();
                // The locks are taken on allOrders first and then on the cache's own list, so the
                // copy cannot interleave with a refilter or with changes to the cache's list.
                synchronized (orders) {
                    // Add all
                    if (orders.size() > 0) {
                        // An empty cache leaves allOrders empty, and the refilter below then
                        // clears the table.
                        allOrders.addAll(orders);
                    }
                }
            }

            // Reapply filter
            filterOrders();
            break;
        }
    }

    @Override
    public void onLoadMore() {
        // Ignore
    }

    public final void updateDateLabels() {
        String fromDate = "";
        String toDate = "";

        // Date Format
        QuoteColumn df = QuoteColumn.Date;

        // DateUtils.isUnset marks a date that cannot be shown, and it is displayed as "--".
        if (DateUtils.isUnset(startDate)) {
            fromDate = "--";
        } else {
            fromDate = QuoteFormatter.formatDate(df, startDate);
        }

        if (DateUtils.isUnset(endDate)) {
            toDate = "--";
        } else {
            toDate = QuoteFormatter.formatDate(df, endDate);
        }

        // Update view
        setTextLater(viewHolder4.fromLabel, fromDate);
        setTextLater(viewHolder4.toLabel, toDate);
    }

    @Override
    public void onScrollIdle(FrameLayout view, int row) {
        // Ignore
    }

    public final void updateLastQueryTime(Date lastUpdate) {
        String labelText = "";

        // Check last query time
        if (DateUtils.isUnset(lastUpdate)) {
            labelText = "--";
        } else {
            // The query time includes hours and minutes without seconds, unlike the day-only range
            // labels.
            labelText = QuoteFormatter.formatDate(QuoteColumn.DateWithTimeNoSec, lastUpdate);
        }

        setTextLater(viewHolder4.lastQueryTimeLabel, labelText);
    }

    @Override
    public void onRefresh() {
        // Reload orders from server
        requestHistory();
    }

    @Override
    public void onIndexedClick(View view, int position) {
        if (view == viewHolder4.statusSelectView) {
            OrderFilter status;
            // A position past the end of the list falls back to All rather than failing.
            if (position < statusFilters.size()) {
                Object statusItem = statusFilters.get(position);
                OrderFilter filter = (OrderFilter) statusItem;
                status = filter;
            } else {
                // Unlike selectSide and selectStatus, this path falls back to All directly,
                // without looking up the first entry.
                status = OrderFilter.All;
            }
            selectStatus(status);
        } else if (view == viewHolder4.buySellSelectView) {
            OrderSide side;
            if (position < sideFilters.size()) {
                Object sideItem = sideFilters.get(position);
                OrderSide filter2 = (OrderSide) sideItem;
                side = filter2;
            } else {
                side = OrderSide.All;
            }
            selectSide(side);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot set to false, so it can be returned to the
        // framework. Its root is then kept as the workspace's root view.
        View view = inflater.inflate(LayoutRes.equity_tradehistory_view_ctrl, container, false);

        // Root view
        viewHolder.rootView = (ViewGroup) view;

        // Header filters; caption labels are looked up but not kept
        viewHolder4.backButton = (CustImageButton) view.findViewById(ViewIds.btnBack);
        viewHolder4.searchButton = (CustImageButton) view.findViewById(ViewIds.btnSearch);
        view.findViewById(ViewIds.lblCap_From);
        viewHolder4.fromLabel = (TextView) view.findViewById(ViewIds.lblVal_From);
        view.findViewById(ViewIds.lblCap_To);
        viewHolder4.toLabel = (TextView) view.findViewById(ViewIds.lblVal_To);
        viewHolder4.symbolLabel = (TextView) view.findViewById(ViewIds.lbl_Symbol);
        viewHolder4.exchangeLabel = (TextView) view.findViewById(ViewIds.lbl_Exchg);
        viewHolder4.nameLabel = (TextView) view.findViewById(ViewIds.lbl_Name);
        view.findViewById(ViewIds.lbl_Title);
        viewHolder4.lastQueryTimeLabel = (TextView) view.findViewById(ViewIds.lblVal_LastQueryTime);
        viewHolder4.buySellCaption = (TextView) view.findViewById(ViewIds.lblCap_BuySell);
        viewHolder4.statusCaption = (TextView) view.findViewById(ViewIds.lblCap_Status);
        viewHolder4.selectMenuLabel = (TextView) view.findViewById(ViewIds.lbl_SelectMenu);
        viewHolder4.selectDateLabel = (TextView) view.findViewById(ViewIds.lbl_SelectDate);
        viewHolder4.resetButton = (Button) view.findViewById(ViewIds.btnReset);
        viewHolder4.confirmButton = (Button) view.findViewById(ViewIds.btnConfirm);
        viewHolder4.statusSelectView = (UCTextSelectView) view.findViewById(ViewIds.viewStatusSelect);
        viewHolder4.buySellSelectView = (UCTextSelectView) view.findViewById(ViewIds.viewBuySellSelect);
        viewHolder4.panelView = (RelativeLayout) view.findViewById(ViewIds.viewPanel);

        viewHolder4.tableView = (TCTableBaseView) view.findViewById(ViewIds.viewTable);
        viewHolder4.selectMenuContainer = (RelativeLayout) view.findViewById(ViewIds.comboBox_SelectMenuContainer);
        viewHolder4.selectDateContainer = (RelativeLayout) view.findViewById(ViewIds.comboBox_SelectDateContainer);

        return view;
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);

        // These four views are used without null checks, so the layout must contain the menu and
        // date containers and their labels.
        viewHolder4.selectMenuContainer.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL));
        viewHolder4.selectDateContainer.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL));
        viewHolder4.selectMenuLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL));
        viewHolder4.selectDateLabel.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_PANEL));

        if (viewHolder4.buySellCaption != null) {
            viewHolder4.buySellCaption.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL_SUB));
        }

        if (viewHolder4.statusCaption != null) {
            viewHolder4.statusCaption.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL_SUB));
        }
    }

}
