/*
 * Adapts a sectioned table to an Android ListView. Subclasses supply section and row counts plus
 * header and row views, and getView walks the sections to turn a flat list position into either a
 * section header or a (section, row) pair. Each view it returns has its tag wired back to this
 * adapter, so cell events and horizontal scrolls come back here. syncScroll then pushes one
 * horizontal offset to the header row and to every visible row. Cell events go on to the callback
 * of the table view, which must be a TableBaseView, and notifyDataSetChanged clears any
 * empty-state view and the header's scroll memory before refreshing.
 */
package app.table.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;
import com.taltelin.mobilecore.customctrl.CustSwipeRefreshLayout;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.fields.AppUtils;
import app.model4.AppDataKey;
import app.model4.SortOrder;
import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradingCache;

public abstract class BaseTableAdapter
  extends BaseAdapter
  implements QuickPad, TableListener
{
  public TableHost tableView;
  public Activity activity;
  public int itemWidth;
  public int itemHeight;
  public final FontConfig dimens = FontConfig.getInstance();
  public final TradingCache styles = TradingCache.getInstance();
  public AppSettings layoutUnits = AppSettings.getInstance();
  public TableRowHolder headerRow;
  /**
   * Last horizontal offset applied by syncScroll, clamped to zero or more; it stays -1 until the
   * first sync.
   */
  public int scrollX = -1;
  public CellStyleList model = null;
  public SortOrder sortOrder = SortOrder.None;
  public AppDataKey sortColumn = AppDataKey.None;
  public int lastMeasuredWidth = Integer.MIN_VALUE;
  public int lastHeight = Integer.MIN_VALUE;
  public boolean hasPendingScroll = false;
  /**
   * Copied into each TableRowRenderer's enabled flag every time getView binds one.
   */
  public boolean rowSelected = false;
  public CustSwipeRefreshLayout swipeRefreshLayout = null;
  public ListView listView;
  
  /**
   * Forwards a cell action to the table callback and returns quietly when no table view or
   * callback is set. tableView is cast to TableBaseView, so any other TableHost implementation
   * fails here.
   */
  public void dispatchCellClick(View itemView, int sectionIndex, int rowIndex, AppDataKey columnKey, int touchCount)
  {
    TableHost view = tableView;
    if (view == null) {
      return;
    }
    TableCallback callback = ((TableBaseView)view).callback;
    if (callback == null) {
      return;
    }
    callback.onItemAction(itemView, sectionIndex, rowIndex, columnKey, touchCount);
  }
  
  public void syncScroll(CustHorizontalScrollView paramScrollView)
  {
    if (paramScrollView == null) {
      return;
    }
    // Negative offsets are clamped to 0, so the header and rows never receive an offset left of
    // their start.
    int i = paramScrollView.getScrollX();
    if (i < 0) {
      i = 0;
    }
    scrollX = i;
    TableRowHolder localHeader = headerRow;
    if (localHeader != null) {
      localHeader.scrollToPosition(i);
    }
    // keep every visible row at the same horizontal offset
    i = 0;
    // Only views currently attached to the list are visited, and each one's tag decides whether it
    // is moved as a holder or as a renderer.
    while (i < listView.getChildCount())
    {
      View localChild = listView.getChildAt(i);
      if (localChild != null)
      {
        Object localTag = localChild.getTag();
        if (localTag != null) {
          if ((localTag instanceof TableRowHolder)) {
            ((TableRowHolder)localTag).scrollToPosition(scrollX);
          } else if ((localTag instanceof TableRowRenderer)) {
            ((TableRowRenderer)localTag).scrollTo(scrollX);
          }
        }
      }
      i += 1;
    }
  }
  
  /**
   * Uses the same null guards and TableBaseView cast as dispatchCellClick, but reports a swipe
   * instead of an action.
   */
  public void dispatchCellTouch(View itemView, int sectionIndex, int rowIndex)
  {
    TableHost view = tableView;
    if (view == null) {
      return;
    }
    TableCallback callback = ((TableBaseView)view).callback;
    if (callback == null) {
      return;
    }
    callback.onItemSwipe(itemView, sectionIndex, rowIndex);
  }
  
  @Override
  public void notifyDataSetChanged()
  {
    TableHost localEvents = tableView;
    if (localEvents != null)
    {
      TableBaseView localTableView = (TableBaseView)localEvents;
      // Any empty-state view is removed from the table root and cleared. The header's remembered
      // scroll is then reset to the MIN_VALUE sentinel, and both happen before the list refreshes.
      if (localTableView.views.emptyView != null)
      {
        localTableView.views.root.removeAllViews();
        localTableView.views.emptyView = null;
      }
      TableRowHolder localHeader = localTableView.refreshHolder;
      if (localHeader != null) {
        localHeader.initialScroll = Integer.MIN_VALUE;
      }
    }
    super.notifyDataSetChanged();
    if ((swipeRefreshLayout != null) && (getCount() > 0)) {
      // Rows have arrived, so the pull-to-refresh spinner is stopped.
      final CustSwipeRefreshLayout refreshLayout = swipeRefreshLayout;
      // Stopping is posted with a 50 ms delay rather than done inline, and it only happens when
      // getCount() reports at least one item.
      refreshLayout.postDelayed(() -> refreshLayout.setRefreshing(false), 50L);
    }
  }
  
  public abstract View createSectionHeader(ViewGroup paramViewGroup, View paramView, int paramInt);
  
  public abstract View createRowView(ViewGroup paramViewGroup, View paramView, int paramInt1, int paramInt2);
  
  // each section takes one header position followed by its rows
  public int sectionForPosition(int paramInt)
  {
    // Example with section row counts [2, 3]: positions 0–2 fall in section 0 (its header plus two
    // rows) and 3–6 in section 1. Position 7 returns -1 because it lies past every section.
    int i = 0;
    while (i < sectionCount())
    {
      if (paramInt < sectionRowCount(i) + 1) {
        return i;
      }
      paramInt -= sectionRowCount(i) + 1;
      i += 1;
    }
    return -1;
  }
  
  public abstract int sectionCount();
  
  public abstract int sectionRowCount(int paramInt);
  
  public abstract void bindData(Object paramObject);
  
  public BaseTableAdapter(Activity paramActivity, ListView paramListView)
  {
    activity = paramActivity;
    listView = paramListView;
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public int getItemViewType(int paramInt)
  {
    // Headers and rows share one view type and one recycle pool. A convertView handed to
    // createSectionHeader or createRowView can therefore be either kind, and implementations must
    // check what they receive.
    return 0;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView;
    // With no sections the list is flat: every position is a row of section 0 and no header is
    // produced.
    if (sectionCount() == 0)
    {
      localView = createRowView(paramViewGroup, paramView, 0, paramInt);
    }
    else
    {
      localView = null;
      int i = 0;
      while (i < sectionCount())
      {
        // Within a section, relative position 0 is its header and position k is row k - 1. With
        // rows [2, 3], position 4 becomes 1 in section 1 and yields row 0 of section 1. A position
        // past every section leaves the view null.
        if (paramInt == 0)
        {
          localView = createSectionHeader(paramViewGroup, paramView, i);
          break;
        }
        if (paramInt < sectionRowCount(i) + 1)
        {
          localView = createRowView(paramViewGroup, paramView, i, paramInt - 1);
          break;
        }
        paramInt -= sectionRowCount(i) + 1;
        i += 1;
      }
    }
    // Each returned view's tag is pointed back at this adapter on every bind, so events from
    // recycled views also reach the current adapter.
    if (localView != null)
    {
      Object localTag = localView.getTag();
      if ((localTag instanceof TableRowHolder)) {
        ((TableRowHolder)localTag).adapter = this;
      } else if ((localTag instanceof TableRowRenderer)) {
        TableRowRenderer localRenderer = (TableRowRenderer)localTag;
        localRenderer.enabled = rowSelected;
        localRenderer.listener = this;
      }
    }
    return localView;
  }
  
  @Override
  public int getViewTypeCount()
  {
    return 1;
  }
  
  public void postDeferredRefresh()
  {
    // Hands notifyDataSetChanged to AppUtils.runOnUiThread together with the activity instead of
    // calling it directly.
    AppUtils.runOnUiThread(this::notifyDataSetChanged, activity);
  }
  
  public void setCellSize(int paramInt1, int paramInt2)
  {
    // Both sizes must be positive. Otherwise both fall back to 1280 by 50, so a given value and a
    // fallback value are never mixed.
    if ((paramInt1 > 0) && (paramInt2 > 0))
    {
      itemWidth = paramInt1;
      itemHeight = paramInt2;
      return;
    }
    itemWidth = 1280;
    itemHeight = 50;
  }
  
  public void setHeaderRow(TableRowHolder paramTableRowHolder)
  {
    // The previous header is detached first so it stops referring to this adapter. Passing null
    // detaches without attaching anything, and a new header starts with the MIN_VALUE scroll
    // sentinel.
    TableRowHolder localObject = headerRow;
    if (localObject != null)
    {
      localObject.adapter = null;
      headerRow = null;
    }
    if (paramTableRowHolder != null)
    {
      headerRow = paramTableRowHolder;
      paramTableRowHolder.adapter = this;
      paramTableRowHolder.initialScroll = Integer.MIN_VALUE;
    }
  }
  
  public void setTableModel(CellStyleList paramCellStyleList)
  {
    // Changing the model only resets the header's initialScroll sentinel; the header's cells are
    // not rebuilt here.
    model = paramCellStyleList;
    TableRowHolder localTableRowHolder = headerRow;
    if (localTableRowHolder != null) {
      localTableRowHolder.initialScroll = Integer.MIN_VALUE;
    }
  }
}
