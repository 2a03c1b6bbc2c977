/*
 * Sends a parameter button click to ChartSettingView: mode 0 selects a lower parameter, and every
 * other mode selects an upper one.
 */
package app.chart3;

import android.view.View;

public class UpperParam3ClickListener implements View.OnClickListener {
  public final int mode;
  public final ChartSettingView owner;

  public UpperParam3ClickListener(ChartSettingView owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    switch(this.mode) {
    case 0:
      ChartSettingView.selectLowerParam(this.owner, view);
      break;
    default:
      ChartSettingView.selectUpperParam(this.owner, view);
    }

  }
}
