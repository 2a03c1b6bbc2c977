/*
 * Flips one of two session flags when a toggle image is clicked: mode 0 sets
 * userSession.autoLogin, and any other mode sets userSession.isClearTradePwOnLock. Both branches
 * then redraw the clicked view through panel.updateToggle.
 */
package app.settings;

import android.view.View;
import android.widget.ImageView;

public class ToggleClickListener implements View.OnClickListener
{
  public final int mode;
  public final TradeUserInfoFragment panel;
  
  public ToggleClickListener(TradeUserInfoFragment panel, int mode)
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
      {
        // The new state comes from the panel's autoLoginImage, not the clicked view, yet
        // updateToggle draws it on the clicked view.
        boolean toggled = !panel.views.autoLoginImage.isActivated();

          panel.userSession.autoLogin = toggled;

        panel.updateToggle((ImageView) view, toggled);

        break;
      }
      default:
      {
          if (view == null) return;

        // Here the clicked view's own state is inverted; that view must be an ImageView for the
        // cast below.
        boolean toggled = !view.isActivated();

          panel.userSession.isClearTradePwOnLock = toggled;

        panel.updateToggle((ImageView) view, toggled);
      }
      break;
    }
  }
}
