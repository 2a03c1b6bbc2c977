package com.taltelin.mobilecore.tcworkspace.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltelin.mobilecore.tccustomctrl.TCCustListView;

import app.dispatch.TaskRunner;
import app.dispatch.UiTask;

import app.fields.AppUtils;

import app.ids.ChartAttrIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;

import app.model4.ThemeColor;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;


import app.trade.settings.AppSettings;

import app.ui2.FragmentCallbacks;
import app.ui2.ScrapListener;
import app.ui2.ScrollToRunnable;
import app.ui2.SectionAdapter;
import app.ui2.TableCellHelper;
import app.ui2.TableHolder;
import app.table.ui.TableHost;
import app.ui2.TableViewController;
import app.ui2.ViewCache;

import java.util.ArrayList;

/**
 * Base view of table layout.
 */
public class TCTableBaseView extends FrameLayout implements OnRefreshListener, TableHost {

	public final static int DEFAULT_ROW = 0;
	public final ViewCache parts = new ViewCache();

	public SectionAdapter adapter;
	public TableCellHelper rowHolder;
	public FragmentCallbacks refreshCallback;
	public AppSettings displayConfig;
	public Activity activity;
	public boolean autoRefresh = true;
	public boolean loading = false;

	/**
	 * Get the minimum number of rows.
	 */
	private int getMinRow() {
		// Compact mode shows 10 rows minimum, otherwise 12.
		return displayConfig.deviceType == 3 ? 10 : 12;
	}

	/**
	 * Bind a header row to a section adapter.
	 */
	public static void bindRow(TCTableBaseView td, SectionAdapter adapter, int rowIndex) {
		// Replaces the header only when the adapter returns a different view. A null or identical
		// view leaves the current header untouched.
		if (td.parts != null && adapter != null) {
			//Get rowView
			View view = adapter.getHeaderView((TCCustListView) td.parts.listView, (View) td.parts.headerView, rowIndex);
			// If the view are the same, then do nothing
			if (view == null || view == td.parts.headerView) {
				return;
			}

			// The old header is removed before adding the new one, so the container holds at most
			// one header.
			if (td.parts.headerView != null) {
				((RelativeLayout) td.parts.headerContainer).removeAllViews();
				td.parts.headerView = null;
			}

			// Overwrites the header resources' display metrics with the configured ones before the
			// header is laid out.
			view.getResources().getDisplayMetrics().setTo(td.displayConfig.displayMetrics);
			((RelativeLayout) td.parts.headerContainer).addView(view);

			// Only a TableCellHelper tag becomes rowHolder. Otherwise rowHolder keeps the previous
			// header's helper.
			if (view.getTag() instanceof TableCellHelper) {
				//Set header listener
				TableCellHelper tvh = (TableCellHelper) view.getTag();
				adapter.setHeaderListener(tvh);
				td.rowHolder = tvh;
			}

			td.parts.headerView = view;
		}
	}

	public int lastPosition;

	public int selectedRow2 = -1;
	public boolean needsRelayout = false;
	/**
	 * MIN_VALUE marks that setTotalRow has not been called yet.
	 */
	public int totalRows2 = Integer.MIN_VALUE;
	public boolean extraRow2 = false;
	public int scrollOffset = 0;

	public TCTableBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new ArrayList<>();

		FrameLayout.inflate(context, LayoutRes.tc_table_base_view, this);
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		displayConfig = AppSettings.getInstance();

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parts.listView = (TCCustListView) findViewById(ViewIds.custom_wrapped_section_listview);
		parts.headerContainer = (RelativeLayout) findViewById(ViewIds.view_TableHeader);
		// The scroll listener and the runnables read the same two views under these names.
		parts.headerLayout = parts.cachedA = parts.headerContainer;
		parts.cachedB = parts.listView;

		parts.refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.dragToRefresh);
		if (parts.refreshLayout != null) {
			((SwipeRefreshLayout) parts.refreshLayout).setEnabled(false);
		}

		TypedArray ta = context.obtainStyledAttributes(attrs, ChartAttrIds.TableBaseView);
		// -1 is the sentinel for no dividerHeight attribute. In that case the list keeps its own
		// divider height.
		int divider = (int) ta.getDimension(ChartAttrIds.TableBaseView_dividerHeight, (float) -1);
		ta.recycle();

		if (divider != -1) {
			((TCCustListView) parts.listView).setDividerHeight(divider);
		}
	}

	/**
	 * Enables or disables refreshing view.
	 * @param enabled True if enabled, otherwise false.
	 */
	public void setRefreshEnabled(boolean enabled) {
		// Clears any running spinner before toggling. Disabling also drops this listener.
		if (parts.refreshLayout != null) {
			((SwipeRefreshLayout) parts.refreshLayout).setRefreshing(false);
			((SwipeRefreshLayout) parts.refreshLayout).setEnabled(enabled);
			((SwipeRefreshLayout) parts.refreshLayout).setOnRefreshListener(enabled ? this : null);
		}
	}

	public void notifyDataChanged() {
		if (adapter != null) {
			AppUtils.runOnUiThread(new UiTask(adapter, 10), adapter.activity);
		}
	}

	@Override
	public void onRefresh() {
		if (parts.refreshLayout != null) {
			((SwipeRefreshLayout) parts.refreshLayout).setRefreshing(true);
		}
		if (refreshCallback != null) {
			refreshCallback.onRefresh();
		}
	}

	/**
	 * Sets the table adapter for a table view component.
	 * @param adapter The table adapter.
	 */
	public void setAdapter(SectionAdapter adapter) {
		// Queued before the adapter fields change but run later, so the task sees the new adapter.
		postDelayed(() -> {
			if (this.adapter != null) {
				this.adapter.notifyDataSetChanged();
			}
		}, 0);
		this.adapter = adapter;
		if (adapter != null) {
			adapter.table = this;
			adapter.setHeaderListener(rowHolder);
		}
		if (parts.listView != null) {
			((TCCustListView) parts.listView).setAdapter(this.adapter);
			((TCCustListView) parts.listView).setRecyclerListener(new ScrapListener(this));
			((TCCustListView) parts.listView).setScrollBinding(this, new TableHolder(this));
		}
	}

	/**
	 * Set the number of total rows.
	 * @param total Total rows.
	 */
	public void setTotalRow(int total) {
		// Keep extra row
		int extraRow = extraRow2 ? 1 : 0;
		totalRows2 = total;
		// Keeps the extra row across updates. For example, total 20 with an extra row stores 21.
		totalRows2 = total + extraRow;
		extraRow2 = extraRow > 0;
		SectionAdapter a = getAdapter();
		// Zero or negative totals never reach the adapter, and an equal count is not rewritten.
		if (a != null && totalRows2 > 0 && a.rowCount != totalRows2) {
			a.rowCount = totalRows2;
		}
	}

	/**
	 * Smoothly scroll the list by the given value minus the scroll offset.
	 * @param idx The target value.
	 */
	public void scrollToRow(int idx) {
		if (parts.listView != null) {
			// Scrolls by the difference from scrollOffset. For example, idx 300 with offset 100
			// scrolls 200 pixels.
			final int offset = idx - scrollOffset;
			((TCCustListView) parts.listView).smoothScrollBy(offset, 0);
		}
	}

	/**
	 * Enables or disables list content class.
	 * @param enabled Enables if true, otherwise disables.
	 */
	public void setListEnabled(boolean enabled) {
		((TCCustListView) parts.listView).scrollEnabled = enabled;
	}

	/**
	 * Posts a scroll request to the list view.
	 */
	public void postScroll(int delta, boolean smooth) {
		((TCCustListView) parts.listView).post(new ScrollToRunnable(this, delta, smooth, 0));
	}

	/**
	 * Updates row highlight color according to theme color.
	 * @param tc The theme color.
	 */
	public void applyTheme(ThemeColor tc) {
		// Update header first then update the rest
		if (rowHolder != null)
			rowHolder.applyStyle(tc);

		if (adapter != null) {
			// Restyles only the visible children, which are the ones with tags. Rows created later
			// get styled when they are bound.
			for (int i = 0; i < ((TCCustListView) parts.listView).getChildCount(); i++) {
				View view = ((TCCustListView) parts.listView).getChildAt(i);
				final Object tag = view.getTag();
				if (tag != null) {
					if (tag instanceof TableCellHelper) {
						((TableCellHelper) tag).applyStyle(tc);
					} else if (tag instanceof TableViewController) {
						((TableViewController) tag).applyHighlight(tc);
					} else {
						// On the first child with an unknown tag, styling is handed to a UI task
						// and the loop stops.
						activity.runOnUiThread(new TaskRunner(this, 9));
						break;
					}
				}
			}
		}
	}

	/**
	 * Get table adapter.
	 * @return The table adapter.
	 */
	public SectionAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Get the number of footer views.
	 * @return Number of footer views.
	 */
	public int getFooterViewsCount() {
		// With no list view, 0 footers are reported.
		if (parts.listView != null) {
			return ((TCCustListView) parts.listView).getFooterViewsCount();
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int x;
		int y;
		x = (int) ev.getRawX();
		y = (int) ev.getRawY();
		int action = ev.getAction();

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * Set list view tag.
	 * @param tag The tag value.
	 */
	public void setListViewTag(int tag) {
		if (parts.listView != null) {
			((TCCustListView) parts.listView).setTag(tag);
		}
	}

	/**
	 * Set swap able. The mode is ignored.
	 * @param mode enable or disable
	 */
	public void setSwapAble(boolean mode) {
		Object list = parts.listView;
	}
}
