/*
 * Holds the values a tooltip shows for one line point. After the base class copies the index and
 * label, updateInfo reads the key and main value at pointIndex, plus a band value for
 * SingleArraySeries. It then sets point to that point's model position. clear resets the three
 * values along with the base fields.
 */
package chart.hittest;

import app.chart4.PointSeriesRenderableSeries;
import chart.model.RangeSeriesModel;
import chart.series.MainSeries;
import chart.series.SingleArraySeries;

public class LineSeriesInfo extends SeriesInfoBase {
  public LineSeriesInfo(PointSeriesRenderableSeries rs) {
    super(rs);
  }

  public Comparable<?> xValue;
  public Comparable<?> yValue;
  public Comparable<?> bandValue;

  @Override
  public void clear() {
    super.clear();
    xValue = null;
    yValue = null;
    bandValue = null;
  }

  @Override
  public void updateInfo(HitTestInfo info, boolean hasLabel) {
    super.updateInfo(info, hasLabel);

    PointSeriesRenderableSeries s = (PointSeriesRenderableSeries) series;
    MainSeries dataSeries = (MainSeries) s.dataSeries;
    // With no data series, the values and point keep what they held before.
    if (dataSeries != null) {
      if (dataSeries instanceof SingleArraySeries) {
        SingleArraySeries arraySeries = (SingleArraySeries) dataSeries;
        this.xValue = (Comparable) dataSeries.getKeys().get(pointIndex);
        this.yValue = (Comparable) dataSeries.getMainValues().get(pointIndex);

        // An empty tertiary list leaves bandValue as it was, which is null after clear.
        if (arraySeries.tertiary.size() > 0) {
          this.bandValue = (Comparable) arraySeries.tertiary.get(pointIndex);
        }
      } else {
        this.xValue = (Comparable) dataSeries.getKeys().get(pointIndex);
        this.yValue = (Comparable) dataSeries.getMainValues().get(pointIndex);
      }

      RangeSeriesModel model = (RangeSeriesModel) s.renderContext;
      // A transposed model swaps the axes, so y becomes the horizontal coordinate.
      if (model.isTransposed()) {
        this.point.set(model.yValues.get(info.pointIndex), model.xValues.get(info.pointIndex));
      } else {
        this.point.set(model.xValues.get(info.pointIndex), model.yValues.get(info.pointIndex));
      }
    }
  }
}
