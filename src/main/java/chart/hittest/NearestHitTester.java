/*
 * Base for hit testers whose point test snaps to one data point by x. hitTestPoint takes an index
 * from SciListUtil.a.N with SearchMode.Nearest over the model's x values and records it with a
 * radius of 0. Subclasses supply the range test.
 */
package chart.hittest;

import com.scichart.core.model.FloatValues;
import com.scichart.data.model.SciListUtil;

import chart.model.XySeriesModel;
import chart.scale.SearchMode;

/**
 * The search for the nearest point is based on x-values only.
 */
public abstract class NearestHitTester extends AbstractSeriesHitTester {
  public NearestHitTester(Class seriesType) {
    super(seriesType);
  }

  @Override public void hitTestPoint(HitTestInfo info, float x, float y) {
    XySeriesModel model = (XySeriesModel) this.model;
    FloatValues xValues = model.xValues;

    int index = SciListUtil.a.N(
      xValues.getItemsArray(), 0, xValues.size(),
      model.sorted, x, SearchMode.Nearest);

    android.support.v4.media.session.CommonHelpers.recordHit(info, x, y, 0, model, index);
  }
}
