/*
 * Routes a click on a ChartSettingView button by a fixed mode. Mode 0 starts lower-parameter
 * keypad entry, mode 1 closes the settings view, and any other mode starts upper-parameter entry.
 */
package app.chart3;

import android.view.View;
import android.view.ViewGroup;

public class CloseOrSelectClickListener implements View.OnClickListener {
  public final int mode;
  public final ChartSettingView owner;

  public CloseOrSelectClickListener(ChartSettingView owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    switch(this.mode) {
    case 0:
      ChartSettingView.selectLowerParam(this.owner, view);
      break;
    case 1:
      PickerOwner pickerOwner = this.owner.listener;
      if (pickerOwner != null) {
        ChartFragment fragment = (ChartFragment) pickerOwner;
        ChartSettingView settingView = fragment.settingsDialog;
        if (settingView != null) {
          // Closing removes the fragment's settingsDialog from the fragment's root view and clears
          // that reference. If the listener, that view or the root is missing, the click does
          // nothing. The listener must be a ChartFragment.
          ViewGroup container = (ViewGroup) fragment.viewHolder.rootView;
          if (container != null) {
            container.removeView(settingView);
            fragment.settingsDialog = null;
            return;
          }
        }
      }
      break;
    default:
      ChartSettingView.selectUpperParam(this.owner, view);
    }

  }
}
