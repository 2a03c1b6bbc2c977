/*
 * Bundles the views of one table row; TableRowHolder's constructor fills them, and they are read
 * when laying out columns, scrolling and handling touches.
 */
package app.table.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;

public class RowViews
{
  public RelativeLayout headerRow;
  public ViewGroup rootView;
  public RelativeLayout lockedColumns;
  public RelativeLayout dynamicColumns;
  public View horizontalLine;
  public View verticalLine;
  public CustHorizontalScrollView scrollView;
  public View indicatorView;
}
