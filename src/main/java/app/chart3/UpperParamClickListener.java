/*
 * Dispatches a ChartSettingView parameter click by mode: 0 begins lower-parameter keypad entry,
 * and anything else begins upper-parameter entry.
 */
package app.chart3;

import android.view.View;

public class UpperParamClickListener implements View.OnClickListener {
  public final int mode;
  public final ChartSettingView owner;

  public UpperParamClickListener(ChartSettingView owner, int mode) {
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
