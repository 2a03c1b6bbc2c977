/*
 * Deferred layout step whose kind picks both the type the target is cast to and what value means:
 * a row passed to the table's bindRow, a bottom margin, or a footer height. Margin and height
 * changes apply only when the fragment's display mode is neither Full nor Popover.
 */
package app.ui2;

import android.view.View;
import android.widget.RelativeLayout;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.milavan.MilaVanFragment;
import cashtransfer.CashTransferFragment;
import app.model4.PanelLayout;

public final class LayoutRunnable
  implements Runnable
{
  public final int kind;
  public final Object target;
  public final int value;
  
  /**
   * Arguments come as target, value, kind, while the fields are set kind first; for example, new
   * LayoutRunnable(fragment, 48, 1) sets a 48-pixel bottom margin.
   */
  public LayoutRunnable(Object paramObject, int paramInt1, int paramInt2)
  {
    this.kind = paramInt2;
    this.target = paramObject;
    this.value = paramInt1;
  }
  
  @Override
  public final void run()
  {
    PanelLayout localPanelLayout1 = PanelLayout.Full;
    PanelLayout localPanelLayout2 = PanelLayout.Popover;
    // kind selects the target type: 0 is a TableHolder row refresh, 1 a MilaVanFragment
    // margin, any other value a CashTransferFragment spacer.
    switch (kind)
    {
    case 0: 
      {
        TableHolder holder = (TableHolder)target;
        TCTableBaseView table = holder.table;
        // The table's own adapter is passed, with value as the row.
        TCTableBaseView.bindRow(table, table.adapter, value);
        return;
      }
    case 1: 
      {
        MilaVanFragment fragment = (MilaVanFragment)target;
        PanelLayout layout = fragment.displayMode;
        if ((layout != localPanelLayout2) && (layout != localPanelLayout1))
        {
          RelativeLayout bottomPanel = fragment.views.bottomPanel;
          if (bottomPanel != null)
          {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bottomPanel.getLayoutParams();
            if (params != null)
            {
              params.bottomMargin = value;
              // The params are written back through setLayoutParams so the panel requests a new
              // layout; changing the field alone would not relayout it.
              fragment.views.bottomPanel.setLayoutParams(params);
            }
          }
        }
        return;
      }
    default: 
      {
        CashTransferFragment fragment = (CashTransferFragment)target;
        PanelLayout layout = fragment.displayMode;
        if ((layout != localPanelLayout2) && (layout != localPanelLayout1))
        {
          View spacerView = fragment.viewHolder.footerView;
          if (spacerView != null)
          {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)spacerView.getLayoutParams();
            params.height = value;
            fragment.viewHolder.footerView.setLayoutParams(params);
          }
        }
        return;
      }
    }
  }
}
