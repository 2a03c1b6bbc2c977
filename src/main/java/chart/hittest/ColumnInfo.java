/*
 * Holds the values a tooltip shows for one candle-style point. updateInfo lets the base class copy
 * the index and label, then reads the key and the primary, secondary, tertiary and auxiliary
 * values at pointIndex. It also sets point to the model position of the close value. clear resets
 * each value to null.
 */
package chart.hittest;

import chart.series.MultiArraySeries;
import chart.series.MultiSeries;
import chart.model.CandleSeriesModel;

public class ColumnInfo extends SeriesInfoBase {
  public Comparable<?> xValue;
  public Comparable<?> yValue;
  public Comparable<?> topValue;
  public Comparable<?> bottomValue;
  public Comparable<?> closeValue;
  public Comparable<?> bandValue;

  public ColumnInfo(com.scichart.charting.visuals.renderableSeries.b_2 renderableSeries) {
    super(renderableSeries);
  }

  @Override
  public void clear() {
    super.clear();
    xValue = null;
    yValue = null;
    topValue = null;
    bottomValue = null;
    closeValue = null;
    bandValue = null;
  }

  @Override
  public void updateInfo(HitTestInfo info, boolean hasLabel) {
    super.updateInfo(info, hasLabel);
    com.scichart.charting.visuals.renderableSeries.b_2 s = (com.scichart.charting.visuals.renderableSeries.b_2) series;
    MultiSeries dataSeries = (MultiSeries) s.dataSeries;

    // With no data series, none of the values and not the point are updated.
    if (dataSeries != null) {
      // This pointIndex is the one the base class copied from the HitTestInfo's segmentIndex,
      // while the position below is read at info.pointIndex.
      this.xValue = (Comparable) dataSeries.getKeys().get(pointIndex);

      if (dataSeries instanceof MultiArraySeries) {
        MultiArraySeries arraySeries = (MultiArraySeries) dataSeries;
        this.yValue = (Comparable) dataSeries.getPrimary().get(pointIndex);
        this.topValue = (Comparable) dataSeries.getTertiary().get(pointIndex);
        this.bottomValue = (Comparable) dataSeries.getSecondary().get(pointIndex);
        this.closeValue = (Comparable) dataSeries.getAuxiliary().get(pointIndex);

        // Only MultiArraySeries carries the extras list. While that list is empty, bandValue keeps
        // its earlier value, which is null after clear.
        if (arraySeries.extras.size() > 0) {
          this.bandValue = (Comparable) arraySeries.extras.get(pointIndex);
        }
      } else {
        this.yValue = (Comparable) dataSeries.getPrimary().get(pointIndex);
        this.topValue = (Comparable) dataSeries.getTertiary().get(pointIndex);
        this.bottomValue = (Comparable) dataSeries.getSecondary().get(pointIndex);
        this.closeValue = (Comparable) dataSeries.getAuxiliary().get(pointIndex);
      }

      CandleSeriesModel model = (CandleSeriesModel) s.renderContext;
      // On a transposed model the axes swap, so the close value becomes the horizontal coordinate
      // and x the vertical one.
      if (model.isTransposed()) {
        this.point.set(model.closeValues.get(info.pointIndex), model.xValues.get(info.pointIndex));
      } else {
        this.point.set(model.xValues.get(info.pointIndex), model.closeValues.get(info.pointIndex));
      }
    }
  }
}
