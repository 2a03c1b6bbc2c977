/*
 * Shows a table of index quotes for one of several index lists, picked through two buttons and a
 * drop-down picker, and keeps the rows in step with that list's member symbols. Choosing a type
 * maps it to a list code with indexCode. loadIndex stores that code in defaultListName and
 * requests it, and onOrderResponse takes the matching reply, makes it the data source and keeps
 * its code in pendingListName. setDataSource registers on the list quote, and updateItems compares
 * its symbol list with the cached member quotes, then gives the ordered rows to the adapter on the
 * UI thread. currentConfig picks one of the shared column layouts from displayMode and indexType,
 * and refreshLabels, refreshRemark and colorTypeButtons restyle the screen when the type, language
 * or theme changes.
 */
package app.index;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.event.OrderEvent2;
import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.toprank.OrderListener;
import app.table.ui.BaseTableAdapter;
import app.table.ui.CellStyleList;
import app.table.ui.TableCallback;
import app.ui3.DropDownDialog;
import app.ui3.ObserverRegistry;
import app.view.ViewEnableTask;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Acts as the table's callback and as the listener for list responses, so both table events and
 * list replies arrive here.
 */
public class IndexFragment extends WorkspaceFragment implements TableCallback, OrderListener {
    /**
     * The eleven layouts are static, so every instance shares them, and each constructor call
     * resets and refills all of them. currentConfig returns one of these objects, not a copy.
     */
    public static final CellStyleList localIndexConfig = new CellStyleList();
    public static final CellStyleList localNarrowConfig = new CellStyleList();
    public static final CellStyleList worldIndexConfig = new CellStyleList();
    public static final CellStyleList worldNarrowConfig = new CellStyleList();
    public static final CellStyleList industryConfig = new CellStyleList();
    public static final CellStyleList industryNarrowConfig = new CellStyleList();
    public static final CellStyleList deltaConfig = new CellStyleList();
    public static final CellStyleList lastTradeConfig = new CellStyleList();
    public static final CellStyleList futuresConfig = new CellStyleList();
    public static final CellStyleList futuresNarrowConfig = new CellStyleList();
    public static final CellStyleList futuresMiniConfig = new CellStyleList();
    /**
     * Created once in onCreateView and kept across view recreation; only its anchor and content
     * are replaced each time.
     */
    public DropDownDialog indexDialog;
    /**
     * Rebuilt on every onCreateView; handleClick preselects the current type in it before the
     * dialog opens.
     */
    public IndexPickerView indexPicker;
    public TableBaseView tableView;
    /**
     * Built in onCreateView only when the layout has a table view, so it stays null otherwise, and
     * updateItems and onReady check for that.
     */
    public IndexListAdapter tableAdapter = null;
    /**
     * Holds the inflated controls. The field names are reused for the screen's own controls: the
     * two buttons are the local and industry tabs, rowLayout is the world tab, and lblName is the
     * remark line.
     */
    public final IndexViews views = new IndexViews(null);
    /**
     * Keys passed to registerAll on the selected list quote and replayed through updateItems in
     * setDataSource; the constructor leaves RicList as the only entry.
     */
    public final ArrayList<AppDataKey> columnCodes = new ArrayList<>();
    /**
     * The list quote now shown. With a platform it is a clone, so the fragment owns its own copy;
     * onDataChanged reacts only to changes on an object equal to it.
     */
    public StockQuote selectedIndex = null;
    /**
     * Member quotes keyed by symbol code. Every read and write is done under a lock on the map
     * itself, because updateItems can run from data callbacks as well as from setDataSource.
     */
    public final HashMap<String, StockQuote> cachedItems = new HashMap<>();
    /**
     * Starts as None, which currentConfig and indexCode map to null; markPaused and selectType
     * replace it, and onLeaveHandled puts it back when the screen is ended.
     */
    public IndexType indexType = IndexType.None;

    public IndexFragment() {
        this.mainType = ScreenType.IndexList;
        // Each layout is reset before filling. Every setter call below passes exactly columnCount
        // values, one per column, so a new column needs one more value in each call and a higher
        // count.
        localIndexConfig.reset();
        localIndexConfig.columnCount = 7;
        localIndexConfig.offsetX = 2;
        localIndexConfig.offsetY = 7;
        localIndexConfig.setRowSpans(150, 100, 100, 100, 100, 100, 100);
        localIndexConfig.setSelected(false, false, false, false, false, false, false);
        localIndexConfig.setKeys(AppDataKey.LongName, AppDataKey.Nominal, AppDataKey.AFEFundFlow, AppDataKey.NetChg, AppDataKey.PctChg, AppDataKey.Value, AppDataKey.TradeDate);
        localIndexConfig.setColSpans(3, 3, 4, 4, 4, 4, 3);
        localIndexConfig.setValues(StringResIds.LBL_NAME, StringResIds.LBL_LAST, StringResIds.LBL_AFE_FF, StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG, StringResIds.LBL_TOVER, StringResIds.LBL_TRADE_DATE);
        localIndexConfig.setAlignments(3, 5, 5, 5, 5, 5, 5);
        localNarrowConfig.reset();
        localNarrowConfig.columnCount = 8;
        localNarrowConfig.offsetX = 2;
        localNarrowConfig.offsetY = 4;
        // The narrow local layout adds an eighth, unlabelled None column; the 105 and 5 spans on
        // the last two columns split the width differently from the wide layout's single 100.
        localNarrowConfig.setRowSpans(150, 100, 100, 100, 100, 100, 105, 5);
        localNarrowConfig.setSelected(false, false, false, false, false, false, false, false);
        localNarrowConfig.setKeys(AppDataKey.LongName, AppDataKey.Nominal, AppDataKey.AFEFundFlow, AppDataKey.NetChg, AppDataKey.PctChg, AppDataKey.Value, AppDataKey.TradeDate, AppDataKey.None);
        localNarrowConfig.setColSpans(3, 4, 4, 4, 4, 4, 3, 4);
        localNarrowConfig.setValues(StringResIds.LBL_NAME, StringResIds.LBL_LAST, StringResIds.LBL_AFE_FF, StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG, StringResIds.LBL_TOVER, StringResIds.LBL_TRADE_DATE, "");
        localNarrowConfig.setAlignments(3, 5, 5, 5, 5, 5, 5, 5);
        worldIndexConfig.reset();
        worldIndexConfig.columnCount = 6;
        worldIndexConfig.offsetX = 2;
        worldIndexConfig.offsetY = 6;
        worldIndexConfig.setRowSpans(150, 100, 100, 100, 100, 200);
        worldIndexConfig.setSelected(false, false, false, false, false, false);
        worldIndexConfig.setKeys(AppDataKey.LongName, AppDataKey.Nominal, AppDataKey.NetChg, AppDataKey.PctChg, AppDataKey.TradeDate, AppDataKey.None);
        worldIndexConfig.setColSpans(3, 4, 4, 4, 3, 4);
        worldIndexConfig.setValues(StringResIds.LBL_NAME, StringResIds.LBL_LAST, StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG, StringResIds.LBL_TRADE_DATE, "");
        worldIndexConfig.setAlignments(3, 5, 5, 5, 5, 5);
        worldNarrowConfig.reset();
        worldNarrowConfig.columnCount = 6;
        worldNarrowConfig.offsetX = 2;
        worldNarrowConfig.offsetY = 4;
        worldNarrowConfig.setRowSpans(150, 100, 100, 100, 105, 5);
        worldNarrowConfig.setSelected(false, false, false, false, false, false);
        worldNarrowConfig.setKeys(AppDataKey.LongName, AppDataKey.Nominal, AppDataKey.NetChg, AppDataKey.PctChg, AppDataKey.TradeDate, AppDataKey.None);
        worldNarrowConfig.setColSpans(3, 4, 4, 4, 3, 4);
        worldNarrowConfig.setValues(StringResIds.LBL_NAME, StringResIds.LBL_LAST, StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG, StringResIds.LBL_TRADE_DATE, "");
        worldNarrowConfig.setAlignments(3, 5, 5, 5, 5, 5);
        industryConfig.reset();
        industryConfig.columnCount = 6;
        industryConfig.offsetX = 2;
        industryConfig.offsetY = 6;
        industryConfig.setRowSpans(150, 100, 100, 100, 100, 200);
        industryConfig.setSelected(false, false, false, false, false, false);
        industryConfig.setKeys(AppDataKey.LongName, AppDataKey.Nominal, AppDataKey.NetChg, AppDataKey.PctChg, AppDataKey.TradeDate, AppDataKey.None);
        industryConfig.setColSpans(3, 4, 4, 4, 3, 4);
        industryConfig.setValues(StringResIds.LBL_NAME, StringResIds.LBL_LAST, StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG, StringResIds.LBL_TRADE_DATE, "");
        industryConfig.setAlignments(3, 5, 5, 5, 5, 5);
        industryNarrowConfig.reset();
        industryNarrowConfig.columnCount = 6;
        industryNarrowConfig.offsetX = 2;
        industryNarrowConfig.offsetY = 4;
        industryNarrowConfig.setRowSpans(150, 100, 100, 100, 105, 5);
        industryNarrowConfig.setSelected(false, false, false, false, false, false);
        industryNarrowConfig.setKeys(AppDataKey.LongName, AppDataKey.Nominal, AppDataKey.NetChg, AppDataKey.PctChg, AppDataKey.TradeDate, AppDataKey.None);
        industryNarrowConfig.setColSpans(3, 4, 4, 4, 3, 4);
        industryNarrowConfig.setValues(StringResIds.LBL_NAME, StringResIds.LBL_LAST, StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG, StringResIds.LBL_TRADE_DATE, "");
        industryNarrowConfig.setAlignments(3, 5, 5, 5, 5, 5);
        deltaConfig.reset();
        deltaConfig.columnCount = 7;
        deltaConfig.offsetX = 2;
        deltaConfig.offsetY = 7;
        deltaConfig.setRowSpans(150, 100, 100, 100, 100, 100, 100);
        deltaConfig.setSelected(false, false, false, false, false, false, false);
        // Only the first three columns carry data. The four trailing None columns get -1 as their
        // label, where the other layouts use an empty string for an unlabelled column.
        deltaConfig.setKeys(AppDataKey.LongName, AppDataKey.AFEFundFlow, AppDataKey.Value, AppDataKey.None, AppDataKey.None, AppDataKey.None, AppDataKey.None);
        deltaConfig.setColSpans(3, 4, 4, 4, 4, 4, 4);
        deltaConfig.setValues(StringResIds.LBL_NAME, StringResIds.LBL_AFE_FF, StringResIds.LBL_TOVER, -1, -1, -1, -1);
        deltaConfig.setAlignments(3, 5, 5, 5, 5, 5, 5);
        lastTradeConfig.reset();
        lastTradeConfig.columnCount = 4;
        lastTradeConfig.offsetX = 2;
        lastTradeConfig.offsetY = 4;
        lastTradeConfig.setRowSpans(150, 100, 100, 100);
        lastTradeConfig.setSelected(false, false, false, false);
        lastTradeConfig.setKeys(AppDataKey.LongName, AppDataKey.AFEFundFlow, AppDataKey.Value, AppDataKey.None);
        lastTradeConfig.setColSpans(3, 4, 4, 4);
        lastTradeConfig.setValues(StringResIds.LBL_NAME, StringResIds.LBL_AFE_FF, StringResIds.LBL_TOVER, "");
        lastTradeConfig.setAlignments(3, 5, 5, 5);
        futuresConfig.reset();
        futuresConfig.columnCount = 7;
        futuresConfig.offsetX = 2;
        futuresConfig.offsetY = 3;
        futuresConfig.setRowSpans(150, 80, 90, 90, 90, 90, 90);
        futuresConfig.setSelected(false, false, false, false, false, false, false);
        futuresConfig.setKeys(AppDataKey.LongName, AppDataKey.Nominal, AppDataKey.AFEFundFlow, AppDataKey.NetChg, AppDataKey.PctChg, AppDataKey.Value, AppDataKey.TradeDate);
        futuresConfig.setColSpans(3, 4, 4, 4, 4, 4, 3);
        futuresConfig.setValues(StringResIds.LBL_NAME, StringResIds.LBL_LAST, StringResIds.LBL_FF, StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG, StringResIds.LBL_TOVER, StringResIds.LBL_TRADE_DATE);
        futuresConfig.setAlignments(3, 5, 5, 5, 5, 5, 5);
        futuresNarrowConfig.reset();
        futuresNarrowConfig.columnCount = 5;
        futuresNarrowConfig.offsetX = 2;
        futuresNarrowConfig.offsetY = 3;
        futuresNarrowConfig.setRowSpans(150, 80, 90, 90, 90);
        futuresNarrowConfig.setSelected(false, false, false, false, false);
        futuresNarrowConfig.setKeys(AppDataKey.LongName, AppDataKey.Nominal, AppDataKey.NetChg, AppDataKey.PctChg, AppDataKey.TradeDate);
        futuresNarrowConfig.setColSpans(3, 4, 4, 4, 3);
        futuresNarrowConfig.setValues(StringResIds.LBL_NAME, StringResIds.LBL_LAST, StringResIds.LBL_NETCHG, StringResIds.LBL_PCTCHG, StringResIds.LBL_TRADE_DATE);
        futuresNarrowConfig.setAlignments(3, 5, 5, 5, 5);
        futuresMiniConfig.reset();
        futuresMiniConfig.columnCount = 3;
        futuresMiniConfig.offsetX = 2;
        futuresMiniConfig.offsetY = 3;
        futuresMiniConfig.setRowSpans(150, 80, 90);
        futuresMiniConfig.setSelected(false, false, false);
        futuresMiniConfig.setKeys(AppDataKey.LongName, AppDataKey.AFEFundFlow, AppDataKey.Value);
        futuresMiniConfig.setColSpans(3, 4, 4);
        futuresMiniConfig.setValues(StringResIds.LBL_NAME, StringResIds.LBL_FF, StringResIds.LBL_TOVER);
        futuresMiniConfig.setAlignments(3, 5, 5);
        // columnCodes is cleared before RicList is added, so it ends up holding exactly one key.
        this.columnCodes.clear();
        this.columnCodes.add(AppDataKey.RicList);
    }

    /**
     * Static dispatcher shared by the three click listeners. The world row opens the picker dialog
     * with the current type preselected. The two buttons switch straight to the IndexType stored
     * in their tag by onViewCreated.
     */
    public static void handleClick(IndexFragment fragment, View v) {
        // The row is matched by identity and the buttons with equals; a view that matches none of
        // them does nothing.
        if (v == fragment.views.rowLayout) {
            if (fragment.indexPicker != null) {
                fragment.indexPicker.setSelectedItem(fragment.indexType);
                fragment.indexDialog.show();
            }
        } else if (v.equals(fragment.views.buyButton) || v.equals(fragment.views.sellButton)) {
            fragment.selectType((IndexType) v.getTag());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.tableView != null) {
            this.tableView.callback = this;
            // The footer is added only while the list has no footers, so rebuilding the view does
            // not stack a second copy of tlogView.
            if (this.views.tlogView != null && ((CustListView) this.tableView.views.listView).getFooterViewsCount() == 0) {
                this.tableView.addFooter(this.views.tlogView);
            }
        }
        if (this.views.buyButton != null) {
            // The tag is what handleClick passes to selectType, so changing a button's tag changes
            // the type it selects.
            this.views.buyButton.setTag(IndexType.LOCAL_INDEX);
            this.views.buyButton.setOnClickListener(v -> handleClick(this, v));
        }
        if (this.views.rowLayout != null) {
            this.views.rowLayout.setOnClickListener(v -> handleClick(this, v));
        }
        if (this.views.sellButton != null) {
            this.views.sellButton.setTag(IndexType.HSI_INDUSTRY);
            this.views.sellButton.setOnClickListener(v -> handleClick(this, v));
        }
    }

    /**
     * Runs once the table has been measured: the adapter sizes its cells from the table's measured
     * width and height, and the list is then redrawn with those sizes.
     */
    @Override
    public void onReady() {
        if (this.tableView != null && this.tableAdapter != null) {
            int width = this.tableView.getMeasuredWidth();
            int height = this.tableView.getMeasuredHeight();
            this.tableAdapter.setCellSize(width, height);
            this.tableView.refreshList();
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

    /**
     * Rebuilds the rows from the list quote's symbols. Cache entries for symbols in the removed
     * list are dropped and those in the added list are filled from tradeSettings. The rows are
     * then rebuilt in symbol order and swapped into the adapter on the UI thread. autoRequest also
     * sends requests for both symbol sets.
     */
    public final void updateItems(AppDataKey dataKey, StockQuote quote, boolean autoRequest) {
        // Returns early for a null quote or the None key. A placeholder quote from setDataSource
        // still passes this check.
        if (this.views == null || quote == null || dataKey == AppDataKey.None) {
            return;
        }
        // Only one data key, the one with ordinal 117, changes the rows; every other key leaves
        // the table as it is.
        if (dataKey.ordinal() != 117) {
            return;
        }
        // Works on a copy of ricList, so the later loops do not depend on the quote's own list
        // staying unchanged.
        ArrayList<String> symbols = new ArrayList<>(quote.ricList);
        ArrayList<String> added = filterOutSymbols(symbols);
        ArrayList<String> removed = getMatchingSymbols(symbols);
        if (removed.size() != 0) {
            removeSymbols(removed);
            synchronized (this.cachedItems) {
                // For each removed code, only the first cached quote that isSameStock matches is
                // dropped. If two cached entries match the same code, the second one stays.
                Iterator<String> it = removed.iterator();
                while (it.hasNext()) {
                    String code = it.next();
                    StockQuote removeFrom = null;
                    Iterator<StockQuote> it2 = this.cachedItems.values().iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            StockQuote item = it2.next();
                            if (AppUtils.isSameStock(item.code, code)) {
                                removeFrom = item;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (removeFrom != null) {
                        // Removing through values() takes out the map entry whose value equals the
                        // found quote, whatever key it was stored under.
                        this.cachedItems.values().remove(removeFrom);
                    }
                }
            }
        }
        if (added.size() != 0) {
            replaceSymbols(added, false);
            synchronized (this.cachedItems) {
                Iterator<String> it3 = added.iterator();
                while (it3.hasNext()) {
                    String code2 = it3.next();
                    // Each added code is fetched from tradeSettings with the true flag. With a
                    // platform the cache stores a clone, so later changes to the shared quote do
                    // not reach these rows.
                    StockQuote source = this.tradeSettings.getQuote(code2, true);
                    HashMap<String, StockQuote> hashMap = this.cachedItems;
                    hashMap.put(code2, hasPlatform() ? (StockQuote) source.clone() : source);
                }
            }
        }
        if (autoRequest) {
            requestQuotes(removed, 5);
            requestQuotesStock(added, 5);
        }
        BaseTableAdapter dataAdapter = this.tableAdapter;
        if (dataAdapter != null) {
            // The table model is set again on every update, so a type or display-mode change since
            // the last update is picked up here.
            dataAdapter.setTableModel(currentConfig());
            ArrayList<StockQuote> mapped = new ArrayList<>();
            synchronized (symbols) {
                // Builds one row per symbol, in the list's order. Example: symbols A, B, C with A
                // and B cached give rows [cached A, cached B, C], where C is a new StockQuote with
                // a platform and the tradeSettings quote without one.
                if (symbols.size() > 0) {
                    Iterator<String> it4 = symbols.iterator();
                    while (it4.hasNext()) {
                        String code3 = it4.next();
                        StockQuote removeFrom2 = null;
                        synchronized (this.cachedItems) {
                            Iterator<StockQuote> it5 = this.cachedItems.values().iterator();
                            while (true) {
                                if (it5.hasNext()) {
                                    StockQuote itemRemoved = it5.next();
                                    if (AppUtils.isSameStock(itemRemoved.code, code3)) {
                                        removeFrom2 = itemRemoved;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        if (removeFrom2 == null) {
                            removeFrom2 = hasPlatform() ? new StockQuote(code3) : this.tradeSettings.getQuote(code3, true);
                        }
                        mapped.add(removeFrom2);
                    }
                }
            }
            // The adapter's quotes are cleared and refilled inside the UI-thread task, so the list
            // never redraws from a half-filled set of rows.
            dataAdapter.activity.runOnUiThread(() -> { ((IndexListAdapter) dataAdapter).quotes.clear(); ((IndexListAdapter) dataAdapter).quotes.addAll(mapped); dataAdapter.notifyDataSetChanged(); });
        }
    }

    /**
     * Reacts only when the changed subject equals selectedIndex. It then passes selectedIndex, not
     * the subject, to updateItems with autoRequest on, so member-list changes also send requests
     * for the added and removed symbols.
     */
    @Override
    public void onDataChanged(ObserverRegistry subject, AppDataKey dataKey) {
        super.onDataChanged(subject, dataKey);
        if (subject instanceof StockQuote) {
            StockQuote quote = this.selectedIndex;
            if (((StockQuote) subject).equals(quote)) {
                updateItems(dataKey, quote, true);
            }
        }
    }

    /**
     * Swaps the list quote behind the table. The old source is unregistered, its symbols and its
     * own code are requested again, and its symbols and cached quotes are cleared. The new source,
     * cloned with a platform, is registered for columnCodes. Every column key is then replayed
     * through updateItems without auto requests. Passing null only clears.
     */
    public final void setDataSource(StockQuote quote) {
        if (this.selectedIndex != null) {
            this.selectedIndex.removeKey(this);
            ArrayList symbols = getSymbols();
            requestQuotes(symbols, 5);
            requestQuote(this.selectedIndex.code, 2);
            this.selectedIndex = null;
            clearSymbols();
            synchronized (this.cachedItems) {
                this.cachedItems.clear();
            }
        }
        if (quote != null) {
            this.selectedIndex = hasPlatform() ? (StockQuote) quote.clone() : quote;
            this.selectedIndex.registerAll(this, this.columnCodes);
        }
        // With no new source, a placeholder quote built from an empty code is passed, so
        // updateItems runs past its null check and rebuilds the table instead of returning.
        StockQuote quote2 = quote != null ? this.selectedIndex : new StockQuote("");
        Iterator<AppDataKey> it = this.columnCodes.iterator();
        while (it.hasNext()) {
            updateItems(it.next(), quote2, false);
        }
        // The remark depends on indexType and the footer, so it is laid out again after every
        // source change.
        refreshRemark();
    }

    /**
     * Updates the tab texts, the world sub-label and the tab colours for the current indexType.
     * deviceType 3 picks the _S string variants.
     */
    public final void refreshLabels() {
        boolean isChineseVer = this.appSettings.deviceType == 3;
        int resId = AppUtils.getThemeResId(ResourceIds.DRAW_BTN_DEFAULT_BG);
        int resIdInvalid = AppUtils.getThemeColor(ResourceIds.BGCOLOR_SPINNER_HIGHLIGHT);
        // The tab backgrounds are set on the UI thread by colorTypeButtons, which also highlights
        // the selected tab with the resolved highlight colour.
        AppUtils.runOnUiThread(() -> colorTypeButtons(resId, resIdInvalid), this.activity);
        int resId2 = Integer.MIN_VALUE;
        // Index type ordinals 1 and 2 each get a sub-label; any other ordinal keeps
        // Integer.MIN_VALUE, which makes the remark an empty string.
        switch (this.indexType.ordinal()) {
            case 1:
                resId2 = StringResIds.LBL_IDX_WORLD_DELAY;
                break;
            case 2:
                resId2 = StringResIds.LBL_IDX_WORLD_LTD;
                break;
        }
        // Example: for ordinal 1 the remark is the delay label in parentheses; Locale.US fixes the
        // formatting whatever the device locale is.
        String remark = resId2 == Integer.MIN_VALUE ? "" : String.format(Locale.US, "(%s)", AppUtils.getStringRes(resId2));
        int sId = StringResIds.LBL_IDX_LOCAL;
        if (isChineseVer) {
            sId = StringResIds.LBL_IDX_LOCAL_S;
        }
        String s = AppUtils.getStringRes(sId);
        setViewText(this.views.buyButton, s);
        int sId2 = StringResIds.LBL_IDX_HSI_INDUSTRY;
        if (isChineseVer) {
            sId2 = StringResIds.LBL_IDX_HSI_INDUSTRY_S;
        }
        String s2 = AppUtils.getStringRes(sId2);
        setViewText(this.views.sellButton, s2);
        int sId3 = StringResIds.LBL_IDX_WORLD;
        if (isChineseVer) {
            sId3 = StringResIds.LBL_IDX_WORLD_S;
        }
        String s3 = AppUtils.getStringRes(sId3);
        setViewText(this.views.lblTotal, s3);
        setViewText(this.views.lblVwap, remark);
        // The sub-label is hidden when its remark is empty, so the local and industry types show
        // no empty parentheses line.
        AppUtils.runOnUiThread(() -> { if (this.views.lblVwap != null) this.views.lblVwap.setVisibility(android.support.v4.media.SharedHelpers.isEmpty(remark) ? View.GONE : View.VISIBLE); }, AppBaseDelegate.currentActivity);
    }

    /**
     * Chooses the remark text for the type and moves the footer space between the remark line and
     * the list footer. With a platform only ordinal 2 has a remark; without one, ordinals 0 and 1
     * get the delay remark and 2 the last-trade-date remark.
     */
    public final void refreshRemark() {
        if (this.views == null) {
            return;
        }
        int lblValueId = Integer.MIN_VALUE;
        if (hasPlatform()) {
            switch (this.indexType.ordinal()) {
                case 2:
                    lblValueId = StringResIds.LBL_UPDATE_LAST_TD_REMARK;
                    break;
            }
        } else {
            switch (this.indexType.ordinal()) {
                case 0:
                case 1:
                    lblValueId = StringResIds.LBL_UPDATE_DELAY_REMARK;
                    break;
                case 2:
                    lblValueId = StringResIds.LBL_UPDATE_LAST_TD_REMARK;
                    break;
            }
        }
        if (this.views.lblName != null) {
            String remark = lblValueId == Integer.MIN_VALUE ? "" : AppUtils.getStringRes(lblValueId);
            setViewText(this.views.lblName, remark);
            // Example: with the footer visible at height H and a remark set, the remark line gets
            // 30 dp of height and an H bottom margin, and tlogView gets height 0. With no remark
            // the line collapses to 0 and tlogView takes height H instead.
            int menuHeight = isFooterVisible() ? AppUtils.getFooterHeight(this.displayMode) : 0;
            int textHeight = AppUtils.dpToPx(30);
            // The params object is changed here, off the UI thread, and only handed back to the
            // view in the posted task.
            RelativeLayout.LayoutParams lpText = (RelativeLayout.LayoutParams) this.views.lblName.getLayoutParams();
            lpText.height = lblValueId == Integer.MIN_VALUE ? 0 : textHeight;
            lpText.bottomMargin = lblValueId == Integer.MIN_VALUE ? 0 : menuHeight;
            AppUtils.runOnUiThread(() -> { if (this.views.lblName != null) this.views.lblName.setLayoutParams(lpText); }, this.activity);
            // The cast works because onCreateView inflated tlogView against the list view, so it
            // carries the list's layout params.
            AbsListView.LayoutParams lpTlog = (AbsListView.LayoutParams) this.views.tlogView.getLayoutParams();
            lpTlog.height = lblValueId == Integer.MIN_VALUE ? menuHeight : 0;
            AppUtils.runOnUiThread(() -> { if (this.views.tlogView != null) this.views.tlogView.setLayoutParams(lpTlog); }, this.activity);
        }
    }

    /**
     * Settles which list to show when the screen is paused. If pendingListName is empty it takes
     * defaultListName; otherwise an empty defaultListName falls back to pendingListName. A
     * non-empty result sets the type from its code, and any other code gives None. An empty result
     * keeps the current type, or LOCAL_INDEX if none. The list for that type is then loaded.
     */
    @Override
    public void markPaused() {
        this.pausedFlag = true;
        if (this.tableView != null) {
            this.tableView.restoreScroll(true);
        }
        String lastLocalName = this.defaultListName;
        if (android.support.v4.media.SharedHelpers.isEmpty(this.pendingListName)) {
            this.pendingListName = lastLocalName;
        } else if (android.support.v4.media.SharedHelpers.isEmpty(lastLocalName)) {
            lastLocalName = this.pendingListName;
        }
        // Example: defaultListName null and pendingListName "M#IND.HK" give lastLocalName
        // "M#IND.HK", so the type becomes HSI_INDUSTRY.
        boolean replaceSymbol = !android.support.v4.media.SharedHelpers.isEmpty(lastLocalName);
        IndexType defaultType = this.indexType.equals(IndexType.None) ? IndexType.LOCAL_INDEX : this.indexType;
        if (replaceSymbol) {
            IndexType newType = IndexType.None;
            if (lastLocalName != null) {
                // Both forms of the local code that indexCode can return are accepted, so the
                // result does not depend on marketPermissions.
                if (!lastLocalName.equals("M#LIDX.HK") && !lastLocalName.equals("M#/LIDX.HK")) {
                    if (lastLocalName.equals("M#/WRLD")) {
                        newType = IndexType.WORLD_INDEX_DELAY;
                    } else if (lastLocalName.equals("M#/CLS.WRLD")) {
                        newType = IndexType.WORLD_INDEX_LTD;
                    } else if (lastLocalName.equals("M#IND.HK")) {
                        newType = IndexType.HSI_INDUSTRY;
                    }
                } else {
                    newType = IndexType.LOCAL_INDEX;
                }
            }
            defaultType = newType;
        }
        this.indexType = defaultType;
        refreshLabels();
        String defaultName2 = indexCode(this.indexType);
        if (hasPlatform()) {
            // With a platform, the connected state is reported false before the new list is
            // requested.
            notifyConnected(false);
        }
        loadIndex(defaultName2);
    }

    /**
     * Closes the dialog and releases the table adapter on leaving. The data source is dropped
     * without a platform, or when endFlag is set. endFlag also clears the saved list name, the
     * update date and the index type, so the next markPaused falls back to LOCAL_INDEX.
     */
    @Override
    public void onLeaveHandled(boolean endFlag) {
        if (!this.isStarted) {
            postRefresh();
        }
        this.pausedFlag = false;
        if (this.indexDialog != null && this.indexDialog.isShowing()) {
            this.indexDialog.dismiss();
        }
        if (!hasPlatform() || endFlag) {
            setDataSource(null);
            if (endFlag) {
                this.pendingListName = null;
                android.support.v4.media.session.DateUtils.resetDate(this.lastUpdateDate);
                this.indexType = IndexType.None;
            }
        }
        if (this.tableView != null) {
            this.tableView.releaseAdapter();
        }
    }

    @Override
    public void onHandleBack() {
        // Reloads the last list confirmed by onOrderResponse; an empty name makes loadIndex do
        // nothing.
        loadIndex(this.pendingListName);
    }

    /**
     * Inflates the layout for the device type and wires the table, the adapter, the footer view
     * and the tab controls. It also builds the picker and attaches it to the shared dialog,
     * anchored on the world row.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int indexTop;
        boolean isChineseVer = this.appSettings.deviceType == 3;
        int resId = isChineseVer ? LayoutRes.index_hkphone_view_ctrl : LayoutRes.index_view_ctrl;
        View layoutContent = inflater.inflate(resId, container, false);
        this.views.lblName = (TextView) layoutContent.findViewById(ViewIds.view_TableRemark);
        this.tableView = (TableBaseView) layoutContent.findViewById(ViewIds.view_TableContent);
        if (this.tableView != null) {
            // The adapter gets its first layout from currentConfig here; updateItems sets it again
            // on each update.
            this.tableAdapter = new IndexListAdapter(this.activity, (CustListView) this.tableView.views.listView);
            this.tableAdapter.setTableModel(currentConfig());
            this.tableView.setAdapter(this.tableAdapter);
            this.views.tlogView = inflater.inflate(LayoutRes.ws_snap_footer, (CustListView) this.tableView.views.listView, false);
        }
        this.views.buyButton = (Button) layoutContent.findViewById(ViewIds.btn_LocalIndex);
        this.views.sellButton = (Button) layoutContent.findViewById(ViewIds.btn_HSIIndustry);
        this.views.rowLayout = (RelativeLayout) layoutContent.findViewById(ViewIds.view_WorldIndex);
        this.views.lblTotal = (TextView) layoutContent.findViewById(ViewIds.textView_WorldIndex);
        this.views.lblVwap = (TextView) layoutContent.findViewById(ViewIds.textView_WorldIndexType);
        ImageView selectedIndicator = (ImageView) layoutContent.findViewById(ViewIds.notation_SelectedIndicator);
        this.views.orderQueueView = layoutContent.findViewById(ViewIds.view_sep_local);
        this.views.sellView = layoutContent.findViewById(ViewIds.view_sep_world);
        this.views.otherView = layoutContent.findViewById(ViewIds.view_sep_industry);
        // The picker panel and dialog are 220 high with deviceType 3 and 260 otherwise, both 105
        // wide, so the two sizes match.
        if (isChineseVer) {
            indexTop = 220;
        } else {
            indexTop = 260;
        }
        this.indexPicker = new IndexPickerView(this.activity);
        this.indexPicker.setPanelSize(indexTop, 105);
        this.indexPicker.listener = this;
        // The dialog is made only once, so its size is fixed at the first onCreateView; later
        // calls only re-anchor it and swap in the new picker.
        if (this.indexDialog == null) {
            this.indexDialog = new DropDownDialog(this.activity);
            this.indexDialog.setSize(indexTop, 105);
        }
        this.indexDialog.anchorView = this.views.rowLayout;
        this.indexDialog.direction = 2;
        this.indexDialog.setContentView(this.indexPicker);
        return layoutContent;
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
    public void onDetach() {
        if (this.tableView != null) {
            // The adapter is detached from the table before the fragment leaves its context.
            this.tableView.setAdapter(null);
        }
        super.onDetach();
    }

    /**
     * Labels, remark, picker and table are each redrawn because their strings come from resources
     * looked up per language.
     */
    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        refreshLabels();
        refreshRemark();
        if (this.indexPicker != null) {
            this.indexPicker.refresh();
        }
        if (this.tableView != null) {
            this.tableView.applyLanguage(language);
        }
    }

    @Override
    public void onThemeChanged(ThemeColor newTheme) {
        super.onThemeChanged(newTheme);
        // refreshLabels reapplies the tab backgrounds and highlight from the new theme before the
        // text colours below are set.
        refreshLabels();
        int fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_TAB_INDICATOR);
        setViewTextColor(this.views.buyButton, fgColor);
        setViewTextColor(this.views.sellButton, fgColor);
        setViewTextColor(this.views.lblTotal, fgColor);
        setViewTextColor(this.views.lblVwap, fgColor);
        setViewTextColorId(this.views.lblName, ResourceIds.FGCOLOR_TABLE_REMARK);
        setBackgroundColorId(this.views.lblName, ResourceIds.BGCOLOR_TABLE_REMARK);
        int sepColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        if (this.views.orderQueueView != null) {
            this.views.orderQueueView.setBackgroundColor(sepColor);
        }
        if (this.views.sellView != null) {
            this.views.sellView.setBackgroundColor(sepColor);
        }
        if (this.views.otherView != null) {
            this.views.otherView.setBackgroundColor(sepColor);
        }
        if (this.indexPicker != null) {
            this.indexPicker.applyTheme(newTheme);
        }
        if (this.tableView != null) {
            this.tableView.applyTheme(newTheme);
        }
    }

    @Override
    public void onRetry() {
        // A retry only reports the connection as up; no list is requested here.
        notifyConnected(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Labels are set on each start, since the type may have changed while the fragment was
        // stopped.
        refreshLabels();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRemark();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Hands ViewEnableTask a flag that is true only with a platform while loading, so without a
     * platform it always gets false.
     */
    public final void setLoading(boolean on) {
        boolean runOnUiThread = hasPlatform() && on;
        AppUtils.runOnUiThread(new ViewEnableTask(this, runOnUiThread, 2), this.activity);
    }

    /**
     * Maps an index type ordinal to its list code; ordinals outside 0 to 3 give null, which
     * loadIndex ignores. Ordinal 0 uses the slash form when marketPermissions.isHongKong is false.
     */
    public final String indexCode(IndexType type) {
        switch (type.ordinal()) {
            case 0:
                return !this.appDelegate.marketPermissions.isHongKong ? "M#/LIDX.HK" : "M#LIDX.HK";
            case 1:
                return "M#/WRLD";
            case 2:
                return "M#/CLS.WRLD";
            case 3:
                return "M#IND.HK";
            default:
                return null;
        }
    }

    /**
     * Picks the column layout from displayMode and indexType. displayMode ordinals 1, 3, 4 and 7
     * use the wide set, 8 the futures set, and any other the narrow set. Within each set indexType
     * ordinals 0 to 3 choose the layout, and any other ordinal gives null.
     */
    public final CellStyleList currentConfig() {
        switch (this.displayMode.ordinal()) {
            case 1:
            case 3:
            case 4:
            case 7:
                switch (this.indexType.ordinal()) {
                    case 0:
                        return localIndexConfig;
                    case 1:
                        return worldIndexConfig;
                    case 2:
                        return industryConfig;
                    case 3:
                        return deltaConfig;
                    default:
                        return null;
                }
            case 8:
                switch (this.indexType.ordinal()) {
                    case 0:
                        return futuresConfig;
                    case 1:
                    case 2:
                        return futuresNarrowConfig;
                    case 3:
                        return futuresMiniConfig;
                    default:
                        return null;
                }
            default:
                switch (this.indexType.ordinal()) {
                    case 0:
                        return localNarrowConfig;
                    case 1:
                        return worldNarrowConfig;
                    case 2:
                        return industryNarrowConfig;
                    case 3:
                        return lastTradeConfig;
                    default:
                        return null;
                }
        }
    }

    /**
     * Switches to a type and loads its list. null and None are ignored. Without a platform,
     * choosing the current type again does nothing; with a platform it reloads and first reports
     * the connection as down.
     */
    public final void selectType(IndexType type) {
        if (type == null) {
            return;
        }
        if (type.equals(IndexType.None)) {
            return;
        }
        if (!hasPlatform() && type == this.indexType) {
            return;
        }
        this.indexType = type;
        refreshLabels();
        String defaultName = indexCode(this.indexType);
        if (hasPlatform()) {
            notifyConnected(false);
        }
        loadIndex(defaultName);
    }

    /**
     * Marks the name as the outstanding request in defaultListName, turns loading on and requests
     * the list. onOrderResponse accepts only the reply whose symbol matches this name.
     */
    public final void loadIndex(String name) {
        if (android.support.v4.media.SharedHelpers.isEmpty(name)) {
            return;
        }
        if (android.support.v4.media.SharedHelpers.isEmpty(name)) {
            return;
        }
        setLoading(true);
        this.defaultListName = name;
        requestSymbol(this.defaultListName, 2);
    }

    /**
     * Handles list replies. Only events whose type ordinal is 1 and whose symbol matches the
     * outstanding defaultListName are taken; any other reply, late or unrelated, is ignored.
     */
    @Override
    public void onOrderResponse(OrderEvent2 event, StockQuote quote2) {
        if (event == null) {
            return;
        }
        if (IntEnums.ordinal(event.type) != 1) {
            return;
        }
        if (!AppUtils.isSameStock(this.defaultListName, event.symbol)) {
            return;
        }
        // The source is replaced only when the list changed or the event asks for a reload;
        // otherwise the current rows stay (none yet: a saved list's name that markPaused took as shown).
        if (!AppUtils.isSameStock(this.pendingListName, this.defaultListName) || event.reload || this.selectedIndex == null) {
            setDataSource(quote2);
            setLastUpdateDate(null);
        }
        // The shown list's code becomes the saved name, or null when no quote arrived. Clearing
        // defaultListName marks that no request is outstanding, so a repeated reply is ignored.
        this.pendingListName = this.selectedIndex != null ? this.selectedIndex.code : null;
        this.defaultListName = null;
        setLoading(false);
    }

    @Override
    public void onItemSelected(View v, AppDataKey dataKey, int orderId, SortOrder order) {
    }

    @Override
    public void onItemSwipe(View v, int alpha, int visibleItemCount) {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemAction(View v, int left, int top, AppDataKey key, int action) {
    }

    /**
     * Ignores its argument: the base method gets null, lastUpdateDate may be taken from the trade
     * settings' server date, and observers are told with a flag from isIndexPath on the saved list
     * name.
     */
    @Override
    public void setLastUpdateDate(Date compareTo) {
        super.setLastUpdateDate(null);
        if (android.support.v4.media.session.DateUtils.isUnset(null)) {
            this.lastUpdateDate.setTime(this.tradeSettings.getServerDate().getTime());
        }
        notifyDataChanged(AppUtils.isIndexPath(this.pendingListName));
    }

    /**
     * Gives the three type controls the background resource, then colours the one of the selected
     * index type; both world types share one layout. Runs on the UI thread.
     */
    public final void colorTypeButtons(int resId, int color) {
        // Every tab first gets the normal background, so the highlight from an earlier selection
        // is cleared.
        if (this.views.buyButton != null) {
            this.views.buyButton.setBackgroundResource(resId);
        }
        if (this.views.sellButton != null) {
            this.views.sellButton.setBackgroundResource(resId);
        }
        if (this.views.rowLayout != null) {
            this.views.rowLayout.setBackgroundResource(resId);
        }
        View selected;
        switch (this.indexType) {
            case LOCAL_INDEX:
                selected = this.views.buyButton;
                break;
            case WORLD_INDEX_DELAY:
            case WORLD_INDEX_LTD:
                selected = this.views.rowLayout;
                break;
            case HSI_INDUSTRY:
                selected = this.views.sellButton;
                break;
            default:
                // With None or any other unlisted type, no tab is highlighted.
                return;
        }
        if (selected != null) {
            selected.setBackgroundColor(color);
        }
    }
}
