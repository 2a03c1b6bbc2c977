/*
 * Shows one watchlist as a table of quotes and lets the user add symbols (typed, picked in a
 * search popover or entered on a stock pad), check rows, reorder them and delete them. The
 * fragment observes the bound Watchlist's symbol and editing lists. updateWatchlistField compares
 * the list's codes with the subscribed symbols, keeps stockMap in step and requests quotes for
 * codes that were added or dropped. setMode then rebuilds displayCodes, sorts them and hands
 * matching StockQuote rows to the adapter on the UI thread. Mode 1 is the normal view and mode 2
 * the edit view, which reads the list's editing copy and shows check and move cells. getTableStyle
 * picks one of the static CellStyleList layouts that initTableStyles fills.
 */
package app.order.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.uicomponent.StockPadView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;



import app.workspace.WorkspaceFragment;

import app.table.ui.BaseTableAdapter;
import app.table.ui.CellStyleList;
import app.table.ui.TableCallback;
import app.model4.ChartMode;
import app.model4.PanelLayout;
import app.model4.ThemeColor;
import app.model2.StockQuote;
import app.config2.ProfileManager;
import app.dialog.Alignment;
import app.dialog.PopoverFragment;
import app.dropdown.SelectView;
import app.event.OrderEvent2;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.message.Message;
import app.request.AlertRequest;
import app.portfolio.OrderComparator;
import app.search.RowListener;
import app.search.StockSearchFragment;
import app.toprank.OrderListener;
import app.touch.PadAction;
import app.ui3.DataObserver;
import app.ui3.DropDownDialog;
import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;
import model.TypedCode;

import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.trade.MarketPermissions;
import app.model4.OrderKind;

import app.touch.StockPadListener;



import app.model2.Watchlist;

import app.config2.DialogHelper;

import app.fields.AppUtils;


import app.trade.settings.AppSettings;




import app.message.TicketRequest;


import app.lang.Language;

import android.support.v4.media.StringUtils;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Watchlist workspace: shows a watchlist as a table and lets the user add, reorder and delete its symbols.
 */
public class WatchlistFragment extends WorkspaceFragment implements TableCallback, StockPadListener, RowListener,
        EditTextListener, OrderListener, DataObserver {
    /**
     * Fields the quote being added is observed for and redrawn from. The list is static, so every
     * instance shares it. Each constructor clears it and refills it with Symbol and LongName.
     * updateStockFields walks it, and onOrderResponse passes it to registerAll and unregisterAll.
     */
    public static final ArrayList STOCK_FIELDS = new ArrayList<>();
    /** The same list under the name the quote sorter reads (OrderComparator). */
    public static final ArrayList itemList = STOCK_FIELDS;
    /**
     * Static layouts shared by every instance and rebuilt by each constructor through
     * initTableStyles. getTableStyle chooses among them. The plain, SPLIT_ and NARROW_ prefixes
     * follow the displayMode ordinal, and the _EDIT variants are used in mode 2.
     */
    public static final CellStyleList BASIC_STYLE = new CellStyleList();
    public static final CellStyleList BASIC_EDIT_STYLE = new CellStyleList();
    public static final CellStyleList SPLIT_BASIC_STYLE = new CellStyleList();
    public static final CellStyleList SPLIT_BASIC_EDIT_STYLE = new CellStyleList();
    public static final CellStyleList NARROW_BASIC_STYLE = new CellStyleList();
    public static final CellStyleList NARROW_BASIC_EDIT_STYLE = new CellStyleList();
    /**
     * The PROFILE, ANALYTIC, INDEX and FUTURES families are only chosen when
     * WorkspaceFragment.isVnMarket is set. Otherwise getTableStyle uses the BASIC ones.
     */
    public static final CellStyleList PROFILE_STYLE = new CellStyleList();
    public static final CellStyleList PROFILE_EDIT_STYLE = new CellStyleList();
    public static final CellStyleList ANALYTIC_STYLE = new CellStyleList();
    /**
     * INDEX and FUTURES layouts serve lists whose key kind is 5 or 6. They have no edit variant,
     * so such lists keep the same columns in mode 2.
     */
    public static final CellStyleList INDEX_STYLE = new CellStyleList();
    public static final CellStyleList FUTURES_STYLE = new CellStyleList();
    public static final CellStyleList SPLIT_PROFILE_STYLE = new CellStyleList();
    public static final CellStyleList SPLIT_PROFILE_EDIT_STYLE = new CellStyleList();
    public static final CellStyleList SPLIT_ANALYTIC_STYLE = new CellStyleList();
    public static final CellStyleList SPLIT_INDEX_STYLE = new CellStyleList();
    public static final CellStyleList SPLIT_FUTURES_STYLE = new CellStyleList();
    public static final CellStyleList NARROW_PROFILE_STYLE = new CellStyleList();
    public static final CellStyleList NARROW_PROFILE_EDIT_STYLE = new CellStyleList();
    public static final CellStyleList NARROW_ANALYTIC_STYLE = new CellStyleList();
    public static final CellStyleList NARROW_INDEX_STYLE = new CellStyleList();
    public static final CellStyleList NARROW_FUTURES_STYLE = new CellStyleList();
    /**
     * Inflated in onCreateView and attached to the list once in onViewCreated. markPaused later
     * sets its height, to zero when isFooterVisible() is false.
     */
    public View footerView;
    public TableBaseView tableView;
    public OrderListAdapter adapter;
    public SelectorAdapter columnTypeView;
    /**
     * Holds references to the inflated views. Any of them may be null when the chosen layout lacks
     * that id, which is why most uses check for null first.
     */
    public final WatchlistViews views = new WatchlistViews(null);
    /**
     * Codes in the order the rows are shown, so a row index from the table maps straight into this
     * list. setMode and sortCodes rewrite it while holding its own lock.
     */
    public final ArrayList displayCodes = new ArrayList<>();
    /**
     * Codes checked in edit mode. Comparing its size with displayCodes decides the "all selected"
     * state used by the header icon, toggleSelectAll and confirmDelete.
     */
    public final ArrayList selectedCodes = new ArrayList<>();
    /**
     * Quote per code for the bound list, keyed by the normalized code. Codes are added and removed
     * by updateWatchlistField, and a key is replaced when onOrderResponse reports the same stock
     * under another code. Lookups scan it with AppUtils.isSameStock rather than using get, so
     * codes written differently still match.
     */
    public final HashMap stockMap = new HashMap<>();
    /**
     * Profile keys offered in the picker. loadProfiles puts the default profile's key first.
     */
    public final ArrayList profiles = new ArrayList<>();
    /**
     * Column sets the column-type picker offers: Price and Analytic, refilled in onViewCreated and
     * markPaused.
     */
    public final ArrayList columnTypes = new ArrayList<>();
    /**
     * Quote currently being entered for adding, observed for STOCK_FIELDS. It is null when nothing
     * is being added.
     */
    public StockQuote editingStock;
    public Watchlist watchlist;
    public StockPadView stockPadView;
    public StockSearchFragment searchFragment;
    public androidx.fragment.app.Fragment inputFragment;
    /**
     * 1 is the normal view and 2 the edit view; setMode switches columns, headers and row source
     * on this value.
     */
    public int mode;
    /**
     * Code sent to requestSymbol by onOrderRequested. onOrderResponse ignores replies whose symbol
     * does not match it, and clears it once a reply is handled.
     */
    public String pendingCode;
    public String currentCode;
    /**
     * True while the stock pad shows an entered quote ready to add. onOrderRequested then takes
     * editingStock's code instead of the code passed in.
     */
    public boolean addMode;
    public ProfileManager watchlistManager;
    public ProductSelectorAdapter profileView;
    public DropDownDialog profilePopup;
    public DropDownDialog columnTypePopup;
    /**
     * Selected column set. getTableStyle only uses it to pick the analytic layouts.
     */
    public ChartMode columnType;

    /**
     * Starts in mode 1 with nothing bound. Because STOCK_FIELDS and the styles are static,
     * building a second instance resets them for all instances. initTableStyles reads this
     * instance's appSettings.screenClass when it fills the styles.
     */
    public WatchlistFragment() {
        new ArrayList<>();
        editingStock = null;
        watchlist = null;
        stockPadView = null;
        searchFragment = null;
        inputFragment = null;
        mode = 1;
        addMode = false;
        watchlistManager = ProfileManager.getInstance();
        profileView = null;
        profilePopup = null;
        columnTypePopup = null;
        columnType = ChartMode.Price;
        mainType = ScreenType.Watchlist;
        ArrayList fields = STOCK_FIELDS;
        fields.clear();
        fields.add(AppDataKey.Symbol);
        fields.add(AppDataKey.LongName);
        initTableStyles();
    }

    /**
     * With the stock pad setting on, a full list shows the "full" dialog and drops focus instead
     * of opening the pad. The pad is not opened under isVnMarket. When the setting is off, the
     * soft keyboard is enabled instead. With no bound list, nothing beyond setEditTextFocus
     * happens in pad mode.
     */
    @Override
    public void onEditTextFocused(CustEditText text) {
        setEditTextFocus(text);
        if (appSettings.useStockPad) {
            Watchlist list = this.watchlist;
            if (list != null) {
                if (list.isFull()) {
                    handleKeyboardDismiss(text, false);
                    DialogHelper.showQuoteFull();
                    CustEditText symbolEdit = views.symbolEdit;
                    if (symbolEdit != null) {
                        symbolEdit.releaseFocus();
                    }
                } else if (!WorkspaceFragment.isVnMarket) {
                    showStockPad();
                }
            }
        } else {
            views.symbolEdit.enableKeyboard = true;
        }
    }

    /**
     * Wires the header controls to the view built in onCreateView. It also creates the adapter
     * with the style for the current mode and fills the profile and column-type choices. Each view
     * is only touched when the layout provided it.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ImageButton searchButton = views.searchButton;
        if (searchButton != null) {
            searchButton.setVisibility(View.VISIBLE);
            views.searchButton.setOnClickListener(new ToolbarClickListener(this, 0));
        }
        CustEditText symbolEdit = views.symbolEdit;
        if (symbolEdit != null) {
            // Under isVnMarket the symbol field takes up to 20 characters and uses the keyboard.
            // Otherwise the keyboard stays off, and onEditTextFocused opens the stock pad.
            boolean enabled = WorkspaceFragment.isVnMarket;
            if (enabled) {
                symbolEdit.setMaxChar(20);
            }
            CustEditText edit = views.symbolEdit;
            edit.changeListener = this;
            edit.enableKeyboard = enabled;
        }
        TextView marketLabel = views.marketLabel;
        if (marketLabel != null) {
            marketLabel.setVisibility(View.GONE);
        }
        ImageButton editButton = views.editButton;
        if (editButton != null) {
            // Entering edit mode calls syncLists(true) before setMode(2), which fills the rows
            // from the list's editingSymbols. It clears the previous selection so no stale checks
            // carry over.
            editButton.setOnClickListener(v -> { if (watchlist != null) { watchlist.syncLists(true); selectedCodes.clear(); setMode(2); } });
        }
        ImageButton checkAllButton = views.checkAllButton;
        if (checkAllButton != null) {
            checkAllButton.setOnClickListener(v -> toggleSelectAll());
        }
        ImageButton deleteButton = views.deleteButton;
        if (deleteButton != null) {
            deleteButton.setOnClickListener(v -> confirmDelete());
        }
        ImageButton confirmButton = views.confirmButton;
        if (confirmButton != null) {
            // Confirm calls syncLists(false), sends the list through requestStockList and returns
            // to mode 1; under isHkMarket a saved message is shown. Cancel (below) calls
            // syncLists(true) and returns to mode 1 without sending anything.
            confirmButton.setOnClickListener(v -> { if (watchlist != null) { watchlist.syncLists(false); requestStockList(watchlist, false); setMode(1); if (WorkspaceFragment.isHkMarket) DialogHelper.showQuoteSaved(""); } });
        }
        ImageButton cancelButton = views.cancelButton;
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> { if (watchlist != null) { watchlist.syncLists(true); setMode(1); } });
        }
        RelativeLayout symbolNameContainer = views.symbolNameContainer;
        if (symbolNameContainer != null) {
            // 8 and 0 are View.GONE and View.VISIBLE. The symbol name row is hidden under
            // isVnMarket, while the profile selector below is shown only then.
            symbolNameContainer.setVisibility(WorkspaceFragment.isVnMarket ? 8 : 0);
        }
        RelativeLayout profileContainer = views.profileContainer;
        if (profileContainer != null) {
            boolean enabled = WorkspaceFragment.isVnMarket;
            profileContainer.setVisibility(!enabled ? 8 : 0);
            views.profileContainer.setOnClickListener(v -> showProfilePicker());
            views.profileContainer.setClickable(enabled);
        }
        // Both popups are created in onCreate only under isVnMarket. Otherwise they stay null and
        // get no anchor. Direction 2 is passed through to DropDownDialog as given.
        DropDownDialog profilePanel = this.profilePopup;
        if (profilePanel != null) {
            profilePanel.anchorView = views.profileContainer;
            profilePanel.direction = 2;
        }
        RelativeLayout columnTypeContainer = views.columnTypeContainer;
        if (columnTypeContainer != null) {
            columnTypeContainer.setOnClickListener(new ToolbarClickListener(this, 1));
            views.columnTypeContainer.setClickable(WorkspaceFragment.isVnMarket);
        }
        DropDownDialog columnTypePanel = this.columnTypePopup;
        if (columnTypePanel != null) {
            columnTypePanel.anchorView = views.columnTypeContainer;
            columnTypePanel.direction = 2;
        }
        // The adapter is created here rather than in onCreateView, so a recreated view gets a
        // fresh adapter bound to its new list view.
        if (tableView != null) {
            (adapter = new OrderListAdapter(activity, (CustListView) tableView.views.listView))
                    .setTableModel(getTableStyle());
            tableView.setAdapter(adapter);
            // Checking the footer count keeps the footer from being added a second time when the
            // same table gets this call again.
            if (footerView != null && ((CustListView) tableView.views.listView).getFooterViewsCount() == 0) {
                tableView.addFooter(footerView);
            }
        }
        loadProfiles();
        columnTypes.clear();
        columnTypes.add(ChartMode.Price);
        columnTypes.add(ChartMode.Analytic);
        updateHeaderButtons();
    }

    /**
     * Leaves add mode. It first switches the pad back to Check, then stops observing the quote
     * being entered. editingStock is cleared before updateStockFields runs, so the symbol and name
     * fields are redrawn from a blank quote.
     */
    public final void resetAddMode() {
        addMode = false;
        updateStockPad(null);
        ObserverRegistry stock = this.editingStock;
        if (stock != null) {
            stock.removeKey(this);
            this.editingStock = null;
        }
        updateStockFields();
        currentCode = null;
    }

    /**
     * A quote counts as valid when it exists and has a non-empty code. onOrderRequested checks a
     * freshly built quote this way, and onOrderResponse checks the returned one.
     */
    public boolean isValidStock(StockQuote stock) {
        return stock != null && !android.support.v4.media.SharedHelpers.isEmpty(stock.code);
    }

    /**
     * Any popover state change abandons a pending add and takes focus off the symbol field.
     */
    @Override
    public void onStateChange(PopoverFragment popover) {
        resetAddMode();
        CustEditText symbolEdit = views.symbolEdit;
        if (symbolEdit != null) {
            symbolEdit.releaseFocus();
        }
    }

    /**
     * Redraws one entry field from the given quote. One field ordinal sets the market label and
     * writes the formatted symbol into the symbol field, and another writes the quote's name in
     * the current language. Every other field, a null quote, or AppDataKey.None is ignored.
     */
    public final void updateStockField(AppDataKey field, StockQuote stock) {
        if (stock != null && field != AppDataKey.None) {
            int ordinal = field.ordinal();
            View target;
            String text;
            if (ordinal != 178) {
                if (ordinal != 182) {
                    return;
                }
                target = views.symbolNameLabel;
                text = stock.getDisplayName(appSettings.language);
            } else {
                String marketName = QuoteFormatter.marketNameWithMode(AppUtils.getExchange(stock.code), false);
                // The market label is shown only when there is a market name, the code is not an
                // index symbol and the code does not start with "*". For example, an index code
                // hides the label even when its exchange has a name.
                boolean showMarket = !android.support.v4.media.SharedHelpers.isEmpty(marketName) && !AppUtils.isIndexSymbol(stock.code)
                        && !stock.code.startsWith("*");
                // The label is changed on the UI thread because this method also runs from
                // data-change callbacks. The symbol text itself goes through setViewText at the
                // end.
                AppUtils.runOnUiThread(() -> { if (views.marketLabel != null) { views.marketLabel.setText(marketName); views.marketLabel.setVisibility(showMarket ? View.VISIBLE : View.GONE); } }, activity);
                target = views.symbolEdit;
                text = QuoteFormatter.formatLabel(QuoteColumn.FormatSymbol, stock.code);
            }
            setViewText(target, text);
        }
    }

    /**
     * Reacts to a change in the bound list. One field ordinal triggers the comparison with the
     * subscribed codes. A second ordinal only re-renders through setMode, and any other field, a
     * null list or AppDataKey.None returns at once. subscribeChanges decides whether quote
     * requests are sent for the codes that changed.
     */
    public final void updateWatchlistField(AppDataKey field, Watchlist list, boolean subscribeChanges) {
        if (list != null && field != AppDataKey.None) {
            int ordinal = field.ordinal();
            if (ordinal != 133) {
                if (ordinal != 134) {
                    return;
                }
            } else {
                ArrayList codes = list.symbols;
                ArrayList formattedCodes = new ArrayList<>();
                if (codes != null && codes.size() > 0) {
                    boolean hasDelayedLocal = false;
                    // Scans the subscribed codes under their lock, the same lock onOrderResponse
                    // takes when it rewrites an entry. It looks for a local-exchange code starting
                    // with "/", and finding one switches the normalization below to format 5.
                    synchronized (symbolList) {
                        Iterator iterator = symbolList.iterator();
                        while (iterator.hasNext()) {
                            String code = (String) iterator.next();
                            if (AppUtils.getExchange(code) == Exchange2.Local && code.startsWith("/")) {
                                hasDelayedLocal = true;
                                break;
                            }
                        }
                    }
                    // Each list code is normalized with format 5 when such a code exists, else 4
                    // in platform mode, else 2. An empty or null symbols list yields no codes, so
                    // every subscribed code then ends up in removedCodes.
                    for (String code : (ArrayList<String>) codes) {
                        formattedCodes.add(AppUtils.normalizeSymbol(code, Exchange2.None,
                                hasDelayedLocal ? 5 : hasPlatform() ? 4 : 2));
                    }
                }
                ArrayList newCodes = new ArrayList<>(formattedCodes);
                // The code treats filterOutSymbols' result as codes that are new and
                // getMatchingSymbols' result as codes to drop. Both are computed from the same
                // copy before either list is changed.
                ArrayList addedCodes = filterOutSymbols(newCodes);
                ArrayList removedCodes = getMatchingSymbols(newCodes);
                // Dropped codes are unsubscribed first, then removed from stockMap under its lock.
                // Only keys that hold a non-null quote are removed.
                if (removedCodes.size() != 0) {
                    removeSymbols(removedCodes);
                    synchronized (stockMap) {
                        for (String code : (ArrayList<String>) removedCodes) {
                            if (stockMap.containsKey(code) && stockMap.get(code) != null) {
                                stockMap.remove(code);
                            }
                        }
                    }
                }
                // New codes are added to the subscription. Each gets a quote in stockMap: a fresh
                // empty StockQuote in platform mode, or the shared quote from tradeSettings
                // otherwise.
                if (addedCodes.size() != 0) {
                    replaceSymbols(addedCodes, false);
                    for (String code : (ArrayList<String>) addedCodes) {
                        StockQuote stock = hasPlatform() ? new StockQuote(code) : tradeSettings.getQuote(code, true);
                        stockMap.put(code, stock);
                    }
                }
                // onDataChanged passes !hasPlatform(): in delayed mode an added code's snapshot is
                // asked for by the add; the list bound (a login's) asks for its codes' here.
                if (subscribeChanges) {
                    requestQuotes(removedCodes, 5);
                    requestQuotesStock(addedCodes, 5);
                }
            }
            // Re-renders from the list even when only the second field ordinal changed, keeping
            // the current mode.
            setMode(mode);
        }
    }

    /**
     * Creates the pad on first use and registers this fragment as its listener. It then sets the
     * pad's mode without changing its code and opens it as a 320 by 300 popover above the symbol
     * field. It does nothing before the fragment has an activity.
     */
    public final void showStockPad() {
        if (activity == null) {
            return;
        }
        if (stockPadView == null) {
            (stockPadView = new StockPadView(activity, null)).listener = this;
        }
        updateStockPad("");
        openPopoverWithViews(stockPadView, views.symbolEdit, 320, 300, Alignment.Up, true);
    }

    /**
     * Rebuilds the picker entries, with the default profile's key first. Under isVnMarket each id
     * in watchlistIds is added as the profileCache key whose code equals the id's code. Kind-1 ids
     * are skipped unless the market permissions allow delayed or realtime data. Ids with an empty
     * code or no cached match are left out.
     */
    public final void loadProfiles() {
        profiles.clear();
        Watchlist defaultList = this.watchlistManager.getDefaultProfile();
        profiles.add(defaultList.key);
        if (WorkspaceFragment.isVnMarket) {
            for (TypedCode profile : (ArrayList<TypedCode>) watchlistManager.watchlistIds) {
                if (profile.kind == 1) {
                    MarketPermissions permissions = appDelegate.marketPermissions;
                    if (!permissions.isDelayedEligible() && !permissions.isRealtimeEligible()) {
                        continue;
                    }
                }
                ProfileManager manager = this.watchlistManager;
                String name = profile.code;
                boolean emptyName = android.support.v4.media.SharedHelpers.isEmpty(name);
                TypedCode match = null;
                if (!emptyName) {
                    // Locks profileCache while scanning its keys and stops at the first key whose
                    // code matches.
                    synchronized (manager.profileCache) {
                        for (TypedCode key : (Set<TypedCode>) manager.profileCache.keySet()) {
                            if (name.equals(key.code)) {
                                match = key;
                                break;
                            }
                        }
                    }
                }
                if (match != null) {
                    profiles.add(match);
                }
            }
        }
    }

    /**
     * Switches between mode 1 and mode 2 and re-renders. It sets header sorting, shows the
     * matching header, rebuilds displayCodes from the list (editingSymbols in mode 2, symbols
     * otherwise), sorts them and pushes the rows to the adapter. The adapter's table model is
     * replaced only when the mode actually changed; refreshTable replaces it unconditionally.
     */
    public final void setMode(int newMode) {
        int oldMode = this.mode;
        boolean headerEnabled = true;
        boolean modeChanged = oldMode != newMode;
        this.mode = newMode;
        boolean editing;
        if (newMode == 2) {
            editing = true;
        } else {
            editing = false;
        }
        // On entering edit mode the selection count and check-all icon are refreshed here, before
        // displayCodes is rebuilt below.
        if (newMode == 2) {
            updateSelectionHeader();
        }
        TableBaseView table = tableView;
        if (table != null) {
            if (!editing) {
                AppSettings appSettings = this.appSettings;
                // Header sorting is off in edit mode. In normal mode it stays on only when
                // deviceType or screenClass is 3.
                if (appSettings.deviceType != 3 && appSettings.screenClass != 3) {
                    headerEnabled = false;
                }
            } else {
                headerEnabled = false;
            }
            table.setSortEnabled(headerEnabled);
        }
        AppUtils.runOnUiThread(() -> { if (views.normalHeader != null) views.normalHeader.setVisibility(editing ? View.GONE : View.VISIBLE); if (views.editHeader != null) views.editHeader.setVisibility(editing ? View.VISIBLE : View.GONE); }, activity);
        TableBaseView currentTable = tableView;
        AppDataKey sortField;
        // In edit mode the sort key and order become None, so rows keep the editing list's own
        // order and row moves show where they land.
        if (currentTable != null && !editing) {
            sortField = currentTable.sortKey;
        } else {
            sortField = AppDataKey.None;
        }
        SortOrder sortOrder;
        if (currentTable != null && !editing) {
            sortOrder = currentTable.sortOrder;
        } else {
            sortOrder = SortOrder.None;
        }
        // displayCodes is cleared and refilled under its lock so that readers holding the same
        // lock, such as sortCodes and toggleSelectAll, never see a half-built list.
        synchronized (displayCodes) {
        displayCodes.clear();
        Watchlist list = this.watchlist;
        if (list != null) {
            displayCodes.addAll(editing ? list.editingSymbols : list.symbols);
            sortCodes(sortField, sortOrder);
        }
        }
        BaseTableAdapter tableAdapter = adapter;
        if (tableAdapter != null) {
            if (modeChanged) {
                tableAdapter.setTableModel(getTableStyle());
            }
            adapter.setSelectedCodes(selectedCodes);
            // the rows' check cells show in the edit mode only
            adapter.checkable = editing;
            BaseTableAdapter currentAdapter = adapter;
            currentAdapter.sortOrder = sortOrder;
            currentAdapter.sortColumn = sortField;
            // The quotes are collected here, on the calling thread, so the UI-thread task only
            // copies a finished list into the adapter.
            ArrayList stocks = toStocks(displayCodes);
            AppUtils.runOnUiThread(() -> showStocks(stocks), currentAdapter.activity);
        }
        TableBaseView refreshedTable = tableView;
        if (refreshedTable != null) {
            refreshedTable.refreshList();
        }
        updateHeaderButtons();
    }

    /**
     * Writes the selection count and picks the check-all icon. The label is the count, a space and
     * the LBL_SELECTED string, so three checked rows give "3 " followed by that text. When every
     * shown row is checked, including 0 of 0, the check-none icon appears; otherwise the check-all
     * icon does.
     */
    public final void updateSelectionHeader() {
        boolean allSelected = selectedCodes.size() == displayCodes.size();
        String text = String.format(Locale.US, "%d %s", Integer.valueOf(selectedCodes.size()),
                AppUtils.getStringRes(StringResIds.LBL_SELECTED));
        int imageId;
        if (allSelected) {
            imageId = ResourceIds.DRAW_BTN_CHECKNONE_TITLE;
        } else {
            imageId = ResourceIds.DRAW_BTN_CHECKALL_TITLE;
        }
        setViewText(views.selectedCountLabel, text);
        ImageButton checkAllButton = views.checkAllButton;
        if (imageId != Integer.MIN_VALUE) {
            AppUtils.runOnUiThread(() -> setImageResourceId(checkAllButton, imageId), activity);
        }
    }

    /**
     * Shows the list's name in the current language, or nothing when no list is bound. The edit
     * button area is hidden for lists whose key kind is 5 or 6 or whose keyId is 3, so those lists
     * cannot enter edit mode from here.
     */
    public final void updateProfileHeader() {
        TextView profileLabel = views.profileLabel;
        Watchlist list = this.watchlist;
        setViewText(profileLabel, list == null ? "" : list.sorter.getString(appSettings.language));
        Watchlist current = this.watchlist;
        boolean isSystemList = current != null && current.keyId == 3;
        boolean isIndexProfile = current != null && current.key.kind == 5;
        boolean isFuturesProfile = current != null && current.key.kind == 6;
        AppUtils.runOnUiThread(() -> { if (views.editContainer != null) views.editContainer.setVisibility(isIndexProfile || isFuturesProfile || isSystemList ? View.GONE : View.VISIBLE); }, activity);
    }

    /**
     * Re-sorts and re-renders the current displayCodes without reloading them from the list, and
     * always resets the table model. fixedOrder is set only under isVnMarket for lists whose keyId
     * is 5 or 6.
     */
    public final void refreshTable() {
        TableBaseView table = tableView;
        AppDataKey sortField;
        if (table != null) {
            sortField = table.sortKey;
        } else {
            sortField = AppDataKey.None;
        }
        SortOrder sortOrder;
        if (table != null) {
            sortOrder = table.sortOrder;
        } else {
            sortOrder = SortOrder.None;
        }
        sortCodes(sortField, sortOrder);
        BaseTableAdapter tableAdapter = adapter;
        if (tableAdapter != null) {
            tableAdapter.setTableModel(getTableStyle());
            OrderListAdapter watchlistAdapter = adapter;
            watchlistAdapter.sortOrder = sortOrder;
            watchlistAdapter.sortColumn = sortField;
            watchlistAdapter.setSelectedCodes(selectedCodes);
            OrderListAdapter currentAdapter = adapter;
            boolean fixedOrder;
            if (WorkspaceFragment.isVnMarket) {
                Watchlist list = this.watchlist;
                if (list != null) {
                    int type = list.keyId;
                    if (type == 5 || type == 6) {
                        fixedOrder = true;
                    } else {
                        fixedOrder = false;
                    }
                } else {
                    fixedOrder = false;
                }
            } else {
                fixedOrder = false;
            }
            currentAdapter.fixedOrder = fixedOrder;
            ArrayList stocks = toStocks(displayCodes);
            AppUtils.runOnUiThread(() -> showStocks(stocks), currentAdapter.activity);
        }
    }

    /**
     * Refreshes the picker choices, scroll position, last-update time and footer height. It then
     * returns to mode 1 and rebinds the current profile, or the default one when none is bound.
     * Rebinding runs the list comparison with subscribeChanges true, so quotes for the codes that
     * count as new are requested again. It ends by redrawing the headers, re-rendering the table
     * and hiding the loading overlay.
     */
    @Override
    public void markPaused() {
        pausedFlag = true;
        loadProfiles();
        columnTypes.clear();
        columnTypes.add(ChartMode.Price);
        columnTypes.add(ChartMode.Analytic);
        TableBaseView table = tableView;
        if (table != null) {
            table.restoreScroll(true);
        }
        // The last-update date is only refreshed when one was set and some quotes are loaded.
        if (!android.support.v4.media.session.DateUtils.isUnset(lastUpdateDate) && stockMap.size() > 0) {
            setLastUpdateDate(lastUpdateDate);
        }
        int layoutFlags = AppUtils.getFooterHeight(displayMode);
        // The footer's height is set through AbsListView.LayoutParams, which it has because
        // onCreateView inflated it with the list view as parent.
        AppUtils.runOnUiThread(() -> { if (footerView != null) { android.widget.AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams) footerView.getLayoutParams(); params.height = isFooterVisible() ? layoutFlags : 0; footerView.setLayoutParams(params); } }, activity);
        setMode(1);
        ObserverRegistry list = this.watchlist;
        if (list != null) {
            list.removeKey(this);
        }
        // Outside platform mode the subscriptions and quotes are dropped here. The rebind below
        // then treats every list code as new and requests fresh quotes for all of them.
        if (!hasPlatform()) {
            clearSymbols();
            stockMap.clear();
        }
        // With no column type chosen, the first choice, Price, is used.
        if (columnType == null && columnTypes.size() > 0) {
            columnType = (ChartMode) columnTypes.get(0);
        }
        Watchlist current = this.watchlist;
        bindWatchlist(current != null ? current.key : null);
        updateProfileHeader();
        String columnTypeName = QuoteFormatter.columnTypeName(columnType);
        setViewText(views.columnTypeLabel, columnType == null ? "" : columnTypeName);
        refreshTable();
        updateLoading(false);
    }

    /**
     * Handles a tap on a cell, dispatching on the field's ordinal. In mode 1, one ordinal opens a
     * ticket popover for the row's code. In mode 2, three other ordinals toggle the row's check or
     * move the row to index row-1 or row+1 in the bound list. Any other combination is ignored.
     */
    @Override
    public void onItemAction(View view, int column, int row, AppDataKey field, int flags) {
        int ordinal = field.ordinal();
        StockQuote stock = null;
        String code = null;
        if (ordinal != 217) {
            Watchlist list;
            int targetRow;
            switch (ordinal) {
                case 563:
                    if (mode == 2) {
                        // Rows outside displayCodes leave the code null, so a stale index does
                        // nothing.
                        if (row > -1 && row < displayCodes.size()) {
                            code = (String) displayCodes.get(row);
                        }
                        if (!android.support.v4.media.SharedHelpers.isEmpty(code)) {
                            // Toggles the code's presence, then hands the selection to the adapter
                            // and redraws. Calling the same row twice restores the original state.
                            if (selectedCodes.contains(code)) {
                                selectedCodes.remove(code);
                            } else {
                                selectedCodes.add(code);
                            }
                            OrderListAdapter watchlistAdapter = adapter;
                            if (watchlistAdapter != null) {
                                watchlistAdapter.setSelectedCodes(selectedCodes);
                                adapter.notifyDataSetChanged();
                            }
                            updateSelectionHeader();
                            return;
                        }
                    }
                    return;
                case 564:
                    if (mode == 2) {
                        list = this.watchlist;
                        if (list != null) {
                            targetRow = row - 1;
                            break;
                        }
                    }
                    return;
                case 565:
                    if (mode == 2) {
                        list = this.watchlist;
                        if (list != null) {
                            targetRow = row + 1;
                            break;
                        }
                    }
                    return;
                default:
                    return;
            }
            // The move is applied to the list with its last argument true. The table itself is not
            // redrawn here.
            list.moveSymbol(row, targetRow, true);
        } else if (mode == 1) {
            String rowCode;
            if (row > -1 && row < displayCodes.size()) {
                rowCode = (String) displayCodes.get(row);
            } else {
                rowCode = null;
            }
            // The ticket opens only for codes AppUtils.isSearchable accepts. Its symbol is
            // formatted with format 2, and it is marked as coming from the watchlist.
            if (AppUtils.isSearchable(rowCode)) {
                TicketRequest request = new TicketRequest(tradeSettings.clientId);
                request.symbolCode = AppUtils.formatSymbol(rowCode, 2);
                request.market = AppUtils.getExchange(rowCode);
                request.fromWatchlist = true;
                if (!android.support.v4.media.SharedHelpers.isEmpty(rowCode)) {
                    synchronized (stockMap) {
                        // The lot size is copied from the loaded quote whose code matches the row.
                        // When no quote matches, the request keeps its own lot size.
                        for (StockQuote item : (Collection<StockQuote>) stockMap.values()) {
                            if (AppUtils.isSameStock(rowCode, item.code)) {
                                stock = item;
                                break;
                            }
                        }
                    }
                }
                if (stock != null) {
                    request.lotSize = stock.lotSize;
                }
                showActionPopover(view, ScreenType.Ticket, OrderKind.None, rowCode, tradeSettings.clientId, request);
            }
        }
    }

    /**
     * Losing focus hides the keyboard. It clears the symbol field's text only when that field is
     * the one losing focus.
     */
    @Override
    public void onEditTextBlurred(CustEditText text) {
        handleKeyboardDismiss(text, false);
        CustEditText symbolEdit = views.symbolEdit;
        if (text == symbolEdit && symbolEdit != null) {
            symbolEdit.setText("");
        }
        text.releaseFocus();
    }

    /**
     * Replies to symbol and quote requests. Which case runs is chosen by the ordinal that IntEnums
     * gives for the event type. Cases that end with break fall through to updateLoading(false) at
     * the bottom; early returns skip it.
     */
    @Override
    public void onOrderResponse(OrderEvent2 event, StockQuote stock) {
        if (event != null) {
            switch (androidx.fragment.app.IntEnums.ordinal(event.type)) {
                case 1:
                    // Replies for a code other than pendingCode are ignored, so a late reply to an
                    // earlier request does nothing.
                    if (!AppUtils.isSameStock(pendingCode, event.symbol)) {
                        return;
                    }
                    if (event.success) {
                        // Only a successful reply carrying a valid quote adds the symbol and sends
                        // the updated list. A successful reply without one requests the quote with
                        // 2 and shows the invalid-symbol message.
                        if (isValidStock(stock)) {
                            this.watchlist.addSymbol(event.symbol, false, false);
                            requestStockList(this.watchlist, false);
                        } else {
                            requestQuote(event.symbol, 2);
                            DialogHelper.showInvalidSymbol(event.symbol);
                        }
                    } else {
                        DialogHelper.showInvalidSymbol(event.symbol);
                    }
                    updateStockFields();
                    pendingCode = null;
                    break;
                case 2: {
                    if (!AppUtils.isSameStock(pendingCode, event.symbol)) {
                        return;
                    }
                    // The previously observed quote stops being watched before the returned one is
                    // registered, so at most one quote feeds the entry fields.
                    ObserverRegistry previous = this.editingStock;
                    if (previous != null) {
                        previous.unregisterAll(this, STOCK_FIELDS);
                        this.editingStock = null;
                    }
                    if (stock != null) {
                        this.editingStock = stock;
                        stock.registerAll(this, STOCK_FIELDS);
                    }
                    updateStockFields();
                    StockQuote current = this.editingStock;
                    String code;
                    if (current != null) {
                        code = current.code;
                    } else {
                        code = null;
                    }
                    currentCode = code;
                    if (current != null) {
                        // With the stock pad, the quote is only shown in Add mode and the user
                        // confirms on the pad through onOrderRequested. Without the pad, the
                        // symbol is added to the list right away.
                        if (appSettings.useStockPad) {
                            addMode = true;
                            updateStockPad(null);
                        } else {
                            this.watchlist.addSymbol(code, false, false);
                            requestStockList(this.watchlist, false);
                            if (hasPlatform()) {
                                requestSymbol(currentCode, 5);
                            }
                            DialogHelper.showQuoteSaved(currentCode);
                            resetAddMode();
                        }
                    } else {
                        DialogHelper.showInvalidSymbol(pendingCode);
                    }
                    pendingCode = null;
                    break;
                }
                case 4: {
                    String code;
                    // A quote came back under a code for a stock already in stockMap. The matching
                    // key is swapped for the new code. In platform mode the key is replaced even
                    // when the string is unchanged; otherwise only when it differs.
                    if (event.success && stock != null) {
                        code = stock.code;
                    } else {
                        code = null;
                    }
                    boolean delayed = hasPlatform();
                    String oldCode = null;
                    if (!android.support.v4.media.SharedHelpers.isEmpty(code)) {
                        synchronized (stockMap) {
                            for (String key : (Set<String>) stockMap.keySet()) {
                                if (AppUtils.isSameStock(key, code)) {
                                    if (delayed || !key.equals(code)) {
                                        oldCode = key;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if (!android.support.v4.media.SharedHelpers.isEmpty(oldCode)) {
                        synchronized (stockMap) {
                            stockMap.remove(oldCode);
                            // In platform mode a clone of the quote is stored, so the map holds
                            // its own object; otherwise the quote itself is stored.
                            stockMap.put(code, hasPlatform() ? (StockQuote) stock.clone() : stock);
                        }
                        // The subscribed code list is updated in place at the first entry for the
                        // same stock, keeping the subscription in step with the new map key.
                        ArrayList subscribedList = symbolList;
                        synchronized (subscribedList) {
                            for (int i = 0; i < subscribedList.size(); i++) {
                                if (AppUtils.isSameStock((String) subscribedList.get(i), code)) {
                                    subscribedList.set(i, code);
                                    break;
                                }
                            }
                        }
                    }
                    // Only a refreshed reply goes on. In platform mode it re-renders the rows and
                    // stamps the update time.
                    if (!event.refreshed) {
                        return;
                    }
                    if (hasPlatform()) {
                        setMode(mode);
                        setLastUpdateDate(null);
                    }
                    break;
                }
                case 10:
                    // This case returns without hiding the loading overlay.
                    searchFragment.rebuildVisibleItems();
                    return;
                default:
                    return;
            }
            updateLoading(false);
        }
    }

    /**
     * Runs when the screen is left. Outside platform mode, or when destroy is true, the subscribed
     * codes go to requestQuotes with 5, the call updateWatchlistField makes for dropped codes.
     * Those codes and the quote map are then cleared. Destroy also resets the last-update date and
     * unbinds the list, so the next markPaused binds the default profile. Last, it returns to mode
     * 1 and releases the table's adapter.
     */
    @Override
    public void onLeaveHandled(boolean destroy) {
        if (!isStarted) {
            postRefresh();
        }
        pausedFlag = false;
        ObserverRegistry list = this.watchlist;
        if (list != null) {
            list.removeKey(this);
        }
        if (!hasPlatform() || destroy) {
            requestQuotes(getSymbols(), 5);
            clearSymbols();
            stockMap.clear();
            if (destroy) {
                android.support.v4.media.session.DateUtils.resetDate(lastUpdateDate);
                this.watchlist = null;
            }
        }
        setMode(1);
        TableBaseView table = tableView;
        if (table != null) {
            table.releaseAdapter();
        }
    }

    public void onChainPicked(StockSearchFragment fragment, String code, int count) {
        // Needs a non-empty code and a count of at least 1. The lookup address comes from
        // serverUrls, and nothing is sent when that address is empty.
        if (!android.support.v4.media.SharedHelpers.isEmpty(code) && count != Integer.MIN_VALUE && count >= 1) {
            String chainCode = serverUrls.getStockLookupUrl(code, count);
            if (!android.support.v4.media.SharedHelpers.isEmpty(chainCode)) {
                AlertRequest request = new AlertRequest();
                request.requestType = 11;
                request.keyword = code;
                request.page = count;
                Language language = appSettings.language;
                requestSymbolInfo(chainCode, request);
            }
        }
    }

    /**
     * The profile and column-type pickers and their popups are built only under isVnMarket and
     * once an activity exists. Both column-type parts are sized 280 by 95.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (WorkspaceFragment.isVnMarket) {
            if (activity != null) {
                if (profileView == null) {
                    (profileView = new ProductSelectorAdapter(activity)).listener = this;
                }
                if (profilePopup == null) {
                    (profilePopup = new DropDownDialog(activity)).setContentView(profileView);
                }
            }
            if (activity != null) {
                if (columnTypeView == null) {
                    (columnTypeView = new SelectorAdapter(activity)).setPanelSize(280, 95);
                    columnTypeView.listener = this;
                }
                if (columnTypePopup == null) {
                    (columnTypePopup = new DropDownDialog(activity)).setSize(280, 95);
                    columnTypePopup.setContentView(columnTypeView);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Picks the compact layout when deviceType is 3. Any id the layout lacks leaves its views
        // field null.
        View view = inflater.inflate(appSettings.deviceType == 3 ? LayoutRes.watchlist_compact_view_ctrl
                : LayoutRes.watchlist_view_ctrl, group, false);
        views.normalHeader = view.findViewById(ViewIds.view_NormalStockHeader);
        views.searchButton = (ImageButton) view.findViewById(ViewIds.btn_StockSearch);
        views.marketLabel = (TextView) view.findViewById(ViewIds.lblVal_Market);
        views.symbolNameLabel = (TextView) view.findViewById(ViewIds.lblVal_SymbolName);
        views.editContainer = (RelativeLayout) view.findViewById(ViewIds.view_EditContainer);
        views.editButton = (ImageButton) view.findViewById(ViewIds.btn_Edit);
        views.editHeader = view.findViewById(ViewIds.view_EditStockHeader);
        views.symbolEdit = (CustEditText) view.findViewById(ViewIds.txt_Symbol);
        views.selectedCountLabel = (TextView) view.findViewById(ViewIds.lblVal_NumOfSelected);
        views.checkAllButton = (ImageButton) view.findViewById(ViewIds.btn_CheckAll);
        views.deleteButton = (ImageButton) view.findViewById(ViewIds.btn_Delete);
        views.confirmButton = (ImageButton) view.findViewById(ViewIds.btn_Confirm);
        views.cancelButton = (ImageButton) view.findViewById(ViewIds.btn_Cancel);
        views.normalHeaderSep = view.findViewById(ViewIds.view_NormalStockHeader_sep);
        views.editHeaderSep = view.findViewById(ViewIds.view_EditStockHeader_sep);
        views.profileSep = view.findViewById(ViewIds.view_selectProfile_sep);
        views.columnTypeSep = view.findViewById(ViewIds.view_SelectColType_sep);
        TableBaseView table = (TableBaseView) view.findViewById(ViewIds.view_TableContent);
        tableView = table;
        if (table != null) {
            table.callback = this;
            // The footer is inflated with the list view as parent but not attached, so it gets
            // list layout parameters that markPaused can cast to AbsListView.LayoutParams.
            footerView = inflater.inflate(LayoutRes.ws_snap_footer, (CustListView) table.views.listView, false);
        }
        views.symbolNameContainer = (RelativeLayout) view.findViewById(ViewIds.view_symbolNameContainer);
        views.profileContainer = (RelativeLayout) view.findViewById(ViewIds.view_selectProfileContainer);
        views.profileLabel = (TextView) view.findViewById(ViewIds.lbl_selectProfile);
        views.columnTypeContainer = (RelativeLayout) view.findViewById(ViewIds.view_selectColTypeContainer);
        views.columnTypeLabel = (TextView) view.findViewById(ViewIds.lbl_selectColType);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Redraws the name field in the new language, from a blank quote when nothing is being added,
     * and refreshes the pad and the table's text.
     */
    @Override
    public void onLanguageChanged(Language language) {
        updateTitleWidth();
        StockQuote current = this.editingStock;
        StockQuote stock = current == null ? new StockQuote("") : current;
        updateStockField(AppDataKey.LongName, stock);
        StockPadView pad = this.stockPadView;
        if (pad != null) {
            pad.refresh();
        }
        TableBaseView table = tableView;
        if (table != null) {
            table.applyLanguage(language);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reapplies themed icons, text and separator colours, button backgrounds and the pickers' and
     * table's themes. The check-all icon is set through updateSelectionHeader, since it depends on
     * the current selection.
     */
    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);
        setImageResourceId(views.editButton, ResourceIds.DRAW_BTN_EDIT_TITLE);
        setImageResourceId(views.deleteButton, ResourceIds.DRAW_BTN_RUBBISHBIN_TITLE);
        setImageResourceId(views.confirmButton, ResourceIds.DRAW_BTN_CONFIRM_TITLE);
        setImageResourceId(views.cancelButton, ResourceIds.DRAW_BTN_CANCEL_TITLE);
        setImageResourceId(views.searchButton, ResourceIds.DRAW_BTN_SEARCH_TITLE);
        int textColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
        views.symbolEdit.setTextColor(textColor);
        setViewTextColor(views.symbolNameLabel, textColor);
        setViewTextColor(views.selectedCountLabel, textColor);
        setViewTextColor(views.marketLabel, textColor);
        TextView marketLabel = views.marketLabel;
        if (marketLabel != null) {
            marketLabel.setBackgroundResource(DrawableIds.border_val_b);
        }
        int separatorColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        View normalHeaderSep = views.normalHeaderSep;
        if (normalHeaderSep != null) {
            normalHeaderSep.setBackgroundColor(separatorColor);
        }
        View editHeaderSep = views.editHeaderSep;
        if (editHeaderSep != null) {
            editHeaderSep.setBackgroundColor(separatorColor);
        }
        View profileSep = views.profileSep;
        if (profileSep != null) {
            profileSep.setBackgroundColor(separatorColor);
        }
        View columnTypeSep = views.columnTypeSep;
        if (columnTypeSep != null) {
            columnTypeSep.setBackgroundColor(separatorColor);
        }
        RelativeLayout profileContainer = views.profileContainer;
        int backgroundId = ResourceIds.DRAW_BTN_DEFAULT_BG;
        setBackgroundResource(profileContainer, backgroundId);
        setBackgroundResource(views.columnTypeContainer, backgroundId);
        SelectView profileDropDown = profileView;
        if (profileDropDown != null) {
            profileDropDown.applyTheme(theme);
        }
        SelectView columnTypeDropDown = this.columnTypeView;
        if (columnTypeDropDown != null) {
            columnTypeDropDown.applyTheme(theme);
        }
        TableBaseView table = tableView;
        if (table != null) {
            table.applyTheme(theme);
        }
        updateSelectionHeader();
    }

    @Override
    public void onReloadRequested() {
        notifyConnected(true);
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
     * After the superclass handles the change, only updates from the quote being added and from
     * the bound list are acted on. A list change requests quotes only outside platform mode.
     */
    @Override
    public void onDataChanged(ObserverRegistry data, AppDataKey field) {
        super.onDataChanged(data, field);
        if (data instanceof StockQuote) {
            StockQuote stock = (StockQuote) data;
            if (stock.equals(editingStock)) {
                updateStockField(field, stock);
            }
        } else if (data instanceof Watchlist) {
            Watchlist list = (Watchlist) data;
            if (list.equals(watchlist)) {
                updateWatchlistField(field, list, !hasPlatform());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Moves the observation from the current list to the one for the given profile, or to the
     * default profile when profile is null. The new list is then compared with the subscribed
     * codes, with quote requests on. When getProfile returns null, watchlist becomes null and the
     * comparison returns at once.
     */
    public final void bindWatchlist(TypedCode profile) {
        AppDataKey editingField = AppDataKey.EditingList;
        AppDataKey codesField = AppDataKey.SymbolList;
        ObserverRegistry current = this.watchlist;
        if (current != null) {
            current.unregister(this, codesField);
            this.watchlist.unregister(this, editingField);
        }
        Watchlist list;
        if (profile != null) {
            list = watchlistManager.getProfile(profile.code, profile.kind, false);
        } else {
            list = watchlistManager.getDefaultProfile();
        }
        this.watchlist = list;
        if (list != null) {
            list.register(this, codesField);
            this.watchlist.register(this, editingField);
        }
        updateWatchlistField(codesField, this.watchlist, true);
    }

    @Override
    public void onSymbolChanged(String code) {
        resetAddMode();
    }

    /**
     * Removes each checked code from the list, normalized with format 4 in platform mode or 2
     * otherwise. It then calls syncLists(false), sends the list and returns to mode 1. An empty
     * selection still syncs, sends and leaves edit mode.
     */
    public final void deleteSelected() {
        if (watchlist == null) {
            return;
        }
        if (selectedCodes.size() > 0) {
            for (String code : (ArrayList<String>) selectedCodes) {
                String formattedCode = AppUtils.normalizeSymbol(code, Exchange2.None, hasPlatform() ? 4 : 2);
                watchlist.removeSymbol(formattedCode, true);
            }
        }
        watchlist.syncLists(false);
        requestStockList(watchlist, false);
        setMode(1);
        if (WorkspaceFragment.isHkMarket) {
            DialogHelper.showQuoteSaved("");
        }
    }

    /**
     * The overlay is shown only in platform mode and when loading is true. The table is refreshed
     * in the same UI-thread task either way.
     */
    public final void updateLoading(boolean loading) {
        boolean showLoading = hasPlatform() && loading;
        AppUtils.runOnUiThread(() -> { if (tableView != null) tableView.refreshList(); setOverlayState(showLoading); }, activity);
    }

    /**
     * Maps each code to a quote by scanning stockMap with isSameStock, so n codes against m quotes
     * cost n times m checks. A code with no loaded quote gets a new empty quote in platform mode,
     * or tradeSettings' quote otherwise. A null list gives an empty list. The caller's list is
     * locked first and stockMap inside it, the same order sortCodes and setMode use.
     */
    public final ArrayList toStocks(ArrayList codes) {
        ArrayList stocks = new ArrayList<>();
        if (codes == null) {
            return stocks;
        }
        synchronized (codes) {
            if (codes.size() > 0) {
                for (String code : (ArrayList<String>) codes) {
                    StockQuote stock = null;
                    synchronized (stockMap) {
                        for (StockQuote item : (Collection<StockQuote>) stockMap.values()) {
                            if (AppUtils.isSameStock(item.code, code)) {
                                stock = item;
                                break;
                            }
                        }
                    }
                    if (stock == null) {
                        if (hasPlatform()) {
                            stock = new StockQuote(code);
                        } else {
                            stock = tradeSettings.getQuote(code, true);
                        }
                    }
                    stocks.add(stock);
                }
            }
            return stocks;
        }
    }

    @Override
    public void onTextEntered(CustEditText text, String value) {}

    /**
     * Chooses the layout. A displayMode ordinal of 5 or 6 uses SPLIT_ styles, 8 uses NARROW_
     * styles, and any other the plain ones. Under isVnMarket, a list of kind 5 gets INDEX and kind
     * 6 gets FUTURES. Other kinds get ANALYTIC when columnType is Analytic, else PROFILE in mode 1
     * or PROFILE_EDIT otherwise. Without isVnMarket, BASIC or BASIC_EDIT is picked by mode. For
     * example, ordinal 8, isVnMarket and kind 6 give NARROW_FUTURES_STYLE. With no bound list the
     * kind counts as 1.
     */
    public final CellStyleList getTableStyle() {
        ChartMode analytic = ChartMode.Analytic;
        Watchlist list = this.watchlist;
        int profileType;
        if (list != null) {
            profileType = list.key.kind;
        } else {
            profileType = 1;
        }
        int ordinal = displayMode.ordinal();
        return ordinal != 5 && ordinal != 6
                ? ordinal != 8
                ? WorkspaceFragment.isVnMarket ? profileType != 5 && profileType != 6 && columnType == analytic ? ANALYTIC_STYLE : profileType == 5 ? INDEX_STYLE : profileType == 6 ? FUTURES_STYLE : mode == 1 ? PROFILE_STYLE : PROFILE_EDIT_STYLE
                : mode == 1 ? BASIC_STYLE : BASIC_EDIT_STYLE
                : WorkspaceFragment.isVnMarket ? profileType != 5 && profileType != 6 && columnType == analytic ? NARROW_ANALYTIC_STYLE : profileType == 5 ? NARROW_INDEX_STYLE : profileType == 6 ? NARROW_FUTURES_STYLE : mode == 1 ? NARROW_PROFILE_STYLE : NARROW_PROFILE_EDIT_STYLE
                : mode == 1 ? NARROW_BASIC_STYLE : NARROW_BASIC_EDIT_STYLE
                : WorkspaceFragment.isVnMarket ? profileType != 5 && profileType != 6 && columnType == analytic ? SPLIT_ANALYTIC_STYLE : profileType == 5 ? SPLIT_INDEX_STYLE : profileType == 6 ? SPLIT_FUTURES_STYLE : mode == 1 ? SPLIT_PROFILE_STYLE : SPLIT_PROFILE_EDIT_STYLE
                : mode == 1 ? SPLIT_BASIC_STYLE : SPLIT_BASIC_EDIT_STYLE;
    }

    /**
     * Fills every static layout. Each one is reset to its column count, then given widths,
     * expandable flags, data keys, cell types, header titles and alignments in that column order.
     * The arrays must line up index by index, or a header would sit over another column's data.
     * Titles are either "" or string resource ids.
     */
    public final void initTableStyles() {
        CellStyleList basicEdit = BASIC_EDIT_STYLE;
        chart.TextHelper.resetCellStyles(basicEdit, 8, 4, 8);
        basicEdit.setWidths(50, 60, 150, 30, 370, 50, 50, 50);
        basicEdit.setExpandable(false, false, false, false, false, false, false, false);
        AppDataKey[] basicEditFields = new AppDataKey[8];
        AppDataKey btnCheck = AppDataKey.BtnCheck;
        basicEditFields[0] = btnCheck;
        AppDataKey symbol = AppDataKey.Symbol;
        basicEditFields[1] = symbol;
        AppDataKey longName = AppDataKey.LongName;
        basicEditFields[2] = longName;
        AppDataKey market = AppDataKey.Market;
        basicEditFields[3] = market;
        AppDataKey none = AppDataKey.None;
        // AppDataKey.None columns carry no data and serve as blank filler.
        basicEditFields[4] = none;
        AppDataKey btnUp = AppDataKey.BtnUp;
        basicEditFields[5] = btnUp;
        AppDataKey btnDown = AppDataKey.BtnDown;
        basicEditFields[6] = btnDown;
        basicEditFields[7] = none;
        basicEdit.setKeys(basicEditFields);
        basicEdit.setCellTypes(12, 2, 3, 3, 3, 12, 12, 3);
        Object[] basicEditTitles = new Object[8];
        basicEditTitles[0] = "";
        basicEditTitles[1] = "";
        int lblName = StringResIds.LBL_NAME;
        basicEditTitles[2] = lblName;
        int lblMarket = StringResIds.LBL_MARKET;
        basicEditTitles[3] = lblMarket;
        basicEditTitles[4] = "";
        basicEditTitles[5] = "";
        basicEditTitles[6] = "";
        basicEditTitles[7] = "";
        basicEdit.setHeaders(basicEditTitles);
        basicEdit.setAlignments(1, 3, 3, 1, 1, 1, 1, 1);
        // Normal-mode columns of the BASIC layout. Only the name column stretches.
        CellStyleList basic = BASIC_STYLE;
        chart.TextHelper.resetCellStyles(basic, 9, 3, 9);
        basic.setWidths(60, 150, 30, 95, 95, 95, 95, 95, 95);
        basic.setExpandable(false, true, false, false, false, false, false, false, false);
        AppDataKey[] basicFields = new AppDataKey[9];
        basicFields[0] = symbol;
        basicFields[1] = longName;
        basicFields[2] = market;
        AppDataKey fundFlow = AppDataKey.AFEFundFlow;
        basicFields[3] = fundFlow;
        AppDataKey nominal = AppDataKey.Nominal;
        basicFields[4] = nominal;
        AppDataKey netChg = AppDataKey.NetChg;
        basicFields[5] = netChg;
        AppDataKey pctChg = AppDataKey.PctChg;
        basicFields[6] = pctChg;
        AppDataKey volume = AppDataKey.Volume;
        basicFields[7] = volume;
        AppDataKey value = AppDataKey.Value;
        basicFields[8] = value;
        basic.setKeys(basicFields);
        // The last-price column's cell type is 7 when screenClass is 3 and 4 otherwise. Every
        // layout with that column repeats this choice.
        basic.setCellTypes(2, 3, 3, 4, appSettings.screenClass == 3 ? 7 : 4, 4, 4, 4, 4);
        Object[] basicTitles = new Object[9];
        basicTitles[0] = "";
        basicTitles[1] = lblName;
        basicTitles[2] = lblMarket;
        basicTitles[3] = StringResIds.LBL_AFE_FF;
        int lblLast = StringResIds.LBL_LAST;
        basicTitles[4] = lblLast;
        int lblNetChg = StringResIds.LBL_NETCHG;
        basicTitles[5] = lblNetChg;
        int lblPctChg = StringResIds.LBL_PCTCHG;
        basicTitles[6] = lblPctChg;
        int lblVolume = StringResIds.LBL_VOLUME;
        basicTitles[7] = lblVolume;
        int lblTurnover = StringResIds.LBL_TOVER;
        basicTitles[8] = lblTurnover;
        basic.setHeaders(basicTitles);
        basic.setAlignments(3, 3, 1, 5, 5, 5, 5, 5, 5);
        // Split edit layout: check box, symbol, name and market, then move up and move down, with
        // a blank trailing column.
        CellStyleList splitBasicEdit = WatchlistFragment.SPLIT_BASIC_EDIT_STYLE;
        chart.TextHelper.resetCellStyles(splitBasicEdit, 7, 4, 7);
        splitBasicEdit.setWidths(40, 60, 165, 45, 80, 80, 35);
        splitBasicEdit.setExpandable(false, false, false, false, false, false, false);
        splitBasicEdit.setKeys(btnCheck, symbol, longName, market, btnUp, btnDown, none);
        splitBasicEdit.setCellTypes(12, 2, 3, 3, 12, 12, 4);
        splitBasicEdit.setHeaders("", "", lblName, lblMarket, "", "", "");
        splitBasicEdit.setAlignments(1, 3, 3, 1, 1, 1, 1);
        // Split normal layout. It has one more column than BASIC, a blank one at the end, and uses
        // the LBL_FF title for fund flow instead of LBL_AFE_FF.
        CellStyleList splitBasic = WatchlistFragment.SPLIT_BASIC_STYLE;
        chart.TextHelper.resetCellStyles(splitBasic, 10, 3, 6);
        splitBasic.setWidths(60, 165, 45, 80, 80, 75, 80, 90, 85, 10);
        splitBasic.setExpandable(false, true, false, false, false, false, false, false, false, false);
        splitBasic.setKeys(symbol, longName, market, fundFlow, nominal, netChg, pctChg, volume, value, none);
        splitBasic.setCellTypes(2, 3, 3, 4, appSettings.screenClass == 3 ? 7 : 4, 4, 4, 4, 4, 4);
        Object[] splitBasicTitles = new Object[10];
        splitBasicTitles[0] = "";
        splitBasicTitles[1] = lblName;
        splitBasicTitles[2] = lblMarket;
        int lblFf = StringResIds.LBL_FF;
        splitBasicTitles[3] = lblFf;
        splitBasicTitles[4] = lblLast;
        splitBasicTitles[5] = lblNetChg;
        splitBasicTitles[6] = lblPctChg;
        splitBasicTitles[7] = lblVolume;
        splitBasicTitles[8] = lblTurnover;
        splitBasicTitles[9] = "";
        splitBasic.setHeaders(splitBasicTitles);
        splitBasic.setAlignments(3, 3, 1, 5, 5, 5, 5, 5, 5, 5);
        // Narrow edit layout: check box, symbol, the two move buttons and a one-wide blank column.
        CellStyleList narrowBasicEdit = WatchlistFragment.NARROW_BASIC_EDIT_STYLE;
        chart.TextHelper.resetCellStyles(narrowBasicEdit, 5, 2, 5);
        narrowBasicEdit.setWidths(15, 70, 10, 10, 1);
        narrowBasicEdit.setExpandable(false, false, false, false, false, false);
        narrowBasicEdit.setKeys(btnCheck, symbol, btnUp, btnDown, none);
        narrowBasicEdit.setCellTypes(12, 8, 12, 12, 4);
        narrowBasicEdit.setHeaders("", lblName, "", "", "");
        narrowBasicEdit.setAlignments(1, 3, 1, 1, 1);
        // Narrow normal layout. The symbol column comes first and is the one that stretches.
        CellStyleList narrowBasic = WatchlistFragment.NARROW_BASIC_STYLE;
        chart.TextHelper.resetCellStyles(narrowBasic, 7, 2, 4);
        narrowBasic.setWidths(145, 80, 80, 80, 85, 80, 80);
        narrowBasic.setExpandable(true, false, false, false, false, false, false);
        narrowBasic.setKeys(symbol, fundFlow, nominal, netChg, pctChg, volume, value);
        narrowBasic.setCellTypes(8, 4, appSettings.screenClass == 3 ? 7 : 4, 4, 4, 4, 4);
        narrowBasic.setHeaders(lblName, lblFf, lblLast, lblNetChg, lblPctChg, lblVolume, lblTurnover);
        narrowBasic.setAlignments(3, 5, 5, 5, 5, 5, 5);
        // Full profile layout with fifteen columns, from the index-type marker through bid, ask,
        // high, low, foreign buy and sell volumes, volume and turnover.
        CellStyleList profile = WatchlistFragment.PROFILE_STYLE;
        chart.TextHelper.resetCellStyles(profile, 15, 2, 15);
        profile.setWidths(15, 85, 65, 65, 76, 70, 65, 65, 70, 65, 65, 65, 65, 80, 80);
        profile.setExpandable(false, true, false, false, false, false, false, false, false, false, false, false, false,
                false, false);
        AppDataKey[] profileFields = new AppDataKey[15];
        AppDataKey indexType = AppDataKey.IndexType;
        profileFields[0] = indexType;
        profileFields[1] = symbol;
        profileFields[2] = nominal;
        profileFields[3] = netChg;
        profileFields[4] = pctChg;
        // Chained assignments keep the bid and ask quantity keys in locals, so the futures layout
        // can reuse them.
        AppDataKey bidQty = profileFields[5] = AppDataKey.BidQty;
        AppDataKey bidPrice = AppDataKey.BidPrice;
        profileFields[6] = bidPrice;
        AppDataKey askPrice = AppDataKey.AskPrice;
        profileFields[7] = askPrice;
        AppDataKey askQty = profileFields[8] = AppDataKey.AskQty;
        AppDataKey high = AppDataKey.High;
        profileFields[9] = high;
        AppDataKey low = AppDataKey.Low;
        profileFields[10] = low;
        AppDataKey foreignBuyVolume = AppDataKey.FBuyVol;
        profileFields[11] = foreignBuyVolume;
        AppDataKey foreignSellVolume = AppDataKey.FSellVol;
        profileFields[12] = foreignSellVolume;
        profileFields[13] = volume;
        profileFields[14] = value;
        profile.setKeys(profileFields);
        profile.setCellTypes(10, 3, appSettings.screenClass == 3 ? 7 : 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 4, 4);
        Object[] profileTitles = new Object[15];
        profileTitles[0] = "";
        int lblSymbol = StringResIds.LBL_SYMBOL;
        profileTitles[1] = lblSymbol;
        profileTitles[2] = lblLast;
        profileTitles[3] = lblNetChg;
        profileTitles[4] = lblPctChg;
        int lblBidQty = StringResIds.LBL_BID_QTY;
        profileTitles[5] = lblBidQty;
        int lblBid = StringResIds.LBL_BID;
        profileTitles[6] = lblBid;
        int lblAsk = StringResIds.LBL_ASK;
        profileTitles[7] = lblAsk;
        int lblAskQty = StringResIds.LBL_ASK_QTY;
        profileTitles[8] = lblAskQty;
        int lblHigh = StringResIds.LBL_HIGH;
        profileTitles[9] = lblHigh;
        int lblLow = StringResIds.LBL_LOW;
        profileTitles[10] = lblLow;
        int lblForeignBuy = StringResIds.LBL_FBUY;
        profileTitles[11] = lblForeignBuy;
        int lblForeignSell = StringResIds.LBL_FSELL;
        profileTitles[12] = lblForeignSell;
        profileTitles[13] = lblVolume;
        profileTitles[14] = lblTurnover;
        profile.setHeaders(profileTitles);
        profile.setAlignments(1, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
        // Profile edit layout. A wide blank column pushes the move buttons to the right.
        CellStyleList profileEdit = WatchlistFragment.PROFILE_EDIT_STYLE;
        chart.TextHelper.resetCellStyles(profileEdit, 7, 3, 7);
        profileEdit.setWidths(30, 15, 85, 606, 80, 80, 100);
        profileEdit.setExpandable(false, false, false, false, false, false, false);
        profileEdit.setKeys(btnCheck, indexType, symbol, none, btnUp, btnDown, none);
        profileEdit.setCellTypes(12, 10, 3, 4, 12, 12, 4);
        profileEdit.setHeaders("", "", lblSymbol, "", "", "", "");
        profileEdit.setAlignments(1, 3, 3, 3, 1, 1, 3);
        // Same widths and layout as PROFILE_STYLE, but with P/E and EPS in place of the bid and
        // ask quantities.
        CellStyleList analytic = WatchlistFragment.ANALYTIC_STYLE;
        chart.TextHelper.resetCellStyles(analytic, 15, 2, 15);
        analytic.setWidths(15, 85, 65, 65, 76, 70, 65, 65, 70, 65, 65, 65, 65, 80, 80);
        analytic.setExpandable(false, true, false, false, false, false, false, false, false, false, false, false, false,
                false, false);
        AppDataKey[] analyticFields = new AppDataKey[15];
        analyticFields[0] = indexType;
        analyticFields[1] = symbol;
        analyticFields[2] = nominal;
        analyticFields[3] = netChg;
        analyticFields[4] = pctChg;
        AppDataKey pe = AppDataKey.PE;
        analyticFields[5] = pe;
        AppDataKey eps = analyticFields[6] = AppDataKey.EPS;
        analyticFields[7] = bidPrice;
        analyticFields[8] = askPrice;
        analyticFields[9] = high;
        analyticFields[10] = low;
        analyticFields[11] = foreignBuyVolume;
        analyticFields[12] = foreignSellVolume;
        analyticFields[13] = volume;
        analyticFields[14] = value;
        analytic.setKeys(analyticFields);
        analytic.setCellTypes(10, 3, appSettings.screenClass == 3 ? 7 : 4, 4, 4, 3, 3, 4, 4, 4, 4, 3, 3, 4, 4);
        Object[] analyticTitles = new Object[15];
        analyticTitles[0] = "";
        analyticTitles[1] = lblSymbol;
        analyticTitles[2] = lblLast;
        analyticTitles[3] = lblNetChg;
        analyticTitles[4] = lblPctChg;
        int lblPe = StringResIds.LBL_PE;
        analyticTitles[5] = lblPe;
        int lblEps = StringResIds.LBL_EPS;
        analyticTitles[6] = lblEps;
        analyticTitles[7] = lblBid;
        analyticTitles[8] = lblAsk;
        analyticTitles[9] = lblHigh;
        analyticTitles[10] = lblLow;
        analyticTitles[11] = lblForeignBuy;
        analyticTitles[12] = lblForeignSell;
        analyticTitles[13] = lblVolume;
        analyticTitles[14] = lblTurnover;
        analytic.setHeaders(analyticTitles);
        analytic.setAlignments(1, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
        // Index layout, whose first column is headed LBL_INDEX and stretches, with open and
        // previous close added.
        CellStyleList index = WatchlistFragment.INDEX_STYLE;
        chart.TextHelper.resetCellStyles(index, 12, 1, 12);
        index.setWidths(110, 85, 80, 80, 80, 80, 80, 80, 90, 90, 90, 90);
        index.setExpandable(true, false, false, false, false, false, false, false, false, false, false, false);
        index.setKeys(symbol, nominal, netChg, pctChg, AppDataKey.Open, high, low, AppDataKey.PrevClose,
                foreignBuyVolume, foreignSellVolume, volume, value);
        index.setCellTypes(3, 4, 4, 4, 4, 4, 4, 3, 3, 3, 4, 4);
        Object[] indexTitles = new Object[12];
        int lblIndex = StringResIds.LBL_INDEX;
        indexTitles[0] = lblIndex;
        indexTitles[1] = lblLast;
        indexTitles[2] = lblNetChg;
        indexTitles[3] = lblPctChg;
        indexTitles[4] = StringResIds.LBL_OPEN;
        indexTitles[5] = lblHigh;
        indexTitles[6] = lblLow;
        indexTitles[7] = StringResIds.LBL_PREV_CLOSE;
        indexTitles[8] = lblForeignBuy;
        indexTitles[9] = lblForeignSell;
        indexTitles[10] = lblVolume;
        indexTitles[11] = lblTurnover;
        index.setHeaders(indexTitles);
        index.setAlignments(3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
        // Futures layout, adding the deviation, open interest, its percentage change and the
        // expiry date.
        CellStyleList futures = FUTURES_STYLE;
        chart.TextHelper.resetCellStyles(futures, 15, 1, 15);
        futures.setWidths(100, 65, 65, 76, 65, 70, 65, 65, 70, 65, 65, 65, 65, 80, 80);
        futures.setExpandable(true, false, false, false, false, false, false, false, false, false, false, false, false,
                false, false);
        AppDataKey[] futuresFields = new AppDataKey[15];
        futuresFields[0] = symbol;
        futuresFields[1] = nominal;
        futuresFields[2] = netChg;
        futuresFields[3] = pctChg;
        AppDataKey premium = AppDataKey.PremiumVN;
        futuresFields[4] = premium;
        futuresFields[5] = bidQty;
        futuresFields[6] = bidPrice;
        futuresFields[7] = askPrice;
        futuresFields[8] = askQty;
        futuresFields[9] = high;
        futuresFields[10] = low;
        AppDataKey openInterest = futuresFields[11] = AppDataKey.OpenInterest;
        futuresFields[12] = AppDataKey.OIPctChg;
        futuresFields[13] = volume;
        AppDataKey expiryDate = futuresFields[14] = AppDataKey.ExpiryDate;
        futures.setKeys(futuresFields);
        futures.setCellTypes(3, 7, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4);
        Object[] futuresTitles = new Object[15];
        futuresTitles[0] = lblSymbol;
        futuresTitles[1] = lblLast;
        futuresTitles[2] = lblNetChg;
        futuresTitles[3] = lblPctChg;
        int lblDeviation = StringResIds.LBL_UNDERLYING_DEVIATION;
        futuresTitles[4] = lblDeviation;
        futuresTitles[5] = lblBidQty;
        futuresTitles[6] = lblBid;
        futuresTitles[7] = lblAsk;
        futuresTitles[8] = lblAskQty;
        futuresTitles[9] = lblHigh;
        futuresTitles[10] = lblLow;
        int lblOpenInterest = StringResIds.LBL_OI;
        futuresTitles[11] = lblOpenInterest;
        futuresTitles[12] = StringResIds.LBL_OI_PCTCHG;
        futuresTitles[13] = lblVolume;
        int lblExpiry = StringResIds.LBL_EXPIRY;
        futuresTitles[14] = lblExpiry;
        futures.setHeaders(futuresTitles);
        futures.setAlignments(3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
        // The split and narrow variants below are shorter versions of the full layouts, keeping
        // the leading columns and a few trailing ones.
        CellStyleList splitProfile = SPLIT_PROFILE_STYLE;
        chart.TextHelper.resetCellStyles(splitProfile, 7, 2, 7);
        splitProfile.setWidths(15, 80, 80, 80, 80, 80, 80);
        splitProfile.setExpandable(false, true, false, false, false, false, false);
        splitProfile.setKeys(indexType, symbol, nominal, netChg, pctChg, volume, value);
        splitProfile.setCellTypes(10, 3, appSettings.screenClass == 3 ? 7 : 4, 4, 4, 4, 4);
        splitProfile.setHeaders("", lblSymbol, lblLast, lblNetChg, lblPctChg, lblVolume, lblTurnover);
        splitProfile.setAlignments(1, 3, 5, 5, 5, 5, 5);
        CellStyleList splitProfileEdit = SPLIT_PROFILE_EDIT_STYLE;
        chart.TextHelper.resetCellStyles(splitProfileEdit, 7, 3, 7);
        splitProfileEdit.setWidths(40, 15, 80, 240, 40, 40, 40);
        splitProfileEdit.setExpandable(false, false, false, false, false, false, false);
        splitProfileEdit.setKeys(btnCheck, indexType, symbol, none, btnUp, btnDown, none);
        splitProfileEdit.setCellTypes(12, 10, 3, 4, 12, 12, 4);
        splitProfileEdit.setHeaders("", "", lblSymbol, "", "", "", "");
        splitProfileEdit.setAlignments(1, 3, 3, 5, 1, 1, 5);
        CellStyleList splitAnalytic = SPLIT_ANALYTIC_STYLE;
        chart.TextHelper.resetCellStyles(splitAnalytic, 7, 2, 7);
        splitAnalytic.setWidths(15, 80, 80, 80, 80, 80, 80);
        splitAnalytic.setExpandable(false, true, false, false, false, false, false);
        splitAnalytic.setKeys(indexType, symbol, nominal, netChg, pctChg, pe, eps);
        splitAnalytic.setCellTypes(10, 3, appSettings.screenClass == 3 ? 7 : 4, 4, 4, 3, 3);
        splitAnalytic.setHeaders("", lblSymbol, lblLast, lblNetChg, lblPctChg, lblPe, lblEps);
        splitAnalytic.setAlignments(1, 3, 5, 5, 5, 5, 5);
        CellStyleList splitIndex = SPLIT_INDEX_STYLE;
        chart.TextHelper.resetCellStyles(splitIndex, 7, 1, 7);
        splitIndex.setWidths(101, 66, 66, 66, 66, 66, 70);
        splitIndex.setExpandable(true, false, false, false, false, false, false);
        splitIndex.setKeys(symbol, nominal, netChg, pctChg, high, low, value);
        splitIndex.setCellTypes(3, 4, 4, 4, 4, 4, 4);
        splitIndex.setHeaders(lblIndex, lblLast, lblNetChg, lblPctChg, lblHigh, lblLow, lblTurnover);
        splitIndex.setAlignments(3, 5, 5, 5, 5, 5, 5);
        CellStyleList splitFutures = SPLIT_FUTURES_STYLE;
        chart.TextHelper.resetCellStyles(splitFutures, 7, 1, 7);
        splitFutures.setWidths(100, 65, 65, 76, 65, 65, 80);
        splitFutures.setExpandable(true, false, false, false, false, false, false);
        splitFutures.setKeys(symbol, nominal, netChg, pctChg, premium, openInterest, volume);
        splitFutures.setCellTypes(3, 7, 4, 4, 4, 4, 4);
        splitFutures.setHeaders(lblSymbol, lblLast, lblNetChg, lblPctChg, lblDeviation, lblOpenInterest, lblVolume);
        splitFutures.setAlignments(3, 5, 5, 5, 5, 5, 5);
        CellStyleList narrowProfile = NARROW_PROFILE_STYLE;
        chart.TextHelper.resetCellStyles(narrowProfile, 8, 3, 7);
        narrowProfile.setWidths(15, 2, 88, 80, 70, 85, 80, 80);
        narrowProfile.setExpandable(false, false, true, false, false, false, false, false);
        narrowProfile.setKeys(indexType, none, symbol, nominal, netChg, pctChg, volume, value);
        narrowProfile.setCellTypes(10, 4, 3, appSettings.screenClass == 3 ? 7 : 4, 4, 4, 4, 4);
        narrowProfile.setHeaders("", "", lblSymbol, lblLast, lblNetChg, lblPctChg, lblVolume, lblTurnover);
        narrowProfile.setAlignments(1, 1, 3, 5, 5, 5, 5, 5);
        // Narrow profile edit layout. The move buttons come last here, with no blank column after
        // them.
        CellStyleList narrowProfileEdit = NARROW_PROFILE_EDIT_STYLE;
        chart.TextHelper.resetCellStyles(narrowProfileEdit, 7, 4, 7);
        narrowProfileEdit.setWidths(40, 15, 5, 80, 180, 60, 60);
        narrowProfileEdit.setExpandable(false, false, false, false, false, false, false);
        narrowProfileEdit.setKeys(btnCheck, indexType, none, symbol, none, btnUp, btnDown);
        narrowProfileEdit.setCellTypes(12, 10, 4, 3, 4, 12, 12);
        narrowProfileEdit.setHeaders("", "", "", lblSymbol, "", "", "");
        narrowProfileEdit.setAlignments(1, 1, 1, 3, 1, 1, 1);
        CellStyleList narrowAnalytic = NARROW_ANALYTIC_STYLE;
        chart.TextHelper.resetCellStyles(narrowAnalytic, 8, 3, 8);
        narrowAnalytic.setWidths(15, 5, 80, 80, 70, 90, 80, 80);
        narrowAnalytic.setExpandable(false, false, true, false, false, false, false, false);
        narrowAnalytic.setKeys(indexType, none, symbol, nominal, netChg, pctChg, pe, eps);
        narrowAnalytic.setCellTypes(10, 4, 3, appSettings.screenClass == 3 ? 7 : 4, 4, 4, 3, 3);
        narrowAnalytic.setHeaders("", "", lblSymbol, lblLast, lblNetChg, lblPctChg, lblPe, lblEps);
        narrowAnalytic.setAlignments(1, 1, 3, 5, 5, 5, 5, 5);
        CellStyleList narrowIndex = NARROW_INDEX_STYLE;
        chart.TextHelper.resetCellStyles(narrowIndex, 7, 1, 5);
        narrowIndex.setWidths(96, 68, 62, 73, 68, 68, 71);
        narrowIndex.setExpandable(true, false, false, false, false, false, false);
        narrowIndex.setKeys(symbol, nominal, netChg, pctChg, high, low, value);
        narrowIndex.setCellTypes(3, 4, 4, 4, 4, 4, 4);
        narrowIndex.setHeaders(lblIndex, lblLast, lblNetChg, lblPctChg, lblHigh, lblLow, lblTurnover);
        narrowIndex.setAlignments(3, 5, 5, 5, 5, 5, 5);
        CellStyleList narrowFutures = NARROW_FUTURES_STYLE;
        chart.TextHelper.resetCellStyles(narrowFutures, 8, 1, 5);
        narrowFutures.setWidths(97, 67, 66, 76, 65, 65, 80, 80);
        narrowFutures.setExpandable(true, false, false, false, false, false, false, false);
        narrowFutures.setKeys(symbol, nominal, netChg, pctChg, premium, openInterest, volume, expiryDate);
        narrowFutures.setCellTypes(3, 7, 4, 4, 4, 4, 4, 4);
        narrowFutures.setHeaders(lblSymbol, lblLast, lblNetChg, lblPctChg, lblDeviation, lblOpenInterest, lblVolume,
                lblExpiry);
        narrowFutures.setAlignments(3, 5, 5, 5, 5, 5, 5, 5);
    }

    /**
     * Takes the typed text, uppercases it with the US locale and strips spaces, so " ab c" becomes
     * "ABC". It then runs the add flow with no market and hides the keyboard.
     */
    @Override
    public void onImeAction(CustEditText text, int action) {
        if (text == null) {
            return;
        }
        onOrderRequested(StringUtils.removeAll(text.getText().toString().toUpperCase(Locale.US), " "), Exchange2.None);
        handleKeyboardDismiss(text, false);
    }

    /**
     * Redraws each entry field from the quote being added, or from a blank quote when there is
     * none, so the fields clear after an add.
     */
    public final void updateStockFields() {
        StockQuote stock = this.editingStock;
        if (stock == null) {
            stock = new StockQuote("");
        }
        for (AppDataKey field : (ArrayList<AppDataKey>) STOCK_FIELDS) {
            updateStockField(field, stock);
        }
    }

    /**
     * Sorts the shown codes by quote values with OrderComparator. With SortOrder.None the order is
     * left as is. The codes are written back from the quotes, so a code that matched a quote under
     * a different spelling is replaced by that quote's own code.
     */
    public final void sortCodes(AppDataKey field, SortOrder order) {
        synchronized (displayCodes) {
        ArrayList stocks = new ArrayList<>(toStocks(displayCodes));
        if (order != SortOrder.None) {
            Collections.sort(stocks, new OrderComparator(this, field, order, 1));
        }
        displayCodes.clear();
        for (StockQuote stock : (ArrayList<StockQuote>) stocks) {
            displayCodes.add(stock.code);
        }
        }
    }

    /**
     * The profile selector is shown only under isVnMarket outside edit mode. The column-type
     * selector also needs a Full, Drawer, Popover or Overlay display mode and a bound list whose
     * kind is neither 5 nor 6. Hidden selectors use View.INVISIBLE, so the header keeps its
     * spacing.
     */
    public final void updateHeaderButtons() {
        boolean enabled = WorkspaceFragment.isVnMarket;
        boolean showColumnType = true;
        boolean showProfile = enabled && mode != 2;
        if (enabled && mode != 2) {
            PanelLayout currentLayout = this.displayMode;
            Watchlist list;
            int profileType;
            if (currentLayout != PanelLayout.Full && currentLayout != PanelLayout.Drawer
                    && currentLayout != PanelLayout.Popover && currentLayout != PanelLayout.Overlay
                    || (list = this.watchlist) == null || (profileType = list.key.kind) == 5
                    || profileType == 6) {
                showColumnType = false;
            }
        } else {
            showColumnType = false;
        }
        final boolean columnTypeShown = showColumnType;
        AppUtils.runOnUiThread(() -> { if (views.profileContainer != null) views.profileContainer.setVisibility(showProfile ? View.VISIBLE : View.INVISIBLE); if (views.columnTypeContainer != null) views.columnTypeContainer.setVisibility(columnTypeShown ? View.VISIBLE : View.INVISIBLE); }, activity);
    }

    /**
     * A null code leaves the pad's code as it is, while any other code is shown in format 2. The
     * pad mode follows addMode: Add or Check.
     */
    public final void updateStockPad(String code) {
        StockPadView pad = this.stockPadView;
        if (pad != null) {
            if (code != null) {
                pad.setStockCode(AppUtils.formatSymbol(code, 2));
            }
            this.stockPadView.setMode(addMode ? PadAction.Add : PadAction.Check);
        }
    }

    /**
     * Re-renders the current mode and shows loading while quotes for every list code are
     * requested. An empty or missing list hides the overlay again at once.
     */
    @Override
    public void onRetry() {
        setMode(mode);
        updateLoading(true);
        Watchlist list = this.watchlist;
        ArrayList codes;
        if (list != null) {
            codes = list.symbols;
        } else {
            codes = null;
        }
        if (codes != null && codes.size() > 0) {
            requestQuotesStock(codes, 5);
        } else {
            updateLoading(false);
        }
    }

    /**
     * Header taps sort only in mode 1. Choosing SortOrder.None also clears the sort key, and the
     * rows are then rebuilt in the new order.
     */
    @Override
    public void onItemSelected(View view, AppDataKey field, int column, SortOrder order) {
        int currentMode = this.mode;
        if (currentMode != 1) {
            return;
        }
        TableBaseView table = tableView;
        if (table != null) {
            table.sortKey = order == SortOrder.None ? AppDataKey.None : field;
            table.sortOrder = order;
        }
        setMode(currentMode);
    }

    /**
     * Adds a code to the bound list. Duplicates, a full list and invalid codes each show their own
     * message and stop. Empty codes and a missing list do nothing.
     */
    @Override
    public void onOrderRequested(String code, Exchange2 market) {
        if (watchlist == null) {
            return;
        }
        boolean useStockPad = appSettings.useStockPad;
        int subscribeType = 2;
        if (useStockPad) {
            if (addMode) {
                StockQuote stock = this.editingStock;
                if (stock != null) {
                    code = stock.code;
                } else {
                    code = "";
                }
            }
            // Only the stock-pad path normalizes the code, with format 4 in platform mode or 2
            // otherwise. In add mode the code is taken from the quote already shown on the pad.
            code = AppUtils.normalizeSymbol(code, market, hasPlatform() ? 4 : 2);
        }
        if (!android.support.v4.media.SharedHelpers.isEmpty(code)) {
            if (watchlist.containsSymbol(code, false)) {
                DialogHelper.showQuoteExists(code);
            } else if (watchlist.isFull()) {
                DialogHelper.showQuoteFull();
            } else if (AppUtils.isValidCode(code) && isValidStock(new StockQuote(code))) {
                // In add mode the quote is already known, so the symbol is saved at once.
                // Otherwise the code is remembered in pendingCode and requested with 3, or 2 under
                // isVnMarket, and onOrderResponse finishes the add.
                if (addMode) {
                    watchlist.addSymbol(code, false, false);
                    requestStockList(watchlist, false);
                    if (hasPlatform()) {
                        requestSymbol(code, 5);
                    }
                    DialogHelper.showQuoteSaved(code);
                    resetAddMode();
                    postRefresh();
                } else {
                    this.pendingCode = code;
                    requestSymbol(code, !WorkspaceFragment.isVnMarket ? 3 : subscribeType);
                }
            } else {
                DialogHelper.showInvalidSymbol(code);
            }
        }
    }

    /**
     * Opens the pad in Check mode showing the picked code. After 400 ms on the main thread it runs
     * the add flow for that code.
     */
    @Override
    public void onRowTextChanged(StockSearchFragment fragment, String code) {
        postRefresh();
        showStockPad();
        addMode = false;
        updateStockPad(code);
        new Handler(Looper.getMainLooper()).postDelayed(() -> onOrderRequested(code, Exchange2.None), 400L);
    }

    public void onInputCancelled(androidx.fragment.app.Fragment fragment) {
        postRefresh();
    }

    @Override
    public void onRowSelected(StockSearchFragment fragment) {
        postRefresh();
    }

    /**
     * Uppercases the confirmed code with the US locale and strips spaces before running the add
     * flow.
     */
    public void onInputConfirmed(androidx.fragment.app.Fragment fragment, String code) {
        postRefresh();
        onOrderRequested(StringUtils.removeAll(code.toUpperCase(Locale.US), " "), Exchange2.None);
    }

    @Override
    public void setLastUpdateDate(Date date) {
        super.setLastUpdateDate(date);
        // A missing or unset date is replaced by the server's current time before the delayed flag
        // is worked out.
        if (android.support.v4.media.session.DateUtils.isUnset(date)) {
            lastUpdateDate.setTime(tradeSettings.getServerDate().getTime());
        }
        boolean delayed = hasPlatform();
        synchronized (stockMap) {
            for (String code : (Set<String>) stockMap.keySet()) {
                // The delayed indicator is on only in delayed mode and when every loaded code is
                // delayed. An empty map leaves it equal to hasPlatform().
                delayed &= code.startsWith("/");
            }
        }
        notifyDataChanged(delayed);
    }

    /**
     * Swipes act only in mode 1 and on a row that exists. On deviceType 3 a quote screen opens, or
     * an index-quote screen for index codes. For SSE and SZSE codes this needs delayed or realtime
     * permission, and without it the swipe does nothing. Other devices open a ticket popover for
     * searchable codes.
     */
    @Override
    public void onItemSwipe(View view, int column, int row) {
        if (mode != 1) {
            return;
        }
        String code = row > -1 && row < displayCodes.size() ? (String) displayCodes.get(row) : null;
        if (!android.support.v4.media.SharedHelpers.isEmpty(code)) {
            boolean isIndex = AppUtils.isIndexSymbol(code);
            boolean restricted = AppUtils.getExchange(code) == Exchange2.SSE || AppUtils.getExchange(code) == Exchange2.SZSE;
            if (appSettings.deviceType == 3) {
                if (restricted) {
                    MarketPermissions permissions = appDelegate.marketPermissions;
                    if (!permissions.isDelayedEligible() && !permissions.isRealtimeEligible()) {
                        return;
                    }
                }
                ScreenType target = isIndex ? ScreenType.QuoteIndex : ScreenType.Quote;
                notifyListener(new Message(target, OrderKind.Phone, code));
            } else if (AppUtils.isSearchable(code)) {
                TicketRequest request = new TicketRequest(tradeSettings.clientId);
                request.symbolCode = AppUtils.formatSymbol(code, 2);
                request.market = AppUtils.getExchange(code);
                request.fromWatchlist = true;
                showActionPopover(view, ScreenType.Ticket, OrderKind.None, code, tradeSettings.clientId, request);
            }
        }
    }

    @Override
    public void onTextCleared(CustEditText text) {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onLoadMore() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Opens the search popover. On deviceType 3 it fills the width (-1) and is 95 shorter than the
     * screen. Elsewhere it is centred at 40% of the width and 70% of the height, so a 1000 by 800
     * screen gives 400 by 560. The search fragment is created once and reused.
     */
    @Override
    public void onItemClicked(View view, String code) {
        AppSettings appSettings = this.appSettings;
        boolean compact;
        if (appSettings.deviceType == 3) {
            compact = true;
        } else {
            compact = false;
        }
        int width = compact ? -1 : (int) (appSettings.screenWidth * 0.4);
        int height = appSettings.screenHeight;
        if (compact) {
            height -= 95;
        } else {
            height = (int) (height * 0.7);
        }
        Alignment direction = compact ? Alignment.Any : Alignment.Center;
        if (searchFragment == null) {
            (searchFragment = new StockSearchFragment()).selectionListener = this;
        }
        openPopoverFragment2(searchFragment, null, width, height, direction, true);
    }

    @Override
    public void onReady() {
        // Once the table is measured, its size is passed to the adapter so the cell sizes can be
        // set before the list is redrawn.
        FrameLayout layout = tableView;
        if (layout != null && adapter != null) {
            int measuredWidth = layout.getMeasuredWidth();
            int measuredHeight = tableView.getMeasuredHeight();
            adapter.setCellSize(measuredWidth, measuredHeight);
            tableView.refreshList();
        }
    }

    /** Puts the rows' quotes into the adapter and redraws the table; runs on the UI thread. */
    public final void showStocks(ArrayList stocks) {
        OrderListAdapter tableAdapter = adapter;
        if (tableAdapter != null) {
            // The adapter's rows are replaced wholesale rather than merged.
            tableAdapter.items.clear();
            tableAdapter.items.addAll(stocks);
            tableAdapter.notifyDataSetChanged();
        }
    }

    /** Selects every shown row, or clears the selection when all are selected already. */
    public final void toggleSelectAll() {
        boolean selectAll;
        synchronized (selectedCodes) {
            // With 2 of 5 rows checked all 5 become checked, while 5 of 5 clears them. An empty
            // table counts as all selected, so it stays empty.
            selectAll = selectedCodes.size() != displayCodes.size();
            selectedCodes.clear();
            if (selectAll) {
                selectedCodes.addAll(displayCodes);
            }
        }
        OrderListAdapter stockAdapter = adapter;
        if (stockAdapter != null) {
            stockAdapter.setSelectedCodes(selectedCodes);
            stockAdapter.notifyDataSetChanged();
        }
        updateSelectionHeader();
    }

    /** Deleting every row asks first; a partial selection is deleted at once. */
    public final void confirmDelete() {
        // Equal sizes count as deleting everything, so with no rows and nothing checked the
        // confirmation is still shown. Only the positive button deletes.
        if (selectedCodes.size() == displayCodes.size()) {
            DialogHelper.showConfirm("", AppUtils.getStringRes(StringResIds.MSG_CLEAR_MYQUOTE), (dialog, which) -> {
                if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
                    deleteSelected();
                }
            });
        } else {
            deleteSelected();
        }
    }

    /** Opens the profile picker below its header, 35 per row and at least 180 high. */
    public final void showProfilePicker() {
        if (profileView == null || profilePopup == null) {
            return;
        }
        // The picker is 280 wide, or 240 on deviceType 3. Its height is 35 per profile with a
        // minimum of 180, plus 10, so 4 profiles give 190 and 8 give 290. The bound list's key is
        // marked as selected.
        int width = appSettings.deviceType != 3 ? 280 : 240;
        int height = Math.max(180, profiles.size() * 35) + 10;
        profileView.setItems(profiles);
        Watchlist list = this.watchlist;
        profileView.setSelectedItem(list != null ? list.key : null);
        profilePopup.setSize(width, height);
        profilePopup.show();
    }
}
