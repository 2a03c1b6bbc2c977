/*
 * Hit tests a range model against a box taken from the surface's selection info. While that
 * selection info is null, both passes do nothing and leave the HitTestInfo as it was.
 */
package chart.hittest;

import chart.bitmap.ImageBounds;
import chart.model.RangeSeriesModel;

public class BitmapHitTester extends BaseHitTester {
  public BitmapHitTester() {
    super(RangeSeriesModel.class);
  }

  @Override
  public void hitTestCoarse(HitTestInfo info) {
    if (series.getSelectionInfo() != null) {
      // The coarse pass marks every point inside the series' x span as both a hit and labelled.
      info.isHit = info.hasLabel = isWithinDataBounds(info.point, series, this.model);
    }
  }

  @Override
  public void hitTestFine(HitTestInfo info) {
    ImageBounds selInfo = series.getSelectionInfo();
    if (selInfo != null) {
      int index = info.pointIndex;
      float x = ((RangeSeriesModel) model).xValues.get(index);
      float y = ((RangeSeriesModel) model).yValues.get(index);
      float w = selInfo.getWidth();
      float h = selInfo.getHeight();

      info.hasLabel = isWithinDataBounds(info.point, series, this.model);
      // The box reaches w and h on each side of the data point, so a point at x 10 with width 3
      // hits from 7 to 13.
      info.isHit = android.support.v4.media.session.CommonHelpers.isInRect(info.point.x, info.point.y, x - w, y - h, x + w, y + h);
    }
  }
}
