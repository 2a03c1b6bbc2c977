/*
 * Shows a watchlist of symbols in a table and lets the user switch it between a normal mode and an
 * edit mode. When the workspace is shown, onWorkspaceShown loads a profile chosen by sub type and
 * registers for its symbol list and its editing list. Changes to either list reach onDataChanged,
 * which calls refreshList. refreshList copies the source list into allSymbols, trims it into
 * visibleSymbols and hands that to the adapter on the UI thread, while quote subscriptions are
 * updated in the background. Taps on rows and cells open a ticket or a quote screen, and in edit
 * mode rows can be swapped, checked, all selected or deleted. onCreateView must run before
 * onViewCreated, because the listeners are attached to the views that onCreateView finds.
 */
package app.ui.watchlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;


import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.ui2.FragmentCallbacks;

import app.ui3.ObserverRegistry;



import app.workspace.WorkspaceFragment;

import app.model2.StockQuote;
import app.model2.Watchlist;

import app.message.Message;
import app.message.TicketRequest;

import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.model4.ScreenType2;
import app.model4.ThemeColor;

import app.lang.Language;

import app.fields.AppUtils;

import app.settings2.TitleBarViews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Acts as the table view's refresh callback, which onViewCreated sets, and receives status,
 * connection and data-change notifications through its overrides.
 */
public class WatchlistFragment extends WorkspaceFragment implements FragmentCallbacks {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Filled by onCreateView; until then every field is null, which is why the code that uses them
     * checks for null first.
     */
    public final TitleBarViews views;
    public WatchlistAdapter adapter;
    public Watchlist watchlist;

    /**
     * The full symbol list currently shown: the watchlist's symbol list in normal mode, or its
     * editing list in edit mode. It is guarded by its own monitor.
     */
    public final ArrayList<String> allSymbols;
    /**
     * The rows the adapter shows. This is a prefix of allSymbols, capped at four in compact mode,
     * and the table's row indexes (groupIndex, fromIndex, toIndex) refer to this list.
     */
    public final ArrayList<String> visibleSymbols;
    /**
     * Symbols checked in edit mode, stored in the normalized form that normalizeSymbol returns
     * with argument 4. It is passed to the adapter in onViewCreated.
     */
    public final ArrayList<String> selectedSymbols;

    public boolean editMode;
    /**
     * The column key the adapter sorts by. It starts at PctChg, and any cell click other than
     * Nominal or BtnCheck replaces it.
     */
    public AppDataKey displayMode2;

    public WatchlistFragment() {
        super();
        this.views = new TitleBarViews();
        this.adapter = null;
        this.allSymbols = new ArrayList<>();
        this.visibleSymbols = new ArrayList<>();
        this.selectedSymbols = new ArrayList<>();
        new HashMap<>();
        this.editMode = false;
        this.displayMode2 = AppDataKey.PctChg;

        this.mainType = ScreenType.Watchlist;
    }

    public void setEditMode(boolean editMode) {
        AppDataKey dataKey = AppDataKey.EditingList;
        // Edit mode cannot be entered in the Compact sub type, because the request is forced to
        // false there. For example, setEditMode(true) with subType Compact yields false, so
        // nothing changes if the fragment is already in normal mode.
        final boolean isSimpleMode = this.subType != OrderKind.Compact && editMode;

        // Prepare to switch mode if needed.
        if (this.editMode != isSimpleMode) {
            // Everything below runs only on an actual mode change, so repeated calls with the same
            // value have no effect.
            this.editMode = isSimpleMode;

            if (this.adapter != null) {
                this.adapter.setSimpleMode(isSimpleMode);
            }

            final TCTableBaseView tableView = this.views.tableView;

            if (tableView != null) {
                // Rows can be dragged (swapped) only while editing; the swaps arrive in
                // onRowMoved.
                tableView.setSwapAble(isSimpleMode);
            }

            if (this.watchlist != null) {
                if (this.editMode) {
                    // Edit Mode: refresh edit list by default list
                    this.watchlist.syncLists(true);
                } else {
                    // Normal Mode: update default list by edit list first
                    this.watchlist.addSymbols(this.visibleSymbols, true, true);
                    // On leaving edit mode, the visible symbols, possibly reordered by onRowMoved,
                    // are first passed to the watchlist and then synced. Only after that is the
                    // stock list requested, so the reordered list is the one requested.
                    this.watchlist.syncLists(false);
                    this.requestStockList(this.watchlist, false);
                }
            }

            // The selection is dropped on every mode change, so symbols checked in one edit
            // session do not carry into the next.
            synchronized (this.selectedSymbols) {
                if (this.selectedSymbols.size() > 0) {
                    this.selectedSymbols.clear();
                }
            }

            // showEditMode changes view state, so it is posted to the UI thread of the current
            // activity.
            AppUtils.runOnUiThread(
                this::showEditMode,
                AppBaseDelegate.currentActivity
            );

            // The redraw comes from the editing list when entering edit mode and from the symbol
            // list when leaving it, matching the source that refreshList reads in each mode.
            final AppDataKey type = this.editMode ? dataKey : AppDataKey.SymbolList;
            this.refreshList(type, this.watchlist, true);
        }
    }

    @Override
    public void onScrollOffsetChanged(FrameLayout container, int headerCount, int footerCount, Boolean isList) {
        return;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        // Add event listener
        ImageButton imgBtn;
        Button btn;

        // imgBtn keeps the back button reference, because its visibility is set again at the end
        // of this method.
        imgBtn = this.views.backButton;
        if (imgBtn != null) {
            imgBtn.setOnClickListener(v -> this.sendEvent(ScreenType2.EquityWatchlist, null));
        }

        // Select all
        btn = (Button) this.views.titleText;
        if (btn != null) {
            btn.setOnClickListener(this::toggleSelectAll);
        }

        // Delete selected
        btn = (Button) this.views.titleIcon;
        if (btn != null) {
            btn.setOnClickListener(v -> this.deleteSelected());
        }

        // Add the table view
        final TCTableBaseView tableView = this.views.tableView;

        if (tableView != null) {
            tableView.refreshCallback = this;

            // The adapter exists only when the table view was found. Futures use its compact mode
            // and stock options its extended mode, and it receives the selection list and the
            // current sort column before the first draw.
            this.adapter = new WatchlistAdapter(this.activity, (TCCustListView) tableView.parts.listView);
            this.adapter.setCompactMode(this.isFutures());
            this.adapter.setExtendedMode(this.isStockOptions());
            this.adapter.setSelectedList(this.selectedSymbols);
            this.adapter.setSortColumn(this.displayMode2);
            this.adapter.notifyDataSetChanged();

            // Set the adapter
            tableView.setAdapter(this.adapter);
        }

        // Toggle the mode: compact / extended
        boolean isCompactMode = this.subType == OrderKind.Compact;

        if (tableView != null) {
            // In the Compact sub type the list is disabled as well as limited to four rows by
            // refreshList.
            tableView.setListEnabled(!isCompactMode);
        }

        // Toggle the visibility of some icons
        final int hideIfCompact = isCompactMode ?
                View.VISIBLE : View.GONE;

        // The back button is visible in the Compact sub type and gone in every other sub type.
        if (imgBtn != null) {
            imgBtn.setVisibility(hideIfCompact);
        }
    }

    /* Event Callback */

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLoadMore() {
        return;
    }

    @Override
    public void onFfStatusAlert() {
        // A status alert redraws only for the matching sub type: this one for futures, the Sof
        // alert for stock options, and the Info alert for every other sub type.
        if (this.isFutures()) {
            this.refreshList(AppDataKey.SymbolList, this.watchlist, true);
        }
    }

    @Override
    public void onInfoStatusAlert() {
        // Must NOT be Futures and Stock Options.
        if (this.isFutures() || this.isStockOptions()) {
            return;
        }
        this.refreshList(AppDataKey.SymbolList, this.watchlist, true);
    }

    @Override
    public void onSofStatusAlert() {
        if (this.isStockOptions()) {
            this.refreshList(AppDataKey.SymbolList, this.watchlist, true);
        }
    }

    @Override
    public void onFfConnectionChanged(boolean isEnabled) {
        if (this.isFutures()) {
            // A connection change reruns onWorkspaceShown, which loads the profile if it is
            // missing and then forces a redraw.
            this.onWorkspaceShown();
        }
    }

    @Override
    public void onInfoConnectionChanged(boolean isEnabled) {
        // Must NOT be Futures and Stock Options.
        if (!this.isFutures() && !this.isStockOptions()) {
            this.onWorkspaceShown();
        }
    }

    @Override
    public void onSofConnectionChanged(boolean isEnabled) {
        if (this.isStockOptions()) {
            this.onWorkspaceShown();
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry registry, AppDataKey dataKey) {
        super.onDataChanged(registry, dataKey);

        // redraw is false here, so the table is redrawn only when refreshList actually changed
        // allSymbols.
        if (registry instanceof Watchlist) {
            this.refreshList(dataKey, (Watchlist) registry, false);
        }
    }

    @Override
    public void onRowMoved(View view, int fromIndex, int toIndex) {
        // Both indexes must fall inside the visible list. Only visibleSymbols is reordered; the
        // watchlist receives the new order when setEditMode(false) runs.
        if (fromIndex < this.visibleSymbols.size() && toIndex < this.visibleSymbols.size()) {
            Collections.swap(this.visibleSymbols, toIndex, fromIndex);
            this.adapter.setSymbols(this.visibleSymbols);
        }
    }

    @Override
    public void onCellClick(View view, int itemIndex, int groupIndex, AppDataKey itemKey, int sectionSize) {
        // No exchange is given, so normalizeSymbol works from the symbol alone.
        final Exchange2 exchg = Exchange2.None;

        switch (itemKey) {
            case Nominal: {
                // A tap on the nominal cell uses the row's symbol, normalized with argument 2, and
                // opens a ticket at the cached nominal price. When no quote is cached the price is
                // NaN, and when the symbol is null or empty openTicket does nothing.
                final String s = AppUtils.normalizeSymbol(
                    groupIndex < this.visibleSymbols.size() ?
                        this.visibleSymbols.get(groupIndex) : null,
                    exchg, 2
                );
                final StockQuote q = this.tradeSettings.getQuote(s, false);
                final double p = q != null ? q.nominal : Double.NaN;
                this.openTicket(s, p);
                break;
            }

            case BtnCheck: {
                // The symbol is normalized with argument 4, the same form toggleSelectAll stores,
                // so contains and remove match entries added by either path.
                String s = AppUtils.normalizeSymbol(
                    (groupIndex > -1 && groupIndex < this.visibleSymbols.size()) ?
                        this.visibleSymbols.get(groupIndex) : null,
                    exchg, 4
                );

                if (!android.support.v4.media.SharedHelpers.isEmpty(s)) {
                    if (this.selectedSymbols.contains(s)) {
                        this.selectedSymbols.remove(s);
                    } else {
                        this.selectedSymbols.add(s);
                    }

                    this.adapter.notifySelectedChanged();
                }
                break;
            }

            // Any other key is treated as a column tap: it becomes the sort column and the adapter
            // redraws.
            default:
                this.displayMode2 = itemKey;
                if (this.adapter != null) {
                    this.adapter.setSortColumn(itemKey);
                    this.adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onRowSelected(View view, int itemIndex, int groupIndex) {
        String s = groupIndex < this.visibleSymbols.size() ?
                this.visibleSymbols.get(groupIndex) : null;

        // Futures and stock options open a ticket without a price, while the other sub types send
        // the raw symbol as payload to the QuoteL1 screen.
        if (this.isFutures() || this.isStockOptions()) {
            this.openTicket(s, Double.NaN);
        } else {
            Message data = new Message();
            data.payload = s;

            this.sendEvent(ScreenType2.QuoteL1, data);
        }
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);
        // This assumes onCreateView has already run and found the table view. Otherwise views.tableView is
        // null.
        this.views.tableView.applyTheme(theme);
    }

    @Override
    public void onLanguageChanged(Language lang) {
        this.updateTitleWidth();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            // The activity is kept because onViewCreated passes it to the adapter constructor.
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        final View view = inflater.inflate(
            LayoutRes.tc_watchlist_view_ctrl,
            parent,
            false
        );
        // The inflated root is stored on the base class's view holder.
        this.viewHolder.rootView = (ViewGroup) view;

        // View reference
        final TitleBarViews vars = this.views;

        // Any id missing from the layout leaves its field null; most uses later check for this.
        vars.backButton = view.findViewById(ViewIds.btn_Expand);
        vars.tableView = view.findViewById(ViewIds.view_TableContent);
        vars.titleLayout = view.findViewById(ViewIds.view_EditMode);
        vars.titleText = view.findViewById(ViewIds.btn_SelectAll);
        vars.titleIcon = view.findViewById(ViewIds.btn_Delete);

        // Done
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onWorkspaceShown() {
        // The profile is loaded only once per show. Its key depends on the sub type, and it is
        // registered for both lists so that onDataChanged receives SymbolList and EditingList
        // changes.
        if (this.watchlist == null) {
            // Watchlist data
            int modId = 4;
            String key;

            if (this.isFutures()) {
                key = "LocalFuturesProfileID";
            } else if (this.isStockOptions()) {
                key = "LocalStockOptsProfileID";
            } else {
                key = "LocalProfileID";
            }

            AppDataKey dataKey = AppDataKey.SymbolList;

            this.watchlist = this.profileManager.getProfile(key, modId, true);
            this.watchlist.register(this, dataKey);
            this.watchlist.register(this, AppDataKey.EditingList);
        }

        // The redraw is forced even when the profile was already loaded.
        this.refreshList(AppDataKey.SymbolList, this.watchlist, true);
    }

    @Override
    public void onWorkspaceHidden() {
        if (this.watchlist != null) {
            // Unregistering and dropping the watchlist before refreshing means refreshList sees
            // null. In normal mode that empties allSymbols, and updateQuotes(null) is scheduled,
            // which treats null as an empty list.
            this.watchlist.removeKey(this);
            this.watchlist = null;
        }

        this.refreshList(AppDataKey.SymbolList, this.watchlist, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the watchlist in the same way as onStop.
        super.onDestroy();

        // The same release as in onWorkspaceHidden is performed here, after the base class has
        // handled destruction.
        if (this.watchlist != null) {
            this.watchlist.removeKey(this);
            this.watchlist = null;
        }

        this.refreshList(AppDataKey.SymbolList, this.watchlist, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHandleBack() { }

    @Override
    public void onScrollIdle(FrameLayout container, int footerCount) {
        return;
    }

    public final boolean isFutures() {
        return this.subType.equals(OrderKind.Futures);
    }

    public final boolean isStockOptions() {
        return this.subType.equals(OrderKind.StockOpts);
    }

    public final void openTicket(String symbol, double price) {
        // A null or empty symbol opens no ticket.
        if (android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
            return;
        }

        TicketRequest param = new TicketRequest((String) null);

        param.setSymbol(symbol, true);
        param.price = price;
        param.quickOrder = true;

        Message data = new Message();
        data.payload = param;

        ScreenType2 screenType = ScreenType2.EquityTicket;

        // The ticket screen follows the sub type: derivatives for futures, stock options for stock
        // options, and equity otherwise.
        if (this.isFutures()) {
            screenType = ScreenType2.DerivativesTicket;
        } else if (this.isStockOptions()) {
            screenType = ScreenType2.StockOptionsTicket;
        }

        this.sendEvent(screenType, data);
    }

    public final void refreshList(AppDataKey dataKey, Watchlist watchlist, boolean redraw) {
        // AppDataKey.None is ignored outside the switch, and any other key not handled in the
        // switch still reaches the redraw below.
        if (dataKey == AppDataKey.None) {
            return;
        }

        boolean autoRedraw = false;

        switch (dataKey) {
            case SymbolList: {
                ArrayList<String> list = watchlist != null ?
                        watchlist.symbols : null;

                // In edit mode the editing list is the source, so a SymbolList change leaves
                // allSymbols untouched but still updates quote subscriptions.
                if (!this.editMode) {
                    synchronized (this.allSymbols) {
                        if (this.allSymbols.size() > 0) {
                            this.allSymbols.clear();
                            // autoRedraw records whether allSymbols changed. For example, if
                            // allSymbols was empty and the new list is empty too, it stays false,
                            // so a call with redraw false returns before touching visibleSymbols.
                            autoRedraw = true;
                        }

                        if (list != null && list.size() > 0) {
                            this.allSymbols.addAll(list);
                            autoRedraw = true;
                        }
                    }
                }

                // Quotes are updated off the UI thread. The lambda captures the list reference
                // taken above, which may be null.
                AppUtils.runInBackground(
                    () -> updateQuotes(list),
                    Integer.MIN_VALUE
                );
                break;
            }

            case EditingList: {
                // Editing-list changes are ignored outside edit mode, because allSymbols then
                // mirrors the symbol list.
                if (!this.editMode) {
                    break;
                }

                synchronized (this.allSymbols) {
                    // Reset adapter before refresh, anyway we will refresh visible list later.
                    if (this.allSymbols.size() > 0) {
                        this.allSymbols.clear();
                        autoRedraw = true;
                    }

                    if (watchlist != null && watchlist.editingSymbols.size() > 0) {
                        this.allSymbols.addAll(watchlist.editingSymbols);
                        autoRedraw = true;
                    }
                }
                break;
            }
        }

        if (this.adapter != null) {
            // The adapter is given the watchlist even when it is null, and before the early
            // return, so this happens on every call that reaches this point.
            this.adapter.setListViewRes(watchlist);
        }

        if (!redraw && !autoRedraw) {
            return;
        }

        synchronized (this.visibleSymbols) {
            if (this.visibleSymbols.size() > 0) {
                this.visibleSymbols.clear();
            }

            // Show only few symbols for compact mode.
            int maxSize = Integer.MAX_VALUE;

            if (this.subType == OrderKind.Compact) {
                // For example, ten symbols in allSymbols produce the first four in visibleSymbols
                // under the Compact sub type, and all ten otherwise.
                maxSize = 4;
            }

            // Copy some items to visible list and limited max number.
            synchronized (this.allSymbols) {
                if (this.allSymbols != null && this.allSymbols.size() > 0) {
                    for (String symbol : this.allSymbols) {
                        if (this.visibleSymbols.size() >= maxSize) {
                            break;
                        }

                        this.visibleSymbols.add(symbol);
                    }
                }
            }
        }

        if (this.adapter != null) {
            // (a status change arrives on the network's threads: the table is redrawn on the UI thread)
            AppUtils.runOnUiThread(() -> {
                // Map each symbol to its 1-based row; the empty key maps to 0.
                final HashMap<String, Integer> rows = this.adapter.itemIds;
                rows.clear();
                rows.put("", 0);
                synchronized (this.visibleSymbols) {
                    for (int i = 0; i < this.visibleSymbols.size(); i++) {
                        rows.put(this.visibleSymbols.get(i), i + 1);
                    }
                }
                this.adapter.setSymbols(this.visibleSymbols);
            }, AppBaseDelegate.currentActivity);
        }
    }

    /** Subscribes the quotes of the symbols newly in the list and releases those no longer in it. */
    public final void updateQuotes(ArrayList<String> list) {
        ArrayList<String> symbols = list != null ? list : new ArrayList<String>();
        // Both lists are computed from the new symbols before replaceSymbols runs. Removed symbols
        // are then released, the stored set is replaced, and added symbols are requested, each
        // with 5 as the second argument.
        ArrayList added = filterOutSymbols(symbols);
        ArrayList removed = getMatchingSymbols(symbols);
        requestQuotes(removed, 5);
        replaceSymbols(symbols, true);
        requestQuotesStock(added, 5);
    }

    /** Scrolls the table back to its top and shows the edit bar only in edit mode; runs on the UI thread. */
    public final void showEditMode() {
        // The table scrolls to its top on every mode switch, because this runs from setEditMode.
        final TCTableBaseView tableView = this.views.tableView;
        if (tableView != null) {
            tableView.postScroll(0, true);
        }
        final android.widget.RelativeLayout editBar = this.views.titleLayout;
        if (editBar != null) {
            editBar.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
        }
    }

    /** Selects every shown symbol, or clears the selection when all are selected already. */
    public final void toggleSelectAll(View button) {
        boolean toSelectAll;
        synchronized (this.selectedSymbols) {
            synchronized (this.visibleSymbols) {
                // The decision compares counts only. For example, 2 selected of 5 shown selects
                // all 5, while 5 of 5 clears the selection.
                toSelectAll = this.selectedSymbols.size() != this.visibleSymbols.size();
                this.selectedSymbols.clear();
                if (toSelectAll) {
                    for (String symbol : this.visibleSymbols) {
                        this.selectedSymbols.add(AppUtils.normalizeSymbol(symbol, Exchange2.None, 4));
                    }
                }
            }
        }
        final Button selectAllButton = (Button) this.views.titleText;
        if (selectAllButton != null) {
            // After selecting all, the button offers deselection; after clearing, it offers
            // selection again.
            int msgId = toSelectAll ? app.ids.StringResIds.BTN_DESELECT_All : app.ids.StringResIds.BTN_SELECT_All;
            selectAllButton.setText(AppUtils.getStringRes(msgId));
        }
        final TCTableBaseView tableView = this.views.tableView;
        if (tableView != null) {
            tableView.notifyDataChanged();
        }
    }

    /** Removes the selected symbols from the editing list and clears the selection. */
    public final void deleteSelected() {
        // Without a loaded watchlist the selection is kept and nothing is removed.
        if (this.watchlist == null) {
            return;
        }
        synchronized (this.selectedSymbols) {
            for (String symbol : this.selectedSymbols) {
                // Each selected symbol is removed in its normalized form, with true as the second
                // argument, and the selection is cleared under the same lock.
                this.watchlist.removeSymbol(symbol, true);
            }
            this.selectedSymbols.clear();
        }
        final TCTableBaseView tableView = this.views.tableView;
        if (tableView != null) {
            tableView.notifyDataChanged();
        }
    }
}
