/*
 * Range hit test for line models. It measures the point against a segment from each data point to
 * the model's base value. A radius of 0 uses only the x lookup, and sorted x values narrow the
 * scan to a window around x.
 */
package chart.hittest;

import com.scichart.core.model.FloatValues;
import com.scichart.data.model.SciListUtil;

import chart.model.LineSeriesModel;
import chart.model.XySeriesModel;
import chart.scale.SearchMode;

public class NearestPointHitTester extends NearestHitTester {
  public NearestPointHitTester() {
    super(LineSeriesModel.class);
  }

  @Override
  public void hitTestRange(HitTestInfo info, float x, float y, float hitRadius) {
    LineSeriesModel model = (LineSeriesModel) this.model;
    FloatValues xValues = model.xValues;
    FloatValues yValues = model.yValues;

    float bandMax = model.baseValue;
    boolean sorted = model.sorted;

    int size = xValues.size();
    // An empty series leaves index at -1, which is still passed to recordHit.
    int index = -1;
    if (size != 0) {
      if (hitRadius == 0) {
        index = SciListUtil.a.N(xValues.getItemsArray(), 0, size, sorted, x, SearchMode.Nearest);
      } else {
        int fromIndex = 0;
        int toIndex = size - 1;

        float[] xData = xValues.getItemsArray();
        float[] yData = yValues.getItemsArray();
        if (sorted) {
          // With x 50 and hitRadius 5, the window bounds come from a.N at 45 with RoundDown and at
          // 55 with RoundUp. Unsorted data scans every point from 0 to size - 1.
          fromIndex = SciListUtil.a.N(xData, 0, size, true, x - hitRadius, SearchMode.RoundDown);
          toIndex = SciListUtil.a.N(xData, 0, size, true, x + hitRadius, SearchMode.RoundUp);
        }

        float min = Float.MAX_VALUE;
        for (int i = fromIndex; i <= toIndex; i++) {
          float dist = android.support.v4.media.session.CommonHelpers.segmentDistance(x, y, xData[i], yData[i], xData[i], bandMax);

          // The strict less-than keeps the earliest index when two points are equally close.
          if (dist < min) {
            min = dist;
            index = i;
          }
        }
      }
    }
    android.support.v4.media.session.CommonHelpers.recordHit(info, x, y, hitRadius, (XySeriesModel) this.model, index);
  }
}
