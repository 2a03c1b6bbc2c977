/*
 * Hosts a list-based table inside a swipe-to-refresh frame, with a pinned section header, a
 * loading footer and a floating latest button. initView inflates the layout and stores each child
 * in the shared TableViews holder, which the other methods read through casts to CustListView,
 * Button and ImageView. setAdapter links a BaseTableAdapter back to this view and installs scroll
 * and recycle listeners, and list refreshes run through TableAdapterUpdater on the UI thread.
 * applyLanguage and applyTheme walk the attached rows and restyle them in place, falling back to a
 * full data-set change for an unknown row tag. Touches are blocked while locked and passed
 * straight to the children while AppBaseDelegate.permissionRequestCode is 2 or more.
 */
package com.taltelin.mobilecore.workspace.core.table;


import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;


import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustSwipeRefreshLayout;
import app.ids.AppBaseDelegate;
import app.ids.ChartAttrIds;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.trade.settings.AppSettings;

import app.fields.AppUtils;
import app.ids.StringResIds;

import app.table.ui.BaseTableAdapter;
import app.table.ui.TableAdapterUpdater;
import app.table.ui.TableCallback;
import app.table.ui.TableHost;
import app.table.ui.TableLayoutListener;
import app.table.ui.TableRowHolder;
import app.table.ui.TableRowRenderer;
import app.table.ui.TableScrapListener;
import app.table.ui.TableScrollListener;
import app.table.ui.TableViews;

import app.lang.Language;

import app.model4.AppDataKey;
import app.model4.SortOrder;
import app.model4.ThemeColor;


import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import java.util.ArrayList;

public class TableBaseView extends FrameLayout implements OnRefreshListener, TableHost {
    public BaseTableAdapter adapter;
    public Activity activity;
    /**
     * Footers added through addFooter, so duplicates are ignored and removeFooter acts only on
     * views it added; all access is synchronized on this list.
     */
    public final ArrayList<View> footerViews = new ArrayList<View>();
    public int mode;
    /**
     * Set by restoreScroll and cleared by the next ACTION_DOWN that reaches onInterceptTouchEvent.
     */
    public boolean pendingRefresh;
    public boolean ready;
    public boolean buttonAnimated;
    /**
     * Row holder of the pinned section header made by fillRow; null until one is made.
     */
    public TableRowHolder refreshHolder;
    public static final int initialState = 0;
    /**
     * Load states read by updateFooter: only stateLoading runs the progress animation.
     */
    private static final int stateLoading = 2;
    private static final int stateIdle = 3;
    /**
     * Integer.MIN_VALUE marks the row count as unknown; updateRowInfo leaves the adapter alone
     * while totalRow is negative.
     */
    public int totalRow = Integer.MIN_VALUE;
    public boolean hasHeaderRow = false;
    /**
     * When true, this view intercepts every touch so its children get none, and onTouchEvent
     * consumes nothing.
     */
    public boolean locked;
    public SortOrder sortOrder = SortOrder.None;
    public AppDataKey sortKey = AppDataKey.None;
    /** Set by screens that show the table's compact column layout. */
    public boolean compactMode;
    public final TableViews views = new TableViews();
    /**
     * Compared with getMinRow by updateFooter to decide whether the footer shows.
     */
    public int visibleRows;
    public AppSettings settings;
    public int lastRowCount;
    public int loadState;
    public TableCallback callback;
    public boolean sortEnabled = true;

    /**
     * Inflates first so views.listView exists before the XML divider height is applied; a read of
     * -1 leaves the list's own divider height.
     */
    public TableBaseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ChartAttrIds.TableBaseView);

        int dividerHeight = (int) typedArray.getDimension(ChartAttrIds.TableBaseView_dividerHeight, -1);

        typedArray.recycle();

        if (dividerHeight != -1)
            ((CustListView) views.listView).setDividerHeight(dividerHeight);
    }

    public TableBaseView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Asks the adapter for the section header at position, passing the current header; when the
     * result is null or that same view, nothing changes. A different header replaces the old one:
     * root is emptied if a header was there, then the new view is added and kept in
     * views.emptyView.
     */
    public static void fillRow(
            TableBaseView view,
            BaseTableAdapter adapter,
            int position
    ) {
        if (view.views == null || adapter == null) return;

        View currentHeader = view.views.emptyView;
        View header = adapter
                .createSectionHeader(((CustListView) view.views.listView), currentHeader, position);

        if (header != null && header != currentHeader) {
            if (view.views.emptyView != null) {
                view.views.root.removeAllViews();
                view.views.emptyView = null;
            }

            view.views.root.addView(header);

            // Only headers tagged with a TableRowHolder are bound into the adapter as its header
            // row.
            if (header.getTag() instanceof TableRowHolder) {
                TableRowHolder holder = (TableRowHolder) header.getTag();
                adapter.setHeaderRow(holder);
                // Kept so applyLanguage and applyTheme can restyle the pinned header, and so
                // setAdapter can pass it to a later adapter.
                view.refreshHolder = holder;
            }

            view.views.emptyView = header;
        }
    }

    /**
     * Static access to the private getMinRow for callers that only hold a reference.
     */
    public static int minRowOf(TableBaseView view) {
        return view.getMinRow();
    }

    /**
     * Row threshold for the footer: 10 on long-aspect screens, 12 otherwise. settings must already
     * be set, which initView does before its first updateFooter call.
     */
    private int getMinRow() {
        return settings.isLongAspect ? 10 : 12;
    }

    public final void updateFooter(int loadState) {
        if (views == null) return;

        // Once the last visible position passes the threshold, views.header is taken off the list;
        // removeFooter ignores it if it was never added.
        if (((CustListView) views.listView).getLastVisiblePosition() > getMinRow())
            removeFooter(views.header);

        // Example on a long-aspect screen: visibleRows 11 is above 10 and shows the footer, while
        // 10 hides it; INVISIBLE keeps its space in the layout.
        boolean visible = visibleRows > getMinRow();
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;

        views.footer.setVisibility(visibility);

        // Only stateLoading sets a fresh progress drawable and starts it; every other state stops
        // the current drawable, which must be an AnimationDrawable for the cast to hold.
        if (loadState == stateLoading) {
            ImageView progressView = ((ImageView) views.topButton);
            if (progressView != null) {
                progressView.setImageResource(DrawableIds.progress_load);
                ((AnimationDrawable) progressView.getDrawable()).start();
            }
        } else {
            ImageView progressView = ((ImageView) views.topButton);
            if (progressView != null)
                ((AnimationDrawable) progressView.getDrawable()).stop();
        }
    }

    /**
     * Stops any running refresh spinner before changing the enabled flag, so disabling never
     * leaves it spinning. The adapter gets the layout only when refresh is enabled and otherwise
     * keeps what it had.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (views.refreshLayout != null) {
            ((CustSwipeRefreshLayout) views.refreshLayout).setRefreshing(false);
            ((CustSwipeRefreshLayout) views.refreshLayout).setEnabled(enabled);

            if (adapter != null && enabled)
                adapter.swipeRefreshLayout = ((CustSwipeRefreshLayout) views.refreshLayout);
        }
    }

    public void setLatestEnabled(boolean enabled, boolean animated) {
        // Returns at once when the button is already in the asked state, so buttonAnimated changes
        // only on a real switch. Disabling also parks the button through positionLatestButton, and
        // enabling leaves its position alone.
        if (enabled == ((Button) views.floatingButton).isEnabled()) return;

        buttonAnimated = animated;

        ((Button) views.floatingButton).setEnabled(enabled);

        if (enabled) return;

        positionLatestButton();
    }

    /**
     * Rebinds each attached row through the adapter, using the tag on the row view; untagged rows
     * are skipped, and nothing happens without an adapter.
     */
    public void refreshChildren() {
        if (views.listView == null) return;

        for (int i = 0; i < ((CustListView) views.listView).getChildCount(); i++) {
            View view = ((CustListView) views.listView).getChildAt(i);
            if (adapter != null && view != null) {
                Object tag = view.getTag();
                if (tag != null) {
                    adapter.bindData(tag);
                }
            }
        }
    }

    /**
     * Centres the button across the list: x = listWidth - (buttonWidth + listWidth) / 2, so a 400
     * px list and a 100 px button give 400 - 250 = 150, the same as (400 - 100) / 2. Measured
     * sizes are read, so a measure pass must have run.
     */
    public final void positionLatestButton() {
        final Button latestButton = ((Button) views.floatingButton);
        int listWidth = ((CustListView) views.listView).getMeasuredWidth();
        int listWidth2 = ((CustListView) views.listView).getMeasuredWidth();
        latestButton.setX(listWidth - (((Button) views.floatingButton).getMeasuredWidth() + listWidth2) / 2);
        // park the button just above the visible area
        ((Button) views.floatingButton).setY(-((Button) views.floatingButton).getMeasuredHeight());
    }

    /**
     * Stores the row count and pushes it and a per-row height into the adapter. The +1 uses
     * hasHeaderRow as it was before this call; headerRow is stored afterwards and counts from the
     * next call, and the hasHeaderRow argument is not read.
     */
    public void updateRowInfo(
            int totalRow,
            boolean hasHeaderRow,
            boolean headerRow
    ) {
        this.totalRow = totalRow;
        this.totalRow += this.hasHeaderRow ? 1 : 0;
        this.hasHeaderRow = headerRow;

        BaseTableAdapter adapter = getAdapter();
        // totalRow starts at Integer.MIN_VALUE, and adding 1 keeps it negative, so nothing reaches
        // the adapter until a real count is set.
        if (adapter == null || this.totalRow < 0) return;

        if (adapter.lastHeight != this.totalRow)
            adapter.lastHeight = this.totalRow;

        // Row height is 45 unless itemHeight is positive; then it is itemHeight divided by the row
        // count, e.g. 900 over 20 rows gives 45 and 1000 over 21 gives 47 by integer division. The
        // result is stored in adapter.lastMeasuredWidth.
        int rowCount = adapter.lastHeight;
        int rowHeight = 45;
        if (rowCount > 0 && adapter.itemHeight > 0)
            rowHeight = adapter.itemHeight / adapter.lastHeight;

        if (adapter.lastMeasuredWidth != rowHeight)
            adapter.lastMeasuredWidth = rowHeight;
    }

    /**
     * Re-texts the pinned header and the latest button, then each attached row by its tag: a
     * TableRowHolder refreshes its cell texts and a TableRowRenderer receives the Language. The
     * first tag of any other type queues a full notifyDataSetChanged and ends the loop, leaving
     * later rows to that refresh.
     */
    public void applyLanguage(Language data) {
        TableRowHolder refreshHolder = this.refreshHolder;
        if (refreshHolder != null) {
            refreshHolder.refreshCellTexts();
        }

        if (views.floatingButton != null) {
            activity.runOnUiThread(() -> ((Button) views.floatingButton).setText(AppUtils.getStringRes(StringResIds.BTN_LATEST)));
        }

        if (adapter == null)
            return;

        for (int i = 0; i < ((CustListView) views.listView).getChildCount(); i++) {
            View view = ((CustListView) views.listView).getChildAt(i);
            Object tag = view.getTag();
            if (tag != null) {
                if (tag instanceof TableRowHolder) {
                    ((TableRowHolder) tag).refreshCellTexts();
                } else {
                    if (!(tag instanceof TableRowRenderer)) {
                        AppUtils.runOnUiThread(
                                () -> adapter.notifyDataSetChanged(),
                                activity
                        );
                        return;
                    }

                    ((TableRowRenderer) tag).onEvent(data);
                }
            }
        }
    }

    public void setAdapter(BaseTableAdapter adapter) {
        // postDelayed with 0 queues the reset instead of running it inline, so it runs after this
        // method returns and its refreshList sees the new adapter and the listeners installed
        // below.
        postDelayed(
                () -> {
                    // A new adapter starts idle: no load-more running and the spinner hidden.
                    loadState = stateIdle;
                    views.footer.setVisibility(View.INVISIBLE);
                    refreshList();
                },
                0
        );

        this.adapter = adapter;

        // Queues a TableAdapterUpdater with argument 0 on the UI thread; refreshList queues the
        // same updater with 1.
        activity.runOnUiThread(
                new TableAdapterUpdater(
                        this,
                        0
                )
        );

        // A null adapter is stored as is but gets no back reference and no list listeners. The
        // current pinned header holder, which may be null, is handed to the new adapter.
        if (this.adapter != null) {
            this.adapter.tableView = this;
            this.adapter.setHeaderRow(refreshHolder);
            ((CustListView) views.listView).setRecyclerListener(
                    new TableScrapListener(this)
            );
            ((CustListView) views.listView).setCustOnScrollListener(
                    new TableScrollListener(this)
            );
        }
    }

    /**
     * Each view is added once. It is recorded even when the list view is absent, and is otherwise
     * added to the list as a non-selectable footer with no data object.
     */
    public void addFooter(View view) {
        if (view == null) return;

        synchronized (footerViews) {
            if (!footerViews.contains(view)) {
                if (views != null && views.listView != null)
                    ((CustListView) views.listView).addFooterView(view, null, false);
                footerViews.add(view);
            }
        }
    }

    public void setAdapterEnabled(boolean flag) {
        if (adapter != null)
            adapter.rowSelected = flag;
    }

    public BaseTableAdapter getAdapter() {
        return adapter;
    }

    public int getFooterViewsCount() {
        return views.listView != null ?
                ((CustListView) views.listView).getFooterViewsCount() :
                0;
    }

    /** Shows the given data source: a new adapter is swapped in, the current one is redrawn. */
    public void update(BaseTableAdapter source) {
        // Compared by identity: passing the current adapter only redraws, and anything else, null
        // included, goes through setAdapter.
        if (source != adapter) {
            setAdapter(source);
        } else {
            refreshList();
        }
    }

    public void refreshList() {
        activity.runOnUiThread(
                new TableAdapterUpdater(
                        this,
                        1
                )
        );
    }

    /**
     * Asks the adapter for a deferred refresh; the adapter stays attached.
     */
    public void releaseAdapter() {
        if (adapter != null)
            adapter.postDeferredRefresh();
    }

    /**
     * Only views recorded by addFooter are removed, so a call with any other view or with null
     * does nothing.
     */
    public void removeFooter(View view) {
        synchronized (footerViews) {
            if (footerViews.contains(view)) {
                if (views != null && views.listView != null)
                    ((CustListView) views.listView).removeFooterView(view);
                footerViews.remove(view);
            }
        }
    }

    /**
     * pendingRefresh stays true until the next touch-down on this view. The scroll runs in a post
     * to the list, so it comes after the layout work already queued there.
     */
    public void restoreScroll(boolean flag) {
        pendingRefresh = true;

        ((CustListView) views.listView).post(
                () -> {
                    // Animates to the top when asked to, otherwise jumps there if the list has rows.
                    if (flag) {
                        ((CustListView) views.listView).smoothScrollToPosition(0);
                    } else if (((CustListView) views.listView).getCount() > 0) {
                        ((CustListView) views.listView).setSelection(0);
                    }
                }
        );
    }

    /**
     * A permissionRequestCode of 2 or more lets every touch through to the children; otherwise
     * locked takes all touches from them. In the normal path a touch-down clears pendingRefresh
     * before the frame's own interception rule applies.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (AppBaseDelegate.permissionRequestCode >= 2) {
            return false;
        } else if (locked) {
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pendingRefresh = false;
            }

            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * Reads as (code >= 2 || locked) ? false : super: nothing is consumed in either of those
     * cases.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return AppBaseDelegate.permissionRequestCode >= 2 ||
                locked ? false : super.onTouchEvent(event);
    }

    /**
     * Restyles the pinned header, then each attached row: holders refresh their header style and
     * renderers apply the theme's text colors.
     */
    public void applyTheme(ThemeColor theme) {
        if (this.refreshHolder != null) {
            this.refreshHolder.refreshHeaderStyle();
        }

        if (this.adapter == null) {
            return;
        }

        for (int i = 0; i < ((CustListView) views.listView).getChildCount(); i++) {
            View view = ((CustListView) views.listView).getChildAt(i);
            Object tag = view.getTag();
            if (tag != null) {
                if (tag instanceof TableRowHolder) {
                    ((TableRowHolder) tag).refreshHeaderStyle();
                } else {
                    // Same rule as applyLanguage: an unknown row tag hands the whole table to a
                    // refresh task and stops the loop.
                    if (!(tag instanceof TableRowRenderer)) {
                        this.activity.runOnUiThread(
                                () -> adapter.notifyDataSetChanged()
                        );
                        return;
                    }

                    ((TableRowRenderer) tag).applyTextColors(theme);
                }
            }
        }
    }

    /**
     * Must run before any other method, since it fills views, settings and activity, which the
     * rest read without checks. activity is set only when the context is an Activity.
     */
    public final void initView(Context context) {
        inflate(context, LayoutRes.table_base_view, this);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        settings = AppSettings.getInstance();
        pendingRefresh = false;
        ready = false;
        buttonAnimated = false;
        mode = -1;

        // Both footer layouts are inflated without being attached; neither is added to the list
        // here.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        views.header = (ViewGroup) inflater.inflate(
                LayoutRes.cust_listview_refresh_footer_dummy,
                ((CustListView) views.listView),
                false
        );

        views.footer = (ViewGroup) inflater.inflate(
                LayoutRes.cust_listview_refresh_footer,
                ((CustListView) views.listView),
                false
        );

        views.topButton = views.footer.findViewById(ViewIds.footer_progressBar);
        views.refreshLayout = findViewById(ViewIds.dragToRefresh);
        views.floatingButton = findViewById(ViewIds.btn_Latest);
        views.listView = findViewById(ViewIds.custom_wrapped_section_listview);
        views.root = findViewById(ViewIds.view_TableHeader);

        // The animation started here is stopped by the updateFooter call below, because the state
        // is idle.
        if (views.topButton != null) {
            ((ImageView) views.topButton).setImageResource(DrawableIds.progress_load);
            ((AnimationDrawable) ((ImageView) views.topButton).getDrawable()).start();
        }

        // settings is already set above, as updateFooter reads it through getMinRow.
        loadState = stateIdle;
        updateFooter(loadState);

        // The same 15 dp value fills all eight entries, an x and a y radius for each of the four
        // corners, for a white rounded background; alpha 0 keeps the button hidden until something
        // raises it.
        int cornerRadius = AppUtils.dpToPx(15);
        float[] radii = new float[]{
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius,
                cornerRadius
        };

        RoundRectShape r = new RoundRectShape(
                radii,
                null,
                null
        );

        ShapeDrawable background = new ShapeDrawable(r);
        background.getPaint().setColor(Color.WHITE);
        ((Button) views.floatingButton).setBackground(background);
        ((Button) views.floatingButton).setAlpha(0);

        // The latest button takes the list back to its top row.
        ((Button) views.floatingButton).setOnClickListener(
                v -> restoreScroll(true)
        );

        ((CustListView) views.listView).getViewTreeObserver().addOnGlobalLayoutListener(
                new TableLayoutListener(
                        this
                )
        );

        ((CustSwipeRefreshLayout) views.refreshLayout).setOnRefreshListener(this);
    }

    /**
     * Called by the swipe-to-refresh layout; the pull is forwarded to the callback as a retry and
     * is ignored when no callback is set.
     */
    @Override
    public void onRefresh() {
        if (callback != null)
            callback.onRetry();
    }

    /** While false, a tap on a header cell leaves the sort as it is (SortClickListener). */
    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    /**
     * Names the screens use for the same table calls: clear and reset when the screen is left
     * (releaseAdapter), relayout after the cells were resized (refreshList), setActive when the
     * screen is shown again (restoreScroll) and setPhoneLayout for the compact columns.
     */
    public void clear() {
        releaseAdapter();
    }

    public void reset() {
        releaseAdapter();
    }

    public void relayout() {
        refreshList();
    }

    public void setActive(boolean animated) {
        restoreScroll(animated);
    }

    public void setPhoneLayout(boolean compact) {
        setCompactMode(compact);
    }

    public void setCompactMode(boolean compact) {
        compactMode = compact;
    }

    /**
     * Keeps the current header-row flag: with hasHeaderRow true, setTotalRow(20) leaves totalRow
     * at 21.
     */
    public void setTotalRow(int rows) {
        updateRowInfo(rows, false, hasHeaderRow);
    }
}
