/*
 * Routes a click on a ChartSettingView button by a fixed mode. Mode 1 opens the indicator picker
 * dropdown. Mode 0 and any other mode start keypad entry of a lower-indicator parameter, using the
 * tapped button's tag as the slot.
 */
package app.chart3;

import android.view.View;

public class ApplyClickListener implements View.OnClickListener {
  public final int mode;
  public final ChartSettingView owner;

  public ApplyClickListener(ChartSettingView owner, int mode) {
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
      ChartSettingView settingView = this.owner;
      IndicatorPicker picker = settingView.panel;
      // The dropdown opens only when both the picker and the dropdown exist. Before it is shown,
      // the picker gets the current upper and lower types and the session's language and theme.
      if (picker != null && settingView.dialog != null) {
        picker.setLeftIndicator(settingView.upperType);
        this.owner.panel.setRightIndicator(this.owner.lowerType);
        this.owner.panel.refreshLanguage(this.owner.session.language);
        this.owner.panel.applyTheme(this.owner.session.theme);
        this.owner.panel.refresh();
        this.owner.dialog.show();
        return;
      }
      break;
    default:
      ChartSettingView.selectLowerParam(this.owner, view);
    }

  }
}
