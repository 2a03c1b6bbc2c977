/*
 * Hit test contract with a coarse pass and a fine pass, plus the attach lifecycle.
 */
package chart.hittest;

import app.binding.Lifecycle;

public interface HitTester extends Lifecycle {
  void hitTestCoarse(HitTestInfo info);

  void hitTestFine(HitTestInfo info);
}
