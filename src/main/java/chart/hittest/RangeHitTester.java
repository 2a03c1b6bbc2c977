/*
 * Range hit test for range models: it gets a point index from the x and y values within the hit
 * radius and records it. The point test comes from NearestHitTester.
 */
package chart.hittest;

import chart.model.RangeSeriesModel;
import chart.model.XySeriesModel;

public class RangeHitTester extends NearestHitTester {
  public RangeHitTester() {
    super(RangeSeriesModel.class);
  }

  @Override
  public void hitTestRange(HitTestInfo info, float x, float y, float hitRadius) {
    RangeSeriesModel rangeModel = (RangeSeriesModel) this.model;
    int index = android.support.v4.media.session.CommonHelpers.nearestPointIndex(
      rangeModel.xValues,
      rangeModel.yValues,
      rangeModel.sorted, x, y, hitRadius);

    android.support.v4.media.session.CommonHelpers.recordHit(info, x, y, hitRadius, (XySeriesModel) this.model, index);
  }
}
