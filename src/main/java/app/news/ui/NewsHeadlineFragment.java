/*
 * Shows news headlines for one market filter, chosen from tabs built out of the user's market
 * permissions. Picking a filter in setFilter binds the fragment as an observer of that filter's
 * Category through setFeed, then loadStories asks the server for headlines, either a full replace
 * or, on load-more, the page older than the last held story. When the Category reports a change,
 * updateStories copies its story ids, sorts them with StoryComparator, fills the stories list and
 * posts a copy to the adapter on the UI thread. The overlay flag set by setOverlayState marks a
 * request in flight and blocks overlapping reloads until a response or finish callback clears it.
 * Compact subtype uses a single All filter, hides the title row, disables the list and
 * pull-refresh, skips paging and keeps at most 49 rows.
 */
package app.news.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.tccustomctrl.TCCustListView;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.dispatch.UiTask;

import app.ui.IndexedClickListener;

import app.ids.AppBaseDelegate;
import app.ids.ClickAction;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.layout.ClickDispatcher;

import app.ui2.FragmentCallbacks;

import app.ui3.ObserverRegistry;

import app.chart3.StateUpdater;

import app.fields.AppUtils;

import app.lang.Language;

import app.model2.Category;
import app.model2.NewsStory;

import app.model4.AppDataKey;
import app.model4.MarketCode;
import app.model4.OrderKind;
import app.model4.ScreenType2;
import app.model4.SortOrder;
import app.model4.ThemeColor;

import app.task2.DispatchRunnable;

import app.trade.MarketPermissions;

import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import app.event.OrderEvent2;

import app.request.PnacRequest;
import app.message.Message;

public class NewsHeadlineFragment extends WorkspaceFragment implements FragmentCallbacks, IndexedClickListener {
    /**
     * Filled by onCreateView; any field may be null when the layout lacks the id, so every use
     * below checks for null first.
     */
    public final HeadlineViews views;
    /**
     * Null until onViewCreated creates it over the table's list view; updateStories needs it and
     * throws through requireNonNull before then.
     */
    public NewsHeadlineAdapter adapter;
    /**
     * Data keys registered on the source category; resetCategories always leaves exactly one,
     * Pnacs. Guarded by its own lock.
     */
    public final ArrayList categories;
    /**
     * Market codes behind the tab bar, in tab order; a tab index is the tag that onIndexedClick
     * maps back into this list.
     */
    public final ArrayList filters;
    /**
     * Story ids in the order the category delivered them; its last entry dates the cutoff for the
     * next older page.
     */
    public final ArrayList headlineCodes;
    /**
     * Sorted and possibly truncated story ids; a row index in onRowSelected maps straight into
     * this list.
     */
    public final ArrayList stories;
    /**
     * The category being observed; only setFeed changes it, unregistering the old one first.
     */
    public Category sourceCategory;
    /**
     * None means nothing can load; setFilter replaces ordinals 1 and 2 before storing.
     */
    public MarketCode filterCode;
    /**
     * A None key falls back to NewsDate, and a Same order to Descending, when sorting.
     */
    public AppDataKey sortKey;
    public SortOrder sortOrder;
    public static final int defaultIndex = 0;

    @Override
    public void onLoadMore() {
        // Paging is off in compact mode.
        if (!subType.equals(OrderKind.Compact)) {
            if (canLoad()) {
                // The overlay goes up before the request so onHandleBack won't start a second
                // load; it comes down at once when no request was sent (None filter or empty URL).
                setOverlayState(true);
                if (!loadStories(false)) {
                    setOverlayState(false);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh does the same full reload, which onHandleBack skips while a request is
        // still in flight.
        onHandleBack();
    }

    @Override
    public void markPaused() {
        super.markPaused();
        // Tabs are rebuilt and the current filter re-applied with reset, so the feed is rebound
        // and reloaded even though the code is unchanged.
        loadFilterTabs();
        setFilter(this.filterCode, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFilterTabs();
        refreshFilterLabels();
        String listName;
        // A list name left in defaultListName is used once: it moves into pendingListName, which
        // the feed lookup and requests use, and an empty one becomes null.
        if (SharedHelpers.isEmpty(defaultListName)) {
            listName = null;
        } else {
            listName = defaultListName;
        }
        defaultListName = null;
        pendingListName = listName;
        setFilter(this.filterCode, true);
    }

    public final void setFilter(MarketCode code, boolean reset) {
        // Without reset, choosing the already selected code does nothing; reset forces the rebind
        // and reload.
        if (!reset) {
            if (code == this.filterCode) {
                return;
            }
        }
        this.filterCode = code;
        // None falls back to the first tab, e.g. filters [X, Y] give X; with no tabs it stays None
        // and nothing loads.
        if (code.equals(MarketCode.None)) {
            this.filterCode = this.filters.size() > 0 ? (MarketCode) android.support.v4.media.session.CommonHelpers.firstItem(this.filters) : this.filterCode;
        }
        int ord = this.filterCode.ordinal();
        // Ordinals 1 and 2 become AllSnap when the permissions have the snap pack without level 3,
        // else All.
        boolean snap = ord == 1 || ord == 2;
        if (snap) {
            MarketPermissions perms = appDelegate.marketPermissions;
            boolean useSnap = perms.isPackSnap() && !perms.isLevel3();
            this.filterCode = useSnap ? MarketCode.AllSnap : MarketCode.All;
        }
        // The new category is bound before the reload, and setFeed pushes its current data to the
        // list at once.
        Category category = fontConfig.getMarket(this.filterCode, this.pendingListName, true);
        setFeed(category);
        TCTableBaseView v = this.views.table;
        if (v != null) {
            v.scrollToRow(0);
        }
        // onHandleBack then does a full reload unless the overlay shows a request still running.
        refreshFilterLabels();
        onHandleBack();
    }

    public final boolean loadStories(boolean refresh) {
        boolean result = false;
        // Returns true only when a request was sent; callers leave the overlay up for the response
        // callbacks to clear.
        if (this.filterCode.equals(MarketCode.None)) {
            return result;
        }
        Date cutoffDate = null;
        String lastId;
        // For paging the cutoff is the newsDate of the last id in headlineCodes, in arrival order,
        // not display order; no ids or an unknown story leave it null.
        if (!refresh) {
            synchronized (this.headlineCodes) {
                if (this.headlineCodes.size() > 0) {
                    lastId = (String) android.support.v4.media.session.CommonHelpers.lastItem(this.headlineCodes);
                    NewsStory story = fontConfig.getIssuer(lastId, false);
                    cutoffDate = story != null ? story.newsDate : null;
                }
            }
        }
        String code = serverUrls.getSecureNewsHeadlineUrl(50, this.filterCode, cutoffDate, this.pendingListName);
        // An empty URL sends nothing and the method returns false.
        if (!SharedHelpers.isEmpty(code)) {
            result = true;
            PnacRequest req = new PnacRequest();
            req.code = code;
            req.requestType = 7;
            req.replace = refresh;
            req.groupId = this.filterCode;
            req.setSymbol(this.pendingListName, true);
            requestSymbolInfo(req.code, req);
        }
        return result;
    }

    public final void loadFilterTabs() {
        // The tabs are rebuilt from scratch under the filters lock; compact mode gets only All.
        synchronized (this.filters) {
            if (this.filters.size() > 0) {
                this.filters.clear();
            }
            if (this.subType.equals(OrderKind.Compact)) {
                this.filters.add(MarketCode.All);
            } else {
                ArrayList tabs = appDelegate.marketPermissions.getFilteredItems();
                Iterator iter = tabs.iterator();
                while (iter.hasNext()) {
                    MarketCode code = (MarketCode) iter.next();
                    MarketPermissions perms = appDelegate.marketPermissions;
                    // AFEAlert is dropped for snap-pack users without level 3, and a repeated code
                    // keeps only its first position.
                    boolean snap = perms.isPackSnap() && !perms.isLevel3();
                    if (snap && code.equals(MarketCode.AFEAlert)) {
                        continue;
                    }
                    if (!this.filters.contains(code)) {
                        this.filters.add(code);
                    }
                }
            }
        }
    }

    public final void refreshFilterLabels() {
        ArrayList labels = new ArrayList();
        int size;
        // Labels and the selected index come from one pass under the lock, so they match the same
        // filter list; the select view is set outside it.
        synchronized (this.filters) {
            size = this.filters.size();
            if (size > 0) {
                Iterator iter = this.filters.iterator();
                while (iter.hasNext()) {
                    MarketCode fx = (MarketCode) iter.next();
                    Category category = tradeSettings.getCategory(fx, false);
                    // A code with no category gets "--", so labels stay aligned with tab indices.
                    String label = category != null ? category.details.getString(appSettings.language) : "--";
                    labels.add(label);
                }
            }
            // size is reused here for the current filter's tab index; -1, a filter not among the
            // tabs, selects the first tab.
            size = this.filters.indexOf(this.filterCode);
        }
        UCTextSelectView selectView = this.views.selectView;
        if (selectView != null) {
            selectView.setSelections(labels);
            int selected = size != -1 ? size : 0;
            selectView.setSelected(selected);
        }
    }

    public final void updateStories(AppDataKey root, Category category) {
        AppDataKey key = AppDataKey.None;
        // AppDataKey.None is ignored, and of the other keys only ordinal 136 rebuilds the list.
        if (root.equals(key)) {
            return;
        }
        int ord = root.ordinal();
        if (ord == 136) {
            // Locks nest categories (when called from setFeed), then headlineCodes, then stories;
            // code taking more than one of them keeps this order.
            synchronized (this.headlineCodes) {
                // headlineCodes is replaced wholesale by the category items; a null category just
                // empties it.
                if (this.headlineCodes.size() > 0) {
                    this.headlineCodes.clear();
                }
                if (category != null) {
                    if (category.items.size() > 0) {
                        this.headlineCodes.addAll(category.items);
                    }
                }
            AppDataKey sortBy = this.sortKey.equals(key) ? AppDataKey.NewsDate : this.sortKey;
            SortOrder order = this.sortOrder.equals(SortOrder.Same) ? SortOrder.Descending : this.sortOrder;
            // Sorts a copy; the stories are rebuilt under the headline list lock too.
            ArrayList sorted = new ArrayList(this.headlineCodes);
            Collections.sort(sorted, new StoryComparator(this, sortBy, order, 0));
            synchronized (this.stories) {
                if (this.stories.size() > 0) {
                    this.stories.clear();
                }
                if (sorted.size() > 0) {
                    List source = sorted;
                    if (this.subType.equals(OrderKind.Compact)) {
                        // Compact mode keeps the first 49 sorted ids, e.g. 120 ids give 49 rows
                        // and 30 give 30.
                        source = source.subList(0, Math.min(49, source.size()));
                    }
                    this.stories.addAll(source);
                }
            }
            }
            Random rng = new Random();
            this.adapter.spanCount = (int) (rng.nextDouble() * 4899.0 + 1.0);
            NewsHeadlineAdapter a = this.adapter;
            ArrayList l;
            // The adapter gets its own copy taken under the stories lock, so later rebuilds leave
            // its rows alone until the next posted update.
            synchronized (this.stories) {
                l = new ArrayList(this.stories);
            }
            Objects.requireNonNull(a);
            // Items are swapped and notifyDataSetChanged is called on the UI thread, as Android
            // list adapters require.
            Runnable r = () -> {
                a.items.clear();
                a.items.addAll(l);
                a.notifyDataSetChanged();
            };
            Locale locale = AppUtils.VIETNAM_LOCALE;
            AppUtils.runOnUiThread(r, AppBaseDelegate.currentActivity);
            DispatchRunnable refresh = new DispatchRunnable(this, 13);
            AppUtils.runOnUiThread(refresh, AppBaseDelegate.currentActivity);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageButton expand = this.views.expandButton;
        if (expand != null) {
            expand.setOnClickListener(new ClickAction(this, 9));
        }
        ImageButton back = this.views.backButton;
        if (back != null) {
            back.setOnClickListener(new ClickDispatcher(this, 4));
        }
        ImageButton search = this.views.searchButton;
        if (search != null) {
            search.setOnClickListener(new app.ids.ClickDispatcher(this, 8));
        }
        // compact is 1 in compact mode: the tab bar then gets no callback, the title row is GONE
        // (8) and the expand button VISIBLE (0); otherwise the reverse.
        int compact = this.subType.equals(OrderKind.Compact) ? 1 : 0;
        UCTextSelectView selectView = this.views.selectView;
        if (selectView != null) {
            if (compact == 0) {
                selectView.selectMode = 3;
                selectView.callback = this;
            }
        }
        RelativeLayout titleLayout = this.views.titleLayout;
        if (titleLayout != null) {
            titleLayout.setVisibility(compact != 0 ? 8 : 0);
        }
        ImageButton expandBtn = this.views.expandButton;
        if (expandBtn != null) {
            expandBtn.setVisibility(compact != 0 ? 0 : 8);
        }
        TCTableBaseView tTableBaseView = this.views.table;
        if (tTableBaseView != null) {
            // The fragment receives the table's refresh events, and the adapter that updateStories
            // relies on is created only here, so a missing table leaves it null.
            tTableBaseView.refreshCallback = this;
            adapter = new NewsHeadlineAdapter(this.activity, (TCCustListView) this.views.table.parts.listView);
            this.views.table.setAdapter(adapter);
            boolean enabled = compact == 0;
            this.views.table.setListEnabled(enabled);
            this.views.table.setRefreshEnabled(enabled);
        }
    }

    @Override
    public void onCellClick(View view, int startX, int startY, AppDataKey category, int index) {
    }

    @Override
    public void onRowMoved(View view, int startX, int startY) {
    }

    @Override
    public void onScrollIdle(FrameLayout layout, int index) {
    }

    @Override
    public void onScrollOffsetChanged(FrameLayout layout, int index, int range, Boolean b) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle p0) {
        super.onCreate(p0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDataChanged(ObserverRegistry dataSource, AppDataKey key) {
        super.onDataChanged(dataSource, key);
        // Only Category sources feed the list, passing along the key that changed.
        if (dataSource instanceof Category) {
            updateStories(key, (Category) dataSource);
        }
    }

    @Override
    public View onCreateView(LayoutInflater p0, ViewGroup root, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment host adds the returned view.
        View view = p0.inflate(LayoutRes.news_headline_view_ctrl, root, false);
        viewHolder.rootView = (ViewGroup) view;
        RelativeLayout viewTitleCompact = view.findViewById(ViewIds.viewTitleCompact);
        HeadlineViews tmp = this.views;
        Objects.requireNonNull(tmp);
        // Each view found is stored in the holder that the later setup and update methods read.
        tmp.titleLayout = (RelativeLayout) view.findViewById(ViewIds.viewTitle);
        TextView lblTitle = view.findViewById(ViewIds.lbl_Title);
        tmp = this.views;
        Objects.requireNonNull(tmp);
        tmp.serviceLabel = (TextView) view.findViewById(ViewIds.lbl_Service);
        ImageButton btnExpand = (CustImageButton) view.findViewById(ViewIds.btn_Expand);
        tmp = this.views;
        tmp.expandButton = (CustImageButton) btnExpand;
        ImageButton btnBack = (CustImageButton) view.findViewById(ViewIds.btn_Back);
        tmp = this.views;
        tmp.backButton = (CustImageButton) btnBack;
        ImageButton btnSearch = (CustImageButton) view.findViewById(ViewIds.btn_Search);
        tmp = this.views;
        tmp.searchButton = (CustImageButton) btnSearch;
        TCTableBaseView viewTable = (TCTableBaseView) view.findViewById(ViewIds.viewTable);
        tmp = this.views;
        tmp.table = viewTable;
        UCTextSelectView viewSelect = (UCTextSelectView) view.findViewById(ViewIds.viewSelect);
        tmp = this.views;
        tmp.selectView = viewSelect;
        return view;
    }

    @Override
    public void onLanguageChanged(Language lang) {
        updateTitleWidth();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Leaving the screen unregisters from the category; setFeed then pushes a fresh
        // Category(None) through updateStories for each registered key.
        setFeed((Category) null);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context p0) {
        super.onAttach(p0);
        // Kept for the UI posts in setOverlayState and for building the adapter.
        if (p0 instanceof Activity) {
            this.activity = (Activity) p0;
        }
    }

    @Override
    public void setOverlayState(boolean visible) {
        // onHandleBack checks this flag to skip overlapping reloads.
        this.overlayVisible = visible;
        StateUpdater updater = new StateUpdater(this, visible, 3);
        AppUtils.runOnUiThread(updater, this.activity);
        TCTableBaseView v = this.views.table;
        if (v == null) {
            return;
        }
        if (!visible) {
            UiTask task = new UiTask(v, 11);
            Locale locale = AppUtils.VIETNAM_LOCALE;
            AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
        }
    }

    /** The info session is connected: the headlines are asked for again, with its key. */
    @Override
    public void onInfoStatusAlert() {
        onHandleBack();
    }

    @Override
    public void onStatusChanged(Boolean value) {
        TCTableBaseView v = this.views.table;
        if (v != null) {
            v.setListEnabled(value);
        }
    }

    @Override
    public void onResponse(OrderEvent2 event) {
        // Only responses whose type ordinal is 6 end the wait; null and other events leave the
        // overlay up.
        if (event != null && IntEnums.ordinal(event.type) == 6) {
            setOverlayState(false);
        }
    }

    public void onRequestFinished(boolean returnRequest) {
        // The overlay comes down whatever the outcome.
        setOverlayState(false);
    }

    @Override
    public void onRowSelected(View view, int poolIndex, int rowIndex) {
        // An index past the stories list is ignored; otherwise the story id is sent as the payload
        // to the news story screen.
        if (rowIndex < stories.size()) {
            String key = (String) stories.get(rowIndex);
            Message item = new Message();
            item.payload = key;
            sendEvent(ScreenType2.NewsStory, item);
        }
    }

    @Override
    public void onHandleBack() {
        // A visible overlay means a load is in flight, so a second one is not started.
        if (overlayVisible) {
            return;
        }
        if (canLoad()) {
            setOverlayState(true);
            // refresh true asks for the newest page with replace set; if nothing was sent the
            // overlay comes straight down.
            if (!loadStories(true)) {
                setOverlayState(false);
            }
        }
    }

    /** Headlines load only for a picked filter, as loadStories requests nothing for None. */
    private boolean canLoad() {
        return !this.filterCode.equals(MarketCode.None);
    }

    public final void resetCategories() {
        synchronized (this.categories) {
            if (this.categories.size() > 0) {
                this.categories.clear();
            }
            this.categories.add(AppDataKey.Pnacs);
        }
    }

    public final void setFeed(Category serviceCategory) {
        // The old category is unregistered before the new one registers, so at most one feed is
        // observed at a time.
        Category oldSource = this.sourceCategory;
        if (oldSource != null) {
            oldSource.removeKey(this);
            this.sourceCategory = null;
        }
        if (serviceCategory != null) {
            this.sourceCategory = serviceCategory;
            resetCategories();
            this.sourceCategory.registerAll(this, this.categories);
        }
        // Current data is pushed at once for every registered key, using a fresh Category(None)
        // when no feed is set, so the list doesn't wait for a change notification.
        Category src = this.sourceCategory;
        if (src != null) {
            serviceCategory = src;
        } else {
            serviceCategory = new Category(MarketCode.None);
        }
        AppDataKey each;
        synchronized (this.categories) {
            Iterator iter = this.categories.iterator();
            while (iter.hasNext()) {
                each = (AppDataKey) iter.next();
                updateStories(each, serviceCategory);
            }
            return;
        }
    }

    @Override
    public void onIndexedClick(View view, int tag) {
        MarketCode chosen;
        // A tag past the tab list becomes None, which setFilter turns into the first tab.
        if (tag < this.filters.size()) {
            chosen = (MarketCode) this.filters.get(tag);
        } else {
            chosen = MarketCode.None;
        }
        setFilter(chosen, false);
    }

    public NewsHeadlineFragment() {
        // The holder starts with no click action, and the adapter stays null until onViewCreated.
        this.views = new HeadlineViews(null);
        this.adapter = null;
        this.categories = new ArrayList();
        this.filters = new ArrayList();
        this.headlineCodes = new ArrayList();
        this.stories = new ArrayList();
        this.sourceCategory = null;
        // Defaults: the All filter, NewsDate newest first, and Pnacs as the one category key.
        this.filterCode = MarketCode.All;
        this.sortKey = AppDataKey.NewsDate;
        this.sortOrder = SortOrder.Descending;
        resetCategories();
    }
}
