/*
 * Range hit test for candle models: it gets a point index from the x values and close values
 * within the hit radius and records it into the HitTestInfo. The point test comes from
 * NearestHitTester.
 */
package chart.hittest;

import chart.model.CandleSeriesModel;
import chart.model.XySeriesModel;

public class BandNearestHitTester extends NearestHitTester {

  public BandNearestHitTester() {
    super(CandleSeriesModel.class);
  }

  @Override public void hitTestRange(HitTestInfo info, float x, float y, float hitRadius) {
    CandleSeriesModel model = (CandleSeriesModel) this.model;
    int index = android.support.v4.media.session.CommonHelpers.nearestPointIndex(model.xValues, model.closeValues, model.sorted, x, y, hitRadius);
    android.support.v4.media.session.CommonHelpers.recordHit(info, x, y, hitRadius, (XySeriesModel) this.model, index);
  }
}
