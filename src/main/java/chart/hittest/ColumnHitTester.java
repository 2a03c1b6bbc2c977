/*
 * Hit tests candle bars in two passes. The coarse pass checks the point against half the bar
 * width. The fine pass checks the candle at info.pointIndex: its open-close body as a rectangle
 * and its high-low wick as a line segment.
 */
package chart.hittest;

import android.graphics.PointF;

import chart.model.CandleSeriesModel;
import chart.model.XySeriesModel;

public class ColumnHitTester extends BaseHitTester {
  public ColumnHitTester() {
    super(CandleSeriesModel.class);
  }

  @Override
  public void hitTestCoarse(HitTestInfo info) {
    info.hasLabel = isWithinDataBounds(info.point, series, model);
    info.isHit = android.support.v4.media.session.CommonHelpers.isWithinHalfWidth(info, (XySeriesModel)model, ((CandleSeriesModel)model).barWidth / 2);
  }

  @Override
  public void hitTestFine(HitTestInfo info) {
    final PointF point = info.point;
    float x = point.x;
    float y = point.y;

    int index = info.pointIndex;
    float xValue = ((CandleSeriesModel) model).xValues.get(index);
    float openValue = ((CandleSeriesModel) model).openValues.get(index);
    float closeValue = ((CandleSeriesModel) model).closeValues.get(index);
    float highValue = ((CandleSeriesModel) model).highValues.get(index);
    float lowValue = ((CandleSeriesModel) model).lowValues.get(index);
    float barWidth = ((CandleSeriesModel) model).barWidth;

    float barWidthHalf = barWidth / 2;
    float left = xValue - barWidthHalf;
    float right = xValue + barWidthHalf;
    float y1, y2;

    // Orders the body edges so that y1 is the lower one: open 5 and close 3 give y1 3 and y2 5.
    // Equal open and close give a body of zero height.
    if(openValue < closeValue) {
      y1 = openValue;
      y2 = closeValue;
    } else {
      y1 = closeValue;
      y2 = openValue;
    }

    info.isHit = android.support.v4.media.session.CommonHelpers.isInRect(x, y, left, y1, right, y2);
    float dist  = android.support.v4.media.session.CommonHelpers.distanceToSegment(x, y, xValue, highValue, xValue, lowValue);

    // A point outside the body still counts as a hit when it lies within hitRadius of the wick, so
    // a candle with a flat body can still be hit.
    info.isHit |= dist < info.hitRadius;
    // The label depends on half the bar width around the x value, not on whether the body or the
    // wick was hit.
    info.hasLabel = android.support.v4.media.session.CommonHelpers.isWithinHalfWidth(info, (XySeriesModel) model, barWidthHalf);
  }
}
