/*
 * Series info for a cursor over step series. After the usual lookup of the data point, it moves
 * point to the cursor's x on the line between the two neighbouring data points. It then turns that
 * position back into data values through the axes.
 */
package chart.hittest;

import com.scichart.core.model.FloatValues;

import app.chart4.PointSeriesRenderableSeries;
import app.axis.ValueAxis;
import chart.model.StepSeriesModel;
import chart.series.MainSeries;

public class CursorLineHitTester extends LineSeriesInfo {

  public CursorLineHitTester(PointSeriesRenderableSeries rs) {
    super(rs);
  }

  @Override
  public void updateInfo(HitTestInfo info, boolean hasLabel) {
    super.updateInfo(info, hasLabel);

    if (!hasLabel) {
      return;
    }
    PointSeriesRenderableSeries s = (PointSeriesRenderableSeries) series;
    MainSeries dataSeries = (MainSeries) s.dataSeries;

    StepSeriesModel model = (StepSeriesModel) android.support.v4.media.session.CommonHelpers.castOrNull(s.renderContext, StepSeriesModel.class);
    // When castOrNull yields null, when the hit info was cleared, or when there is no data series,
    // the values from the base update stay in place.
    if (info.cleared || model == null || dataSeries == null) {
      return;
    }

    boolean stepAfter = model.isStepAfter;
    float x = info.point.x;
    FloatValues xValues = model.xValues;
    FloatValues yValues = model.yValues;

    // Both neighbours are searched from info.pointIndex within model.searchRange. A result of -1
    // from either search ends the update and leaves point at the data point.
    int index1 = android.support.v4.media.session.CommonHelpers.lastIndexAtOrBefore(xValues, yValues, x, info.pointIndex, model.searchRange);
    int index2 = android.support.v4.media.session.CommonHelpers.firstIndexAtOrAfter(xValues, yValues, x, info.pointIndex, model.searchRange);
    if (index1 == -1 || index2 == -1) {
      return;
    }
    float y;

    if (stepAfter) {
      // Step-after keeps the left value up to the next point: with indices 4 and 5, y is
      // yValues[4]. When both indices are equal, the value at that index is used.
      y = index2 > index1 ? yValues.get(index1) : yValues.get(index2);
    } else {
      // Linear interpolation between the two neighbouring points.
      float x1 = xValues.get(index1);
      float y1 = yValues.get(index1);
      float x2 = xValues.get(index2);
      float y2 = yValues.get(index2);
      // For neighbours (0, 10) and (4, 20) and a cursor at x 1, y is 10 + 1 × 10 / 4 = 12.5.
      y = y1 + (x - x1) * (y2 - y1) / (x2 - x1);
    }

    if (model.isTransposed()) {
      point.set(y, x);
    } else {
      point.set(x, y);
    }

    ValueAxis xAxis = model.xAxis;
    ValueAxis yAxis = model.yAxis;

    // The position goes through each axis's getDataValue and then the series' key and value types,
    // so the tooltip shows the interpolated values instead of stored ones.
    this.xValue = (Comparable) dataSeries.getKeyMeta().fromDouble(xAxis.getDataValue(x));
    this.yValue = (Comparable) dataSeries.getValueMeta().fromDouble(yAxis.getDataValue(y));
  }
}
