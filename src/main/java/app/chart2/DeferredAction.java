/*
 * Runnable for a deferred step on a mini chart view, picked by kind: 0 redraws the view's current
 * bar, and any other kind sets ready, which needs the view to be a ValueDisplayLayout.
 */
package app.chart2;

import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;

import app.ui.ValueDisplayLayout;

public class DeferredAction implements Runnable
{
  public final int kind;
  public final UCChartMiniView view;

  public DeferredAction(UCChartMiniView view, int kind)
  {
    super();
    this.kind = kind;
    this.view = view;
  }

  public void run() {
  switch (kind) {
    case 0:
      view.updateBar(view.currentBar);
      break;
    default:
      ((ValueDisplayLayout)view).ready = true;
      return;
    }
  }
}
