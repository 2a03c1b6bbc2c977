/*
 * Shows news headlines for one market at a time, with a row of tappable category tabs, a symbol
 * field and, in the Full layout, a story pane beside the table. Choosing a market from a tab, from
 * markPaused or from applySymbol swaps the observed Category and rebuilds newsList from that
 * category's story keys, newest first. The rebuilt list is then handed to the adapter, and
 * onDataChanged repeats the rebuild whenever the observed category reports a change. requestNews
 * asks the server for a page of headlines, and selectNews requests one story body and rebinds the
 * story fragment. onCreateView fills searchHolder's views, which the tab, title and visibility
 * code then use; view work is posted through AppUtils.runOnUiThread, while newsList is locked on
 * itself.
 */
package app.news;

import app.ids.AppBaseDelegate;

import android.app.Activity;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.IntEnums;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustSwipeRefreshLayout;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;
import com.taltelin.mobilecore.uicomponent.StockPadView;

import app.touch.StockPadListener;

import app.ids.DimenRes;
import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;

import app.ui3.ObserverRegistry;
import app.ui3.EditTextListener;
import app.ui3.ListItemCheckTask;
import app.ui3.SplitColorDrawable;

import app.stocksearch.RowActionListener;
import app.stocksearch.StockSearchFragment;

import app.dialog.Alignment;
import app.dialog.PopoverFragment;


import app.workspace.WorkspaceFragment;

import app.model2.Category;
import app.model2.NewsStory;

import app.table.ui.TableClickHandler;

import app.event.OrderEvent2;

import app.request.AlertRequest;
import app.message.Message;
import app.request.PnacRequest;

import app.model4.AppDataKey;
import app.model4.ScreenType;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.MarketCode;
import app.model4.Exchange2;
import app.model4.SortOrder;
import app.model4.ThemeColor;

import app.velnotor.RowComparator;
import app.trade.UiUpdateTask;
import app.lang.Language;
import app.util.DataUtils;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Registers itself on a Category for AppDataKey.Pnacs, and serves as the stock pad, row action and
 * edit text listener for its own search controls.
 */
public class NewsFragment extends WorkspaceFragment implements StockPadListener,
        RowActionListener, EditTextListener {

    public static final int DEFAULT_FLAG = 0;

    /**
     * view2 is the tab row, view3 the story frame, view4 the cancel button, view5 the search
     * button, view6 the symbol field, view7 the market label and view8 the separator line; all of
     * them stay null until onCreateView assigns them.
     */
    public final android.support.v4.media.SearchPanelViews searchHolder = new android.support.v4.media.SearchPanelViews((TableClickHandler) null);

    /**
     * Kept index-aligned with separatorViews by buildTabs: entry i of both lists belongs to the
     * same category, and either entry may be null when no activity was attached.
     */
    public final ArrayList<TextView> tagViews = new ArrayList<>();
    public final ArrayList<View> separatorViews = new ArrayList<>();

    public CustTableBaseView tableView;
    public NewsListAdapter newsAdapter;
    public NewsStoryFragment newsStoryFragment;
    public StockPadView stockPadView;
    public StockSearchFragment numberPad;

    /**
     * When true, onStop raises the overlay state.
     */
    public boolean refreshOnResume = false;
    /**
     * In the Full layout this is converted with AppUtils.dpToPx and set as the table's width,
     * leaving the rest of the row to the story frame.
     */
    public int storyWidthDp = 500;

    /**
     * Number of headlines asked for in each requestNews call.
     */
    public int pageSize = 50;
    /**
     * Rows for the table, sorted newest first by loadNewsList; code that reads or rebuilds it
     * synchronizes on this list.
     */
    public ArrayList<NewsStory> newsList = new ArrayList<>();
    /**
     * None means no market is chosen; requestNews then sends nothing, and markPaused replaces it
     * with the first market that has a category.
     */
    public MarketCode currentMarket = MarketCode.None;
    /**
     * The Category this fragment observes; selectMarket unregisters the old one before it
     * registers the next.
     */
    public Category currentSource = null;
    public NewsStory selectedNews = null;

    public NewsFragment() {
        mainType = ScreenType.News;
    }

    /**
     * Rebuilds the tabs, then posts a button state update with mode 0, the same mode selectMarket
     * uses.
     */
    public void onResumeRefresh() {
        buildTabs();
        AppUtils.runOnUiThread(new ButtonStateTask(this, 0), activity);
    }

    @Override
    public void onEditTextFocused(CustEditText textControl) {
        // On device type 3 a single stock pad is reused and shown as a 320 by 300 popover anchored
        // above the symbol field; on other devices the field takes focus, its keyboard is enabled,
        // and it is emptied when it is the field that got focus.
        if ((appSettings.deviceType == 3)) {
            // show stock pad
            if (stockPadView == null) {
                stockPadView = new StockPadView(activity, null);
                stockPadView.listener = this;
            }
            // Clears the pad's code on each open, so an earlier entry does not carry over.
            stockPadView.setStockCode("");
            openPopoverWithViews(stockPadView, (CustEditText) searchHolder.view6, 320, 300, Alignment.Up, true);
        } else {
            setEditTextFocus(textControl);
            CustEditText symbolText = (CustEditText) searchHolder.view6;
            symbolText.enableKeyboard = true;
            if (textControl == symbolText && symbolText != null) {
                symbolText.setText("");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // add edittext listener
        if (searchHolder.view6 != null) {
            ((CustEditText) searchHolder.view6).changeListener = this;
        }
        // add cancel button listener
        if (searchHolder.view4 != null) {
            ((CustImageButton) searchHolder.view4).setOnClickListener(new TableClickHandler(this, 4));
        }
        // set search controls visibility
        boolean labelVisibility = displayMode == PanelLayout.Full
                || displayMode == PanelLayout.Overlay
                || displayMode == PanelLayout.Popover
                || displayMode == PanelLayout.Drawer
                || displayMode == PanelLayout.Table;
        ((CustEditText) searchHolder.view6).setVisibility(labelVisibility ? View.VISIBLE : View.GONE);
        ((CustImageButton) searchHolder.view4).setVisibility(labelVisibility ? View.VISIBLE : View.GONE);
        ((TextView) searchHolder.view7).setVisibility(labelVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true only when a request was sent. With refreshFlag true the request replaces the
     * list; otherwise it pages on by passing the date of the last row as toDate. For example, with
     * 50 rows shown, the 50th row's date is sent along with pageSize 50.
     */
    public final boolean requestNews(boolean refreshFlag) {
        // validate request
        boolean requested = false;
        MarketCode marketCode = currentMarket;
        if (marketCode == MarketCode.None) return requested;
        // get last timestamp
        Date toDate = null;
        if (!refreshFlag) {
            synchronized (newsList) {
                int count = newsList.size();
                if (count > 0) {
                    // The last row is the oldest one, because loadNewsList sorts newest first.
                    NewsStory lastItem = newsList.get(count - 1);
                    if (lastItem != null) toDate = lastItem.newsDate;
                }
            }
        }
        // send request
        String query = serverUrls.getSecureNewsHeadlineUrl(pageSize, currentMarket, toDate, pendingListName);
        // An empty URL sends nothing and returns false, which is what lets onHandleBack drop its
        // overlay at once.
        if (!SharedHelpers.isEmpty(query)) {
            PnacRequest req = new PnacRequest();
            req.requestType = 7;
            // replace carries refreshFlag, so the reply replaces the list instead of appending a
            // page to it.
            req.replace = refreshFlag;
            req.groupId = currentMarket;
            req.setSymbol(pendingListName, true);
            requestSymbolInfo(query, req);
            requested = true;
        }
        return requested;
    }

    /**
     * Passing null clears the selection and empties the story pane. A story body is requested only
     * when the story has a non-empty key and a set date, and the pane is rebound in either case.
     */
    public final void selectNews(NewsStory story) {
        // reset selection
        if (null != selectedNews) {
            selectedNews = null;
        }
        // validate new selection
        if (story != null) {
            // set selection
            selectedNews = story;
            // request data
            String storyKey = story.storyKey;
            Date newsDate = story.newsDate;
            if (!SharedHelpers.isEmpty(storyKey) && !DateUtils.isUnset(newsDate)) {
                String body = serverUrls.getNewsStoryUrl(storyKey, newsDate);
                if (!SharedHelpers.isEmpty(body)) {
                    Message msg = new Message();
                    // Request type 8 marks a story body request, as opposed to type 7 for
                    // headlines in requestNews.
                    msg.requestType = 8;
                    requestSymbolInfo(body, msg);
                }
            }
        }
        // update newsStoryFragment
        NewsStoryFragment storyFragment = newsStoryFragment;
        if (storyFragment != null) {
            // Unregisters the fragment from the previous story first, so it is never notified by
            // two stories at once.
            ObserverRegistry oldSource = storyFragment.story;
            if (oldSource != null) {
                oldSource.removeKey(storyFragment);
                storyFragment.story = null;
            }
            if (story != null) {
                storyFragment.story = story;
                story.registerAll(storyFragment, storyFragment.columns);
            }
            // Called even when story is null, so the pane redraws in its empty state.
            storyFragment.bindStory();
        }
    }

    @Override
    public void onStateChange(PopoverFragment popover) {
        // refresh checked row
        if (subType == OrderKind.Half) {
            // Only the Half subtype re-applies the table's checked row after a popover changes
            // state; the symbol field loses focus in every subtype.
            CustTableBaseView table = tableView;
            int checkedItemPosition = ((CustListView) table.views.listView).getCheckedItemPosition();
            Activity tableActivity = table.activity;
            if (tableActivity != null) {
                tableActivity.runOnUiThread(new ListItemCheckTask(table, checkedItemPosition, false));
            }
        }
        if (searchHolder.view6 != null) {
            ((CustEditText) searchHolder.view6).releaseFocus();
        }
    }

    public final void refreshPanel() {
        AppUtils.runOnUiThread(new TableRefreshTask(this, 0), activity);
    }

    /**
     * Names are computed on the calling thread from pendingListName as it is now, and only the
     * setText calls are posted to the UI thread.
     */
    public final void refreshTitle() {
        String marketName = QuoteFormatter.marketNameWithMode(AppUtils.getExchange(pendingListName), false);
        String symbol = AppUtils.formatSymbol(pendingListName, 2);
        AppUtils.runOnUiThread(() -> {
            if (searchHolder.view6 != null) ((CustEditText) searchHolder.view6).setText(symbol);
            if (searchHolder.view7 != null) ((TextView) searchHolder.view7).setText(marketName);
        }, AppBaseDelegate.currentActivity);
    }

    public final void refreshTabs() {
        // cap nhat category cho tag moi
        for (TextView tag : tagViews) {
            // Tags may be null when buildTabs ran without an activity.
            if (tag == null) continue;
            Category category = (Category) tag.getTag();
            // The tab shows the category's details in the current language, or an empty string for
            // a tag that has no category; one task is posted per tag.
            AppUtils.runOnUiThread(() -> tag.setText(category != null ? category.details.getString(appSettings.language) : ""), activity);
        }
    }

    /**
     * Removing the old tab views and adding the new ones are both posted to the UI thread, removal
     * first. The view lists are cleared and refilled on the calling thread in between, and the
     * views are then styled and labelled.
     */
    public final void buildTabs() {
        // remove old views
        AppUtils.runOnUiThread(() -> ((ViewGroup) searchHolder.view2).removeAllViews(), AppBaseDelegate.currentActivity);
        // clear
        tagViews.clear();
        separatorViews.clear();
        // build new view
        ArrayList<MarketCode> markets = new ArrayList<>(Arrays.asList(MarketCode.values()));
        for (int i = 0; i < markets.size(); i++) {
            MarketCode marketCode = markets.get(i);
            Category category = tradeSettings.getCategory(marketCode, false);
            if (category != null) {
                // tao tag view
                TextView tag = null;
                if (activity != null) {
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(AppUtils.dpToPx(92), LinearLayout.LayoutParams.MATCH_PARENT);
                    tag = new TextView(activity);
                    // Ids come from the market's position i in the enum list: tag i*1000 and
                    // separator i*2000, so at i = 3 the tag gets 3000 and the separator 6000.
                    tag.setId((i * 1000));
                    tag.setLayoutParams(layoutParams);
                    tag.setGravity(Gravity.CENTER | Gravity.CENTER);
                    tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(DimenRes.fontsize_small));
                    tag.setLines(1);
                    tag.setTag(category);
                    tag.setFocusable(false);
                    tag.setClickable(true);
                    // a category picked is shown and asked for, as markPaused does
                    tag.setOnClickListener(v -> {
                        selectMarket(((Category) v.getTag()).kind, pendingListName);
                        notifyConnected(true);
                    });
                }
                // tao vien ngan cach
                View separator = null;
                if (activity != null) {
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                    separator = new View(activity);
                    separator.setId((i * 2000));
                    separator.setLayoutParams(layoutParams);
                }
                // them vao mang
                tagViews.add(tag);
                separatorViews.add(separator);
            }
        }
        // refresh filter
        AppUtils.runOnUiThread(() -> {
            // Each tag is followed by its separator in the button row.
            for (int i = 0; i < tagViews.size(); i++) {
                if (tagViews.get(i) != null) ((ViewGroup) searchHolder.view2).addView(tagViews.get(i));
                if (separatorViews.get(i) != null) ((ViewGroup) searchHolder.view2).addView(separatorViews.get(i));
            }
        }, AppBaseDelegate.currentActivity);
        // update UI
        styleTabs();
        refreshTabs();
    }

    /**
     * Gives each tab a StateListDrawable built from its category color, which falls back to light
     * gray when the color cannot be parsed, and gives each separator the theme border color. The
     * drawables and colors are applied in tasks posted to the UI thread.
     */
    public final void styleTabs() {
        int fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
        int bdColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        // background cho tung tag
        for (TextView tag : tagViews) {
            if (tag == null) continue;
            StateListDrawable drawable = null;
            Category category = (Category) tag.getTag();
            if (category != null) {
                drawable = new StateListDrawable();
                int bgColor = DataUtils.parseColor(category.color, Color.LTGRAY);
                int btColor2 = AppUtils.getThemeColor(ResourceIds.BGCOLOR_BTN_DEF_D);
                // Disabled and normal differ only in the split fraction, 0.75 against 0.85;
                // pressed uses the theme's button color instead of transparent.
                SplitColorDrawable disabled = new SplitColorDrawable(Color.TRANSPARENT, bgColor, 0.75f);
                SplitColorDrawable pressed = new SplitColorDrawable(btColor2, bgColor, 0.75f);
                SplitColorDrawable normal = new SplitColorDrawable(Color.TRANSPARENT, bgColor, 0.85f);
                // StateListDrawable uses the first entry that matches the view's state, so the
                // empty set goes last as the catch-all. A pressed, enabled tab gets pressed; a tab
                // neither pressed nor enabled gets disabled; every other state gets normal.
                drawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_enabled}, disabled);
                drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
                drawable.addState(new int[]{}, normal);
            }
            // apply style
            AppUtils.runOnUiThread(new StateDrawableTask(this,
                    tag, fgColor, drawable), activity);
        }
        // separator
        for (View separator : separatorViews) {
            if (separator == null) continue;
            AppUtils.runOnUiThread(() -> separator.setBackgroundColor(bdColor), activity);
        }
    }

    /**
     * Moves observation to the new market's Category, sets currentMarket, clears the selected
     * story, rebuilds the list and posts a button state update. Passing MarketCode.None leaves no
     * category observed.
     */
    public final void selectMarket(MarketCode marketCode, String symbol) {
        final AppDataKey marketKey = AppDataKey.Pnacs;
        // update source
        if (currentSource != null) {
            currentSource.removeKey(this);
            currentSource = null;
        }
        // get source
        if (marketCode != MarketCode.None) {
            currentSource = fontConfig.getMarket(marketCode, symbol, true);
            if (currentSource != null) currentSource.register(this, marketKey);
        }
        // update quote category
        currentMarket = marketCode;
        // clear selection
        selectNews(null);
        // load news list
        Category category = currentSource;
        if (category == null) {
            // A placeholder category lets loadNewsList still run for None, so the list is rebuilt
            // rather than left with the old market's rows.
            category = new Category(MarketCode.None);
        }
        loadNewsList(marketKey, category);
        // update selection state
        AppUtils.runOnUiThread(new ButtonStateTask(
                this, 0), activity);
    }

    /**
     * Only AppDataKey.Pnacs rebuilds the list; a null category, None or any other key leaves it
     * unchanged. Story keys that fontConfig cannot resolve are skipped, so the list may hold fewer
     * rows than category.items.
     */
    public final void loadNewsList(AppDataKey appKey, Category category) {
        // check valid
        if (category == null || appKey == AppDataKey.None) return;
        // split case
        switch (appKey) {
            case Pnacs:
                // get story list
                synchronized (newsList) {
                    newsList.clear();
                    ArrayList<String> storyKeys = category.items;
                    for (String storyKey : storyKeys) {
                        NewsStory news = fontConfig.getIssuer(storyKey, false);
                        if (news != null) {
                            newsList.add(news);
                        }
                    }
                // sort result - newest is first
                Collections.sort(newsList, new RowComparator(this,
                        AppDataKey.NewsDate, SortOrder.Descending, 1));
                // selection update
                ArrayList<NewsStory> newStories = newsList;
                // Drops the selection when the selected story is no longer in the rebuilt list,
                // judged with equals.
                if (selectedNews != null && !newStories.contains(selectedNews)) {
                    selectNews(null);
                }
                // update selected news
                if (subType == OrderKind.Full) {
                    // In the Full layout, with rows present and nothing selected, the first and
                    // newest row is fetched again by its key and selected on the UI thread, so the
                    // story pane is never left empty while rows exist.
                    if ((newsList.size() > 0) && selectedNews == null) {
                        NewsStory newsItem = newsList.get(0);
                        newsItem = fontConfig.getIssuer(newsItem.storyKey, false);
                        final NewsStory firstItem = newsItem;
                        AppUtils.runOnUiThread(() -> selectNews(firstItem), activity);
                    }
                }
                // refresh luon Adapter list
                if (newsAdapter != null) {
                    // Hands the adapter the same list object that is locked here, with update mode
                    // 11.
                    AppUtils.runOnUiThread(new UiUpdateTask(this,
                            newStories, 11), activity);
                }
                }
                break;
            default:
                break;
        }
    }

    /*****************************
     * public
     *****************************/

    public final void applySymbol(String symbol, boolean applyNow) {
        // chuan hoa text
        String finalSymbol = AppUtils.normalizeSymbol(symbol, Exchange2.None, 1);
        // tao request
        boolean request = !finalSymbol.equals(pendingListName);
        // update UI
        if (request) {
            pendingListName = finalSymbol;
            refreshTitle();
            selectMarket(currentMarket, pendingListName);
        }
        // apply new symbol
        if (applyNow) notifyConnected(true);
    }

    /*****************************
     * override
     *****************************/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here, before any view exists, so selectNews can bind to it before
        // onCreateView attaches it.
        newsStoryFragment = new NewsStoryFragment();
    }

    /**
     * Inflates the layout, fills searchHolder, and sets up the table with its adapter, footers and
     * pull-to-refresh. In the Full layout the table gets a fixed width and the story fragment is
     * put into the story frame through the child fragment manager; in every other layout the frame
     * is hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int newsLayout = LayoutRes.news_view_ctrl;
        // Generate view and populate elements.
        View rootView = inflater.inflate(newsLayout, container, false);
        // Retrieve specific view.
        this.searchHolder.view1 = (HorizontalScrollView) rootView.findViewById(ViewIds.scrollView_H);
        this.searchHolder.view2 = (ViewGroup) rootView.findViewById(ViewIds.viewButtons);
        this.searchHolder.view4 = (CustImageButton) rootView.findViewById(ViewIds.btn_Cancel);
        this.searchHolder.view5 = (CustImageButton) rootView.findViewById(ViewIds.btn_StockSearch);
        this.searchHolder.view3 = (ViewGroup) rootView.findViewById(ViewIds.frame_NewsStory);
        this.searchHolder.view6 = (CustEditText) rootView.findViewById(ViewIds.txt_Symbol);
        this.searchHolder.view7 = (TextView) rootView.findViewById(ViewIds.lblVal_Market);
        this.searchHolder.view8 = rootView.findViewById(ViewIds.view_VLineSep);
        // init news table
        this.tableView = (CustTableBaseView) rootView.findViewById(ViewIds.view_TableContent);
        if (tableView != null) {
            // thay control
            newsAdapter = new NewsListAdapter(activity,
                    (CustListView) tableView.views.listView);
            this.newsAdapter.host = this;
            // tach story view
            if (subType == OrderKind.Full) {
                int storyWidth = AppUtils.dpToPx(storyWidthDp);
                ViewGroup.LayoutParams params = tableView.getLayoutParams();
                params.width = storyWidth;
                tableView.setLayoutParams(params);
                // add news story fragment
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Adding the transaction to the back stack lets a back press undo putting the
                // story fragment in place.
                transaction.addToBackStack(null);
                transaction.replace(ViewIds.frame_NewsStory, newsStoryFragment);
                transaction.commit();
            }
            else {
                ((ViewGroup) this.searchHolder.view3).setVisibility(View.GONE);
            }
            // refresh
            if (!((Button) tableView.views.latestButton).isEnabled()) {
                // Re-enables the latest button and clears the loading-more state, so the table
                // does not start with a page load still marked as pending.
                tableView.loadingMore = false;
                ((Button) tableView.views.latestButton).setEnabled(true);
            }
            SwipeRefreshLayout swipeLayout = (CustSwipeRefreshLayout) tableView.views.refreshLayout;
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
                ((CustSwipeRefreshLayout) tableView.views.refreshLayout).setEnabled(true);
            }
            tableView.initialized = true;
            // The dummy footer is added before the real footer, so it appears above it.
            tableView.addFooter((ViewGroup) tableView.views.footerDummy);
            tableView.addFooter((ViewGroup) tableView.views.footerView);
            tableView.listener = this;
            tableView.setAdapter(newsAdapter);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Re-renders everything that shows localized text: the title width, the stock pad buttons, the
     * table rows, the tab labels and the title.
     */
    @Override
    public void onLanguageChanged(Language language) {
        updateTitleWidth();
        if (stockPadView != null) stockPadView.refreshButtons();
        if (tableView != null) tableView.onDataUpdated(language);
        refreshTabs();
        refreshTitle();
    }

    @Override
    public void onThemeChanged(ThemeColor themeColor) {
        // The adapter's refreshAll runs before the table's clearData, and styleTabs then rebuilds
        // the tab drawables from the new theme colors.
        super.onThemeChanged(themeColor);
        setImageResourceId((CustImageButton) this.searchHolder.view4, ResourceIds.DRAW_BTN_CANCEL_TITLE);
        setImageResourceId((CustImageButton) this.searchHolder.view5, ResourceIds.DRAW_BTN_SEARCH_TITLE);
        // gach chan phan cach
        int separatorColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        if (this.searchHolder.view8 != null) ((View) this.searchHolder.view8).setBackgroundColor(separatorColor);
        // update news adapter
        if (newsAdapter != null) newsAdapter.refreshAll();
        if (tableView != null) tableView.clearData();
        styleTabs();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The overlay is raised here so it is already showing when the fragment comes back.
        if (refreshOnResume) {
            setOverlayState(true);
        }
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
    public void onDataChanged(ObserverRegistry source, AppDataKey appKey) {
        // Only a Category source rebuilds the list, and even then loadNewsList ignores every key
        // except Pnacs.
        super.onDataChanged(source, appKey);
        // qua trinh update
        if (source instanceof Category) {
            loadNewsList(appKey, (Category) source);
        }
    }

    /**
     * Keeps currentMarket when it still has a category; otherwise it takes the first market in
     * enum order that has one, or None when no market does. For example, if only the second and
     * fifth markets have categories and currentMarket is the first, the second is selected.
     */
    @Override
    public void markPaused() {
        pausedFlag = true;
        // cap nhat tab
        buildTabs();
        // kiem tra market code
        MarketCode marketCode = MarketCode.None;
        ArrayList<MarketCode> markets = new ArrayList<>(Arrays.asList(MarketCode.values()));
        // the markets listed are those with a news category, as the tabs (buildTabs) show them
        markets.removeIf(market -> tradeSettings.getCategory(market, false) == null);
        if (markets.size() > 0) {
            if (currentMarket == MarketCode.None || !markets.contains(currentMarket)) {
                marketCode = markets.get(0);
            }
            else {
                marketCode = currentMarket;
            }
        }
        // cap nhat lai title
        refreshTitle();
        // select market
        selectMarket(marketCode, pendingListName);
        // go to request
        notifyConnected(true);
    }

    /*****************************
     * interface
     *****************************/

    @Override
    public void onOrderRequested(String symbol, Exchange2 exchange) {
        // postRefresh runs before the symbol is applied; only device type 3 normalizes the symbol
        // with the given exchange.
        postRefresh();
        // apply new symbol
        boolean canNormalize = (appSettings.deviceType == 3);
        symbol = (canNormalize ? AppUtils.normalizeSymbol(symbol, exchange, 2) : symbol);
        // set symbol
        applySymbol(symbol, true);
    }

    @Override
    public void onResponse(OrderEvent2 orderEvent) {
        if (orderEvent != null) {
            // Ordinal 6 is the headline reply, which clears the last update date and drops the
            // overlay; ordinal 10 refreshes the open search results. refreshPanel runs for every
            // call, even with a null event.
            int orderType = IntEnums.ordinal(orderEvent.type);
            switch (orderType) {
                case 6:
                    // update UI
                    setLastUpdateDate(null);
                    setOverlayState(false);
                    break;
                case 10:
                    numberPad.refreshResults();
                    break;
            }
        }
        refreshPanel();
        // the headlines' reply, once its refresh is in, ends the page request that locked the list at its end
        // (TableScrollListener): on the UI thread after that refresh, so no touch lands while the rows change
        if (orderEvent != null && IntEnums.ordinal(orderEvent.type) == 6 && tableView != null) {
            AppUtils.runOnUiThread(() -> tableView.locked = false, activity);
        }
    }

    /**
     * Shows the overlay and asks for a full refresh. If nothing is sent, the overlay drops at
     * once; otherwise the type 6 reply in onResponse drops it.
     */
    @Override
    public void onHandleBack() {
        // set state
        setOverlayState(true);
        // request
        boolean requested = requestNews(true);
        if (!requested) {
            // end state
            setOverlayState(false);
        }
    }

    @Override
    public void onSymbolChanged(String symbol) {
    }

    @Override
    public void onStatusChanged(Boolean flag) {
    }

    @Override
    public void onValueChanged(StockSearchFragment fragment, String symbol, int value) {
        // set new quantity
        if (!SharedHelpers.isEmpty(symbol) && value != Integer.MIN_VALUE && value >= 1) {
            // build request
            String body = serverUrls.getStockLookupUrl(symbol, value);
            // send request
            if (!SharedHelpers.isEmpty(body)) {
                AlertRequest req = new AlertRequest();
                // Request type 11 carries the keyword and the page number, which comes from value.
                req.requestType = 11;
                req.keyword = symbol;
                req.page = value;
                Language currentLocale = appSettings.language;
                requestSymbolInfo(body, req);
            }
        }
    }

    @Override
    public void onItemTapped(StockSearchFragment fragment) {
        postRefresh();
    }

    @Override
    public void onItemClicked(View stopView, String symbol) {
        // validate
        boolean displayFullscreen = (appSettings.deviceType == 3);
        // A single search fragment is created on first use and reused after that.
        if (numberPad == null) {
            numberPad = new StockSearchFragment();
            numberPad.searchListener = this;
        }
        // shown number pad
        int width = (displayFullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (appSettings.screenWidth * 0.4));
        int height = (displayFullscreen ? appSettings.screenHeight - 95 : (int) (appSettings.screenHeight * 0.7));
        Alignment alignment = (displayFullscreen ? Alignment.Any : Alignment.Center);
        openPopoverFragment2(numberPad, null,
                width, height, alignment, true);
    }

    @Override
    public void onTextChanged(StockSearchFragment fragment, String value) {
        // An empty value is ignored, so clearing the search text keeps the current symbol.
        if (SharedHelpers.isEmpty(value)) return;
        applySymbol(value, true);
        postRefresh();
    }

    @Override
    public void onTextEntered(CustEditText textControl, String value) {

    }

    @Override
    public void onTextCleared(CustEditText textControl) {
    }

    @Override
    public void onImeAction(CustEditText textControl, int actionID) {
        // check valid
        if (textControl == null) return;
        // get symbol
        String symbol = textControl.getText().toString().toUpperCase(Locale.US);
        symbol = DataUtils.trimTrailing(symbol, " ");
        // get market
        Exchange2 marketID = Exchange2.None;
        // Only device type 3 normalizes the typed symbol, and it does so with no exchange.
        boolean normalizeSymbol = (appSettings.deviceType == 3);
        postRefresh();
        // set symbol
        applySymbol(normalizeSymbol ? AppUtils.normalizeSymbol(symbol, marketID, 2) : symbol, true);
        // ket thuc
        handleKeyboardDismiss(textControl, false);
    }

    @Override
    public void onEditTextBlurred(CustEditText textControl) {
        // The title is restored only for the symbol field, and only when defaultListName is empty.
        handleKeyboardDismiss(textControl, false);
        // can rebuild title
        if (textControl == (CustEditText) this.searchHolder.view6) {
            // refresh title
            if (SharedHelpers.isEmpty(this.defaultListName)) {
                refreshTitle();
            }
        }
    }

    /**
     * With forgetFlag the symbol is cleared, the title refreshed, the market set to None, which
     * empties the list, and the update date reset. postRefresh runs twice when the fragment is not
     * started.
     */
    @Override
    public void onLeaveHandled(boolean forgetFlag) {
        if (!isStarted) {
            postRefresh();
        }
        pausedFlag = false;
        // clear symbol
        if (forgetFlag) {
            pendingListName = null;
            refreshTitle();
            selectMarket(MarketCode.None, pendingListName);
            DateUtils.resetDate(lastUpdateDate);
        }
        // refresh UI
        setOverlayState(false);
        AppUtils.runOnUiThread(new ButtonStateTask(
                this, 1), activity);
        // update UI
        postRefresh();
    }

    @Override
    public void setLastUpdateDate(Date dateTime) {
        // The stored time comes from tradeSettings' server date, not from dateTime, and listeners
        // are then notified with false.
        super.setLastUpdateDate(null);
        if (DateUtils.isUnset(null)) {
            long timeMillis = tradeSettings.getServerDate().getTime();
            lastUpdateDate.setTime(timeMillis);
        }
        notifyDataChanged(false);
    }
}
