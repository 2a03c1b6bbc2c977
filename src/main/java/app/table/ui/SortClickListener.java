/*
 * Handles a tap on a sortable header cell. It reads the current state from the tapped icon's tag,
 * moves to the next order and resets every other icon to none. It then reports the column's key,
 * its index and the new order to the table callback.
 */
package app.table.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import java.util.ArrayList;

import app.model4.AppDataKey;
import app.model4.SortOrder;

public class SortClickListener
  implements View.OnClickListener
{
  public final TableRowHolder holder;
  public final ImageView sortIcon;
  public final CellStyle column;
  public final int columnIndex;
  
  public SortClickListener(TableRowHolder paramTableRowHolder, ImageView paramImageView, CellStyle paramCellStyle, int paramInt)
  {
    holder = paramTableRowHolder;
    sortIcon = paramImageView;
    column = paramCellStyle;
    columnIndex = paramInt;
  }
  
  @Override
  public void onClick(View paramView)
  {
    QuickPad owner = holder.adapter;
    // A table that has sorting switched off ignores header taps.
    if (owner != null && ((BaseTableAdapter) owner).tableView instanceof TableBaseView && !((TableBaseView) ((BaseTableAdapter) owner).tableView).sortEnabled) {
      return;
    }
    // Cycle: tag 0 becomes Ascending and tag 1 becomes Descending. Anything else, including the 2
    // or -1 that updateSortIcon can write, falls back to None.
    SortOrder localSortOrder2 = SortOrder.None;
    SortOrder localSortOrder1;
    // the icon tag holds the current state: 0 none, 1 ascending
    switch (((Integer)sortIcon.getTag()).intValue())
    {
    case 0: 
      localSortOrder1 = SortOrder.Ascending;
      break;
    case 1: 
      localSortOrder1 = SortOrder.Descending;
      break;
    default: 
      localSortOrder1 = localSortOrder2;
    }
    // sortIcons holds one icon per column, so comparing by identity picks out the tapped one.
    for (ImageView localImageView : (ArrayList<ImageView>)holder.sortIcons)
    {
      SortOrder localOrder = localSortOrder2;
      if (localImageView == sortIcon) {
        localOrder = localSortOrder1;
      }
      holder.updateSortIcon(localImageView, localOrder);
    }
    // Without an adapter the icons still change, but no callback is told.
    QuickPad localAdapter = holder.adapter;
    if (localAdapter != null)
    {
      ViewGroup localRoot = holder.rowViews.rootView;
      AppDataKey localDataKey = column.align;
      int i = columnIndex;
      TableHost view = ((BaseTableAdapter)localAdapter).tableView;
      if (view == null) {
        return;
      }
      TableCallback callback = ((TableBaseView)view).callback;
      if (callback == null) {
        return;
      }
      callback.onItemSelected(localRoot, localDataKey, i, localSortOrder1);
    }
  }
}
