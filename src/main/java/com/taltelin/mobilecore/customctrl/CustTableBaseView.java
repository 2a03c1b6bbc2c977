/*
 * A table widget that inflates a pull-to-refresh list with a pinned section header, a load-more
 * footer and a hidden latest button, and ties them to a SectionedListAdapter. setAdapter installs
 * the adapter with its click, scroll and recycle listeners, then pins the first section's header
 * through showItem. clearData and onDataUpdated refresh the pinned header's RowController and the
 * adapter. updateFooter drops a dummy footer once enough rows are visible, and it runs or stops
 * the footer spinner. A pull asks the listener, a NewsFragment, for news; touches are refused
 * while locked or while AppBaseDelegate.permissionRequestCode is 2 or more.
 */
package com.taltelin.mobilecore.customctrl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import app.table.ui.TableViews;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;


import app.ids.AppBaseDelegate;
import app.ids.ChartAttrIds;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.fields.AppUtils;

import app.g2ff.TaskRunnable;

import app.lang.Language;

import app.news.NewsFragment;

import app.table.RowController;

import app.trade.settings.AppSettings;

import app.ui3.ScrapRecycleListener;
import app.ui3.SectionedListAdapter;
import app.ui3.TableClickListener;
import app.ui3.TableItemClickListener;
import app.ui3.TableLayoutListener;
import app.ui3.TableScrollListener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import java.util.Objects;

public class CustTableBaseView extends FrameLayout implements OnRefreshListener {
	public static final int DEFAULT_VALUE = 0;
	public final TableViews views = new TableViews();
	public Activity activity;
	public boolean actionDown;
	public AppSettings settings;
	public boolean initialized;
	public boolean locked;
	public boolean loadingMore;
	public int loadState;
	public int itemCount;
	public int totalCount;
	public Object listener;
	public int currentRow = -1;

	public CustTableBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the layout into this view itself, so the findViewById calls below can find its
		// parts.
		inflate(context, LayoutRes.cust_table_view, this);
		if (context instanceof Activity)
			this.activity = (Activity) context;
		settings = AppSettings.getInstance();
		actionDown = false;
		initialized = false;
		loadingMore = false;
		currentRow = -1;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		views.footerDummy = (ViewGroup) inflater.inflate(LayoutRes.cust_listview_refresh_footer_dummy,
				(CustListView) views.listView, false);
		views.footerView = (ViewGroup) inflater.inflate(LayoutRes.cust_listview_refresh_footer,
				(CustListView) views.listView, false);
		views.progressBar = (ImageView) ((ViewGroup) views.footerView).findViewById(ViewIds.footer_progressBar);
		views.refreshLayout = (CustSwipeRefreshLayout) findViewById(ViewIds.dragToRefresh);
		views.latestButton = (Button) findViewById(ViewIds.btn_Latest);
		views.listView = (CustListView) findViewById(ViewIds.custom_wrapped_section_listview);
		views.headerLayout = (RelativeLayout) findViewById(ViewIds.view_CustTableHeader);
		if (views.progressBar != null) {
			((ImageView) views.progressBar).setImageResource(DrawableIds.progress_load);
			((AnimationDrawable) ((ImageView) views.progressBar).getDrawable()).start();
		}
		// State 3 is not 2, so the spinner just started is stopped again; itemCount is still 0, so
		// the spinner is hidden too.
		updateFooter(loadState = 3);
		int radius = AppUtils.dpToPx(15);
		// Fifteen dp on all eight radii rounds every corner of the white button background.
		ShapeDrawable bgDrawable = new ShapeDrawable(
				new RoundRectShape(new float[] { radius, radius, radius, radius, radius, radius, radius, radius }, null,
						null));
		bgDrawable.getPaint().setColor(Color.WHITE);
		((Button) views.latestButton).setBackground(bgDrawable);
		((Button) views.latestButton).setAlpha(0.0f);
		((Button) views.latestButton).setOnClickListener(new TableClickListener(this));
		((CustListView) views.listView).getViewTreeObserver().addOnGlobalLayoutListener(new TableLayoutListener(this));
		((CustSwipeRefreshLayout) views.refreshLayout).setOnRefreshListener(this);
		TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.CustTableBaseView);
		// A value of -1 means the attribute is absent, and the list keeps its own divider height.
		int divHeight = (int) a.getDimension(ChartAttrIds.CustTableBaseView_dividerHeight, -1);
		a.recycle();
		if (divHeight != -1) {
			((CustListView) views.listView).setDividerHeight(divHeight);
		}
	}

	public void clearData() {
		// Recolors the pinned header before the adapter refreshes every row.
		if (views.currentView != null) {
			((RowController) ((View) views.currentView).getTag()).refreshColors();
		}
		if (getAdapter() != null) {
			getAdapter().refreshAll();
		}
	}

	public void onDataUpdated(Language data) {
		if (views.currentView != null) {
			// Throws a NullPointerException if the pinned header has no RowController tag.
			Objects.requireNonNull((RowController) ((View) views.currentView).getTag());
		}
		// activity is set only when the constructing context was an Activity.
		if (views.latestButton != null) {
			activity.runOnUiThread(new TaskRunnable(this, 2));
		}
		if (getAdapter() != null) {
			getAdapter().refresh();
		}
	}

	@Override
	public void onRefresh() {
		// listener must be a NewsFragment here, or the cast fails.
		if (listener != null) {
			((NewsFragment) listener).requestNews(true);
		}
	}

	public SectionedListAdapter getAdapter() {
		ListAdapter adp;
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added,
		// so this unwraps it; any adapter that is not a SectionedListAdapter gives null.
		if (((CustListView) views.listView).getAdapter() instanceof HeaderViewListAdapter)
			adp = ((HeaderViewListAdapter) ((CustListView) views.listView).getAdapter()).getWrappedAdapter();
		else
			adp = ((CustListView) views.listView).getAdapter();
		return adp instanceof SectionedListAdapter ? (SectionedListAdapter) adp : null;
	}

	public void setAdapter(SectionedListAdapter adapter) {
		// A zero delay still runs after the adapter and listeners below are set.
		// Once the new adapter is in place, the header of its first section is pinned.
		postDelayed(() -> {
			SectionedListAdapter adp = getAdapter();
			if (adp != null && adp.getSectionCount() > 0) {
				showItem(this, adp, 0);
			}
		}, 0L);
		((CustListView) views.listView).setAdapter(adapter);
		((CustListView) views.listView).setRecyclerListener(new ScrapRecycleListener(this));
		((CustListView) views.listView).setOnItemClickListener(new TableItemClickListener(this));
		((CustListView) views.listView).setCustOnScrollListener(new TableScrollListener(this));
	}

	private int getMinRow() {
		// Ten rows for device type 3 and twelve for any other; this is the row count that
		// updateFooter measures against.
		return (settings.deviceType == 3 ? 10 : 12);
	}

	public void addFooter(View view) {
		CustListView listView = (CustListView) views.listView;
		if (listView != null) {
			// Footers added here carry no data and are not selectable.
			listView.addFooterView(view, null, false);
		}
	}

	public int getFooterViewsCount() {
		return views.listView != null ? ((CustListView) views.listView).getFooterViewsCount() : DEFAULT_VALUE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Under the permission gate nothing is intercepted. While locked, every event is
		// intercepted, so children receive none, and onTouchEvent then returns false for it.
		if (AppBaseDelegate.permissionRequestCode >= 2)
			return false;
		else if (locked)
			return true;
		// Each new gesture starts with actionDown cleared.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			actionDown = false;
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (AppBaseDelegate.permissionRequestCode < 2 && !locked) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	public final void updateFooter(int state) {
		if (views == null)
			return;
		int footerCount = ((CustListView) views.listView).getFooterViewsCount();
		// With both footers attached, the dummy is removed once the last visible position passes
		// the minimum row less the footer count. On a 12-row device, position 11 is past 12 - 2 =
		// 10.
		if (((CustListView) views.listView).getLastVisiblePosition() > getMinRow() - footerCount && footerCount == 2)
			((CustListView) views.listView).removeFooterView((ViewGroup) views.footerDummy);
		// a footer removed while the list lays out (its onScroll) changes its rows after that layout, whose
		// request to lay them out again the list drops: it is asked once that layout is done (until then no row takes a tap)
		if (footerCount == 2 && ((CustListView) views.listView).getFooterViewsCount() == 1)
			((CustListView) views.listView).post(((CustListView) views.listView)::requestLayout);
		// The footer spinner is shown only when there are more items than the minimum row count,
		// for example 13 items against 12.
		int visibility = itemCount > getMinRow() ? View.VISIBLE : View.INVISIBLE;
		((ImageView) views.progressBar).setVisibility(visibility);
		// state 2 runs the footer spinner, any other state stops it
		if (state == 2) {
			if (views.progressBar != null) {
				((ImageView) views.progressBar).setImageResource(DrawableIds.progress_load);
				((AnimationDrawable) ((ImageView) views.progressBar).getDrawable()).start();
			}
		} else {
			if (views.progressBar != null)
				((AnimationDrawable) ((ImageView) views.progressBar).getDrawable()).stop();
		}
	}

	/**
	 * Centers the button horizontally: a list width of 1080 and a button width of 200 give 1080 -
	 * 1280 / 2 = 440, which is (1080 - 200) / 2. A negative y equal to the button's own height
	 * puts it just above the top of its parent.
	 */
	public final void layoutRefreshButton() {
		((Button) views.latestButton).setX(((CustListView) views.listView).getMeasuredWidth()
				- (((CustListView) views.listView).getMeasuredWidth()
						+ ((Button) views.latestButton).getMeasuredWidth()) / 2);
		((Button) views.latestButton).setY(-((Button) views.latestButton).getMeasuredHeight());
	}

	public static int minRowOf(CustTableBaseView tableView) {
		return tableView.getMinRow();
	}

	public static void showItem(CustTableBaseView tableView, SectionedListAdapter adapter, int row) {
		View headerView = adapter.getHeaderView((CustListView) tableView.views.listView,
				(View) tableView.views.currentView, row);
		// The adapter may hand back the header that is already pinned, and the call then ends with
		// nothing changed.
		if (headerView == tableView.views.currentView)
			return;
		if (tableView.views.currentView != null) {
			// The old header is removed only while headerLayout is still its parent.
			if (((View) tableView.views.currentView).getParent() == tableView.views.headerLayout)
				((RelativeLayout) tableView.views.headerLayout).removeAllViews();
		}
		((RelativeLayout) tableView.views.headerLayout).addView(headerView);
		RowController rowController = (RowController) headerView.getTag();
		// move the adapter's link from the previous header controller to the new one
		RowController previous = adapter.headerRow;
		if (previous != null) {
			previous.listener = null;
			adapter.headerRow = null;
		}
		// Afterwards only the pinned header's controller has the adapter as its listener, and
		// adapter.headerRow names that controller; a header with no controller leaves headerRow
		// null.
		adapter.headerRow = rowController;
		if (rowController != null) {
			rowController.listener = adapter;
		}
		// Recorded last, so that the next call compares against this header.
		tableView.views.currentView = headerView;
	}
}
