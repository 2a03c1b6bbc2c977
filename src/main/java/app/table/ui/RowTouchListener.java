/*
 * Turns raw touches on one cell into cell-touch reports for its row renderer. Down posts a
 * LongPressTask after 60 ms, and release reports kind 1 if that task already fired or kind 3
 * otherwise. Move marks the cell as the scroll view's drag view once it drifts past the gutter.
 * Events are consumed only while both static counters stay below 2; otherwise false is returned so
 * they pass on.
 */
package app.table.ui;

import android.view.MotionEvent;
import android.view.View;

import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;
import com.taltelin.mobilecore.customctrl.CustListView;

import app.ids.AppBaseDelegate;

public class RowTouchListener
  implements View.OnTouchListener
{
  public final TableRowRenderer owner;
  public final CellStyle column;
  public final int columnIndex;
  
  public RowTouchListener(TableRowRenderer paramTableRowRenderer, CellStyle paramCellStyle, int paramInt)
  {
    owner = paramTableRowRenderer;
    column = paramCellStyle;
    columnIndex = paramInt;
  }
  
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    TableRowRenderer localTableRowRenderer = owner;
    CellStyle localObject = column;
    int i = columnIndex;
    boolean handled = false;
    if ((AppBaseDelegate.permissionRequestCode < 2) && (CustListView.pointerCount < 2))
    {
      int action = paramMotionEvent.getAction();
      switch (action)
      {
      // ACTION_DOWN: the new task replaces the renderer's pressState, and the touch x is kept as
      // the origin for measuring drift.
      case 0: 
        LongPressTask localTask = localTableRowRenderer.pressState = new LongPressTask(localTableRowRenderer, 0, paramView, localObject, i);
        localTableRowRenderer.uiHandler.postDelayed(localTask, 60L);
        localTableRowRenderer.scrollOffset = paramMotionEvent.getX();
        break;
      // ACTION_UP and ACTION_CANCEL. A quick tap released within 60 ms also takes the kind 3 path:
      // its pending task is marked -1 and unposted so it cannot fire later.
      case 1: 
      case 3: 
        LongPressTask localPressState = localTableRowRenderer.pressState;
        // a release after the long press fired counts as a completed press
        if ((localPressState != null) && (localPressState.state == 1) && (action == 1))
        {
          localTableRowRenderer.onCellTouch(paramView, 1, localObject, i);
        }
        else
        {
          if (localPressState != null)
          {
            localPressState.state = -1;
            localTableRowRenderer.uiHandler.removeCallbacks(localPressState);
          }
          localTableRowRenderer.onCellTouch(paramView, 3, localObject, i);
        }
        // Resetting to the sentinel makes later MOVE events that have no matching DOWN do nothing.
        localTableRowRenderer.scrollOffset = -2147483648.0F;
        break;
      // ACTION_MOVE: with gutterPx 20, for example, a finger that moved 25 px sideways from its
      // down point hands the drag to the horizontal scroll view.
      case 2: 
        if (localTableRowRenderer.scrollOffset == -2147483648.0F) {
          break;
        }
        float f = Math.abs(paramMotionEvent.getX() - localTableRowRenderer.scrollOffset);
        boolean bool;
        if (f > localTableRowRenderer.gutterPx) {
          bool = true;
        } else {
          bool = false;
        }
        RowViews localViews = localTableRowRenderer.views;
        if (localViews != null)
        {
          CustHorizontalScrollView localScrollView = localViews.scrollView;
          if ((localScrollView != null) && (bool)) {
            localScrollView.dragView = paramView;
          }
        }
        break;
      default: 
        break;
      }
      handled = true;
    }
    return handled;
  }
}
