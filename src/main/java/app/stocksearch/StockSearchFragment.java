/*
 * Shows a stock search panel made of a search field, a result-count label and an optional result
 * table, and keeps them in step with the shared fontConfig cache. When started, markPaused
 * registers the three keys in categories and replays their current values through onDataUpdated.
 * Later changes arrive through onDataChanged and take the same path: onDataUpdated fills the
 * keyword field, rebuilds the count label, or copies and sorts the cached stocks into
 * searchResults for the adapter. Searches go out through searchListener with the keyword and a
 * page number, and onStop unregisters via onLeaveHandled. Code that reads or writes searchResults
 * locks on the list itself.
 */
package app.stocksearch;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SearchPanelViews;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;


import app.chart3.StateUpdater;
import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.model4.SortOrder;
import app.model4.ThemeColor;
import app.table.ui.TableCallback;
import app.touch.TouchListener;
import app.trade.settings.FontConfig;
import app.ui.ClickHandler;
import app.ui3.EditTextListener;
import app.ui3.ObserverRegistry;
import app.workspace.WorkspaceFragment;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import java.util.ArrayList;
import java.util.Locale;

import app.stock.Stock;

public class StockSearchFragment
        extends WorkspaceFragment
        implements TableCallback, EditTextListener {
    
    /**
     * Numbered widget slots are filled in onCreateView and cast back to their real types wherever
     * they are used, so they stay null until the view exists.
     */
    public final SearchPanelViews views = new SearchPanelViews((ClickHandler) null); // 界面
    
    /**
     * These keys are registered with fontConfig and replayed in list order, so at start the words,
     * then the total, then the results are applied.
     */
    public final ArrayList<AppDataKey> categories = new ArrayList<>(); // 数据keys
    
    /**
     * Lock on this list for every read or write; onDataUpdated replaces its contents wholesale
     * from fontConfig.stocks and sorts them.
     */
    public final ArrayList<Stock> searchResults = new ArrayList<>(); // 数据
    
    public String keyword = null; // 股票代码/股票名称
    
    /**
     * Page number sent with each search; requestSearch resets it to 1 and raises it only when
     * loading more.
     */
    public int pageIndex = 1; // 请求分页
    
    /**
     * In onDataUpdated, a None sort field falls back to NewsDate and a None order falls back to
     * Descending.
     */
    public AppDataKey sortField = AppDataKey.Pos;
    
    public SortOrder sortOrder = SortOrder.Ascending;
    
    /**
     * Receives search requests (onValueChanged) and swiped rows (onTextChanged); while null,
     * requestSearch reports false and nothing is sent.
     */
    public RowActionListener searchListener; // 主界面交互
    
    public StockListAdapter resultAdapter;
    
    public TableBaseView resultTable;
    
    /**
     * Leaves categories holding exactly the three search keys, so registration and replay cover
     * only these.
     */
    public StockSearchFragment() {
        mainType = ScreenType.StockSearch;
        searchResults.clear();
        categories.clear();
        categories.add(AppDataKey.StockSearchWords);
        categories.add(AppDataKey.StockSearchTotal);
        categories.add(AppDataKey.StockSearchResults);
    }
    
    public void refreshResults() {
        // Hiding the overlay comes first; the table refresh is posted to the UI thread and skipped
        // when the layout has no table.
        setOverlayState(false);
        if (null != resultTable) {
            activity.runOnUiThread(resultTable::refreshList);
        }
    }
    
    /**
     * Returns true only when a listener took the request. For a fresh search the page is 1; for a
     * follow-up, the page comes from the cached entry of the last loaded stock, so if that entry
     * has page 3, page 3 is requested. An empty list or a code missing from the cache keeps page
     * 1.
     */
    public final boolean requestSearch(boolean isNew) {
        boolean requested = true;
        pageIndex = 1;
        if (! isNew) {
            String code = null;
            // Only the last code is read under the lock; the cache lookup then runs under the
            // cache list's own lock.
            synchronized (searchResults) {
                int size = searchResults.size();
                if (size > 0) {
                    code = searchResults.get(size - 1).code;
                }
            }
            if (code != null) {
                FontConfig cache = fontConfig;
                Stock found = null;
                // the last loaded stock's entry in the cache tells the page to request next
                if (! SharedHelpers.isEmpty(code)) {
                    // A probe holding just the code is located with indexOf, which matches through
                    // Stock's equals.
                    Stock probe = new Stock(code);
                    synchronized (cache.stocks) {
                        int index = cache.stocks.indexOf(probe);
                        if (index > -1 && index < cache.stocks.size()) {
                            found = cache.stocks.get(index);
                        }
                    }
                }
                // Falls back to page 1 when the code is not in the cache.
                pageIndex = found != null ? found.page : 1;
            }
        }
        if (searchListener != null) {
            searchListener.onValueChanged(this, keyword, pageIndex);
        } else {
            requested = false;
        }
        return requested;
    }
    
    /**
     * Ignores a null config, the None key, or a fragment with no activity. The Results branch
     * reuses the key parameter to hold the sort field.
     */
    public final void onDataUpdated(AppDataKey key, FontConfig cfg) {
        if (cfg == null || key == AppDataKey.None || activity == null) return;
        switch (key) {
            case StockSearchWords:
                keyword = cfg.searchWords;
                // The field update is posted to the UI thread, while keyword itself is set at
                // once.
                activity.runOnUiThread(() -> ((CustEditText) views.view5).setText(keyword));
                break;
                
            case StockSearchTotal:
                String format = AppUtils.getStringRes(StringResIds.LBL_STOCK_SEARCH_RESULT);
                // Locale.US keeps the number formatting fixed; a label L and a total of 42 give
                // "L: 42".
                String text = String.format(Locale.US, "%s: %d", format, cfg.searchTotal);
                setViewText((TextView) views.view2, text);
                break;
                
            case StockSearchResults:
                key = sortField;
                SortOrder order2 = sortOrder;
                if (order2 == SortOrder.None) {
                    order2 = SortOrder.Descending;
                }
                if (key == AppDataKey.None) {
                    key = AppDataKey.NewsDate;
                }
                synchronized (searchResults) {
                    searchResults.clear();
                    // Copies from the fragment's fontConfig field, not from cfg; these are the
                    // same object when markPaused replays.
                    searchResults.addAll(fontConfig.stocks);
                    if (searchResults.size() > 1) {
                        // Sorting is skipped for zero or one row.
                        searchResults.sort(new RowComparator(this, key, order2, 0));
                    }
                }
                StockListAdapter mAdapter = resultAdapter;
                ArrayList<Stock> list = searchResults;
                String s = keyword;
                if (mAdapter != null) {
                    // The adapter gets the shared searchResults list itself, along with the
                    // keyword.
                    mAdapter.updateResults(list, s);
                }
        }
    }
    
    //region Field status - 域状态处理
    
    @Override
    public void onTextEntered(CustEditText editText, String text) { }
    
    @Override
    public void onImeAction(CustEditText editText, int keyCode) {
        // The text is read from the search field in views.view5, not from editText.
        if (editText == null) return;
        handleKeyboardDismiss(editText, false);
        String text = ((CustEditText) views.view5).getText().toString();
        // Input shorter than two characters is ignored: there is no overlay and no request.
        if (! SharedHelpers.isEmpty(text) && text.length() >= 2) {
            setOverlayState(true);
            keyword = text;
            requestSearch(true);
        }
    }
    
    @Override
    public void markPaused() {
        // Registers, then replays each key at once, so the panel shows cached data without waiting
        // for a change.
        pausedFlag = true;
        fontConfig.registerAll(this, categories);
        for (AppDataKey key : categories) {
            onDataUpdated(key, fontConfig);
        }
    }
    
    @Override
    public void onEditTextBlurred(CustEditText ctrl) {
        // Releases focus on the search field, whichever control was blurred.
        Object mView = views.view5;
        if ((CustEditText) mView != null) {
            ((CustEditText) mView).releaseFocus();
        }
    }
    
    @Override
    public void onEditTextFocused(CustEditText ctrl) {
        setEditTextFocus(ctrl);
    }
    
    @Override
    public void onTextCleared(CustEditText ctrl) { }
    
    @Override
    public void setOverlayState(boolean isShow) {
        // Returns early when the state is unchanged, so repeated calls post no duplicate UI
        // updates; the visible change runs on the UI thread through StateUpdater.
        if (isShow == overlayVisible) {
            return;
        }
        overlayVisible = isShow;
        overlayVisible = isShow;
        AppUtils.runOnUiThread(new StateUpdater(this, isShow, 3), activity);
    }
    
    @Override
    public void onLeaveHandled(boolean onStop) {
        // Runs from onStop; unregistering here pairs with the registration in markPaused.
        if (! isStarted) {
            postRefresh();
        }
        pausedFlag = false;
        fontConfig.removeKey(this);
    }
    
    //endregion
    
    //region View - 视图处理
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 顶部搜索栏
        View layout = inflater.inflate(LayoutRes.stock_search_view_ctrl, container, false);
        // Cancel clicks go through a ClickHandler created with code 22.
        views.view1 = (CustImageButton) layout.findViewById(ViewIds.btn_Cancel);
        ((CustImageButton) views.view1).setOnClickListener(new ClickHandler(this, 22));
        views.view2 = (TextView) layout.findViewById(ViewIds.lbl_Total);
        views.view3 = layout.findViewById(ViewIds.viewSepH);
        views.view4 = layout.findViewById(ViewIds.viewSearch);
        views.view5 = (CustEditText) layout.findViewById(ViewIds.view_SearchBar);
        ((CustEditText) views.view5).setPlaceHolder(StringResIds.LBL_STOCK_SEARCH_INPUT_HINT);
        views.view6 = (RelativeLayout) layout.findViewById(ViewIds.view_SearchBar_overlay);
        views.view7 = (TextView) layout.findViewById(ViewIds.lbl_stock_search_input_hint);
        ((RelativeLayout) views.view6).setOnTouchListener(new TouchListener(this, 1));
        ((CustEditText) views.view5).changeListener = this;
        views.view8 = layout.findViewById(ViewIds.viewBody);
        // 主界面
        resultTable = (TableBaseView) layout.findViewById(ViewIds.view_TableContent);
        // The table is optional in the layout. Everything that touches resultTable or
        // resultAdapter checks for null first.
        if (null != resultTable) {
            resultTable.callback = this;
            resultTable.setRefreshEnabled(true);
            // The footer is added and then hidden with the table root until content is shown.
            resultTable.addFooter(resultTable.views.footer);
            resultTable.setSortEnabled(true);
            resultTable.compactMode = true;
            resultTable.views.footer.setVisibility(View.GONE);
            resultTable.views.root.setVisibility(View.GONE);
            // The adapter is built on the table's own list view and filled later by onDataUpdated.
            resultAdapter = new StockListAdapter(activity, (CustListView) resultTable.views.listView, 0);
            resultTable.setAdapter(resultAdapter);
        }
        return layout;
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
    public void onLanguageChanged(Language lang) {
        updateTitleWidth();
        ((CustEditText) this.views.view5).setPlaceHolder(StringResIds.LBL_STOCK_SEARCH_INPUT_HINT);
        // Rebuilds the count label so its prefix picks up the new language.
        onDataUpdated(AppDataKey.StockSearchTotal, fontConfig);
        setViewTextRes((TextView) this.views.view7, StringResIds.LBL_STOCK_SEARCH_INPUT_HINT);
        if (null != resultTable) resultTable.applyLanguage(lang);
    }
    
    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);
        // Recolors the panel's views for the new theme after the base class handles it.
        setBackgroundColorId((View) views.view4, ResourceIds.BGCOLOR_VIEW_WS_SOLID);
        setBackgroundColorId((View) views.view8, ResourceIds.BGCOLOR_VIEW_WS_SOLID);
        setBackgroundColorId((View) views.view3, ResourceIds.BGCOLOR_PANEL_SEP);
        setBackgroundResource((CustImageButton) views.view1, ResourceIds.DRAW_BTN_CANCEL_SELECTVIEW);
        setViewTextColorId((TextView) views.view2, ResourceIds.FGCOLOR_TEXT_CAP);
        setViewTextColorId((TextView) views.view7, ResourceIds.FGCOLOR_TEXT_CAP);
        if (null != resultTable) resultTable.applyTheme(theme);
    }
    
    @Override
    public void onWorkspaceShown() {
        // The overlay goes up before the request and comes down again when no listener could take
        // it.
        notifyConnected(true);
        setOverlayState(true);
        if (! requestSearch(true)) {
            setOverlayState(false);
        }
    }
    
    //endregion
    
    //region Lifecycle - 控制流程
    
    @Override
    public void onDataChanged(ObserverRegistry observed, AppDataKey key) {
        super.onDataChanged(observed, key);
        // Only FontConfig notifications are routed to onDataUpdated.
        if (observed instanceof FontConfig) {
            onDataUpdated(key, (FontConfig) observed);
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
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        // Unregisters from fontConfig before the base class stops.
        onLeaveHandled(false);
        super.onStop();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registration and replay happen after the base class starts.
        markPaused();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    //endregion
    
    //region UI logic - 界面交互
    
    @Override
    public void onItemSelected(View view, AppDataKey field, int position, SortOrder sortOrder) { }
    
    @Override
    public void onItemAction(View view, int action, int position, AppDataKey field, int value) { }
    
    @Override
    public void onItemSwipe(View view, int position, int value) {
        // The row is looked up by value, not position; a value at or past the end does nothing.
        Stock stock = null;
        synchronized (searchResults) {
            if (value < searchResults.size())
                stock = searchResults.get(value);
        }
        if (stock != null && ! SharedHelpers.isEmpty(stock.code) && searchListener != null)
            searchListener.onTextChanged(this, stock.code);
    }
    
    @Override
    public void onLoadMore() {
        // Loads the page that follows from the last loaded stock's cached entry.
        requestSearch(false);
    }

    /** A pull on the table runs the search again from the first page. */
    @Override
    public void onRetry() {
        requestSearch(true);
    }
    
    //endregion
}
