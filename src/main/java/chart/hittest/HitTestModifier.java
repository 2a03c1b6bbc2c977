/*
 * Contract for objects that refresh tooltip data from a hit test result and report the series they
 * describe.
 */
package chart.hittest;

import app.binding.Resettable;
import app.chart4.ChartSurface;

public interface HitTestModifier extends Resettable {
  void updateInfo(HitTestInfo info, boolean hasLabel);

  ChartSurface getRenderableSeries();
}
