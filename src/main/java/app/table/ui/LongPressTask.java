/*
 * Delayed touch-down task. If it is still in state 0 when run, it moves to state 1 and reports
 * kind 0 to the row, so a later release counts as a completed press; state -1 marks it cancelled.
 */
package app.table.ui;

import android.view.View;

public class LongPressTask
  implements Runnable
{
  public final TableRowRenderer owner;
  public int state = 0;
  public View view;
  public CellStyle column;
  public int columnIndex;
  
  public LongPressTask(TableRowRenderer paramTableRowRenderer, int paramInt, View paramView, CellStyle paramCellStyle, int paramInt1)
  {
    owner = paramTableRowRenderer;
    state = paramInt;
    view = paramView;
    column = paramCellStyle;
    columnIndex = paramInt1;
  }
  
  @Override
  public void run()
  {
    if (state == 0)
    {
      state = 1;
      owner.onCellTouch(view, 0, column, columnIndex);
    }
  }
}
