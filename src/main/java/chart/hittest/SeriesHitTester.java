package chart.hittest;

import android.graphics.PointF;

import com.scichart.core.model.FloatValues;

import chart.model.LineSeriesModel;
import chart.model.RangeSeriesModel;
import chart.model.StepSeriesModel;
import chart.model.XySeriesModel;

/**
 * Hit tests either bars drawn from a base value (mode 0) or step lines (any other mode). The
 * coarse pass flags candidates by half the bar width or by the series' x span. The fine pass tests
 * the shape at info.pointIndex. Mode 0 reads width and base value from a LineSeriesModel, while
 * the other branch casts the model to StepSeriesModel.
 */
public class SeriesHitTester extends BaseHitTester {
  public final int mode;

  // Mode 1 tests step series; mode 0 tests bars around the base value.
  public SeriesHitTester(int mode) {
    super(mode != 1 ? LineSeriesModel.class : StepSeriesModel.class);
    this.mode = mode;
  }

  @Override public void hitTestCoarse(HitTestInfo info) {
    switch (mode) {
    case 0:
      info.hasLabel = isWithinDataBounds(info.point, series, model);
      info.isHit = android.support.v4.media.session.CommonHelpers.isWithinHalfWidth(info, (XySeriesModel)model, ((LineSeriesModel) model).bandWidth / 2);
      break;
    default:
      // Step lines get no width check: every point inside the x span is both a candidate and
      // labelled.
      info.isHit = info.hasLabel = isWithinDataBounds(info.point, series, model);
      break;
    }
  }

  @Override
  public void hitTestFine(HitTestInfo info) {
    switch (mode) {
    case 0:
      float bandWidth = ((LineSeriesModel) model).bandWidth;
      float bandMin = ((LineSeriesModel) model).baseValue;
      float bandMax = ((RangeSeriesModel) model).yValues.get(info.pointIndex);
      // A bar may extend to either side of the base value. With base 0 and value -4, the swap
      // gives bandMin -4 and bandMax 0, so the rectangle test receives ordered bounds.
      if (bandMin > bandMax) {
        float tmp = bandMax;
        bandMax = bandMin;
        bandMin = tmp;
      }

      final PointF point = info.point;
      float x = point.x;
      float y = point.y;

      float centerX = ((RangeSeriesModel) model).xValues.get(info.pointIndex);
      float left = centerX - bandWidth / 2;
      // A bandWidth of 10 centred at x 100 gives left 95 and right 105.
      float right = centerX + bandWidth / 2;

      info.isHit = android.support.v4.media.session.CommonHelpers.isInRect(x, y, left, bandMin, right, bandMax);
      info.hasLabel = android.support.v4.media.session.CommonHelpers.isWithinHalfWidth(info, (XySeriesModel) model, bandWidth / 2);
      break;
    default:
      final PointF point2 = info.point;
      float x2 = point2.x;
      FloatValues xValues = ((StepSeriesModel) model).xValues;
      FloatValues yValues = ((StepSeriesModel) model).yValues;

      // Both neighbours are searched from info.pointIndex within the model's searchRange.
      int index1 = android.support.v4.media.session.CommonHelpers.lastIndexAtOrBefore(xValues, yValues, x2, info.pointIndex, ((StepSeriesModel) model).searchRange);
      int index2 = android.support.v4.media.session.CommonHelpers.firstIndexAtOrAfter(xValues, yValues, x2, info.pointIndex, ((StepSeriesModel) model).searchRange);
      // When either search fails, isHit and hasLabel keep the values from the coarse pass.
      if (index1 < 0 || index2 < 0) {
        return;
      }
      float y2 = point2.y;

      float x1 = xValues.get(index1);
      float y1 = yValues.get(index1);
      float x2x = xValues.get(index2);
      float y2x = yValues.get(index2);

      // Step-after draws two segments. Between (0, 10) and (4, 20) they run from (0, 10) to (4,
      // 10) and then from (4, 10) to (4, 20), and a hit on either counts.
      if (((StepSeriesModel) model).isStepAfter) {
        info.isHit = android.support.v4.media.session.CommonHelpers.segmentDistance(x2, y2, x1, y1, x2x, y1) < info.hitRadius
          || android.support.v4.media.session.CommonHelpers.segmentDistance(x2, y2, x2x, y1, x2x, y2x) < info.hitRadius;
      } else {
        // Without step-after, the line is one straight segment between the two neighbours.
        info.isHit = android.support.v4.media.session.CommonHelpers.segmentDistance(x2, y2, x1, y1, x2x, y2x) < info.hitRadius;
      }

      // The label depends only on the x span, not on whether the line was hit.
      info.hasLabel = isWithinDataBounds(info.point, series, model);
    }
  }
}
