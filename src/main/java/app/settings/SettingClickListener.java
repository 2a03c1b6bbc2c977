/*
 * Routes clicks on a settings row of a TradeUserInfoFragment to the panel's ActionListener: mode 0
 * reports ProfileAction.AccountID, and every other mode reports ProfileAction.PinPeriod.
 */
package app.settings;

import android.view.View;

import app.workspace.ActionListener;
import app.workspace.ProfileAction;

public class SettingClickListener implements View.OnClickListener
{
  public final int mode;
  public final TradeUserInfoFragment panel;
  
  public SettingClickListener(TradeUserInfoFragment panel, int mode)
  {
    this.mode  = mode;
    this.panel = panel;
  }
  
  @Override
  public void onClick(View view)
  {
    switch (mode)
    {
      case 0:
          // Mode 0 ignores a null view, but the default branch reports PinPeriod even for a null
          // view. A null panel listener drops the click in both branches.
          if (view != null)
          {
            ActionListener listener = panel.listener;

            if (listener != null) listener.onActionSelected(panel, ProfileAction.AccountID);
          }
      break;
          
      default:
      {
          ActionListener listener = panel.listener;

          if (listener != null) listener.onActionSelected(panel, ProfileAction.PinPeriod);
      }
      break;
    }    
  }
}
