/*
 * Base tooltip record for one series. updateInfo copies the series index, the data series label,
 * the hit result's segment index and the label flag. clear resets them and sets the point to NaN.
 * The subclasses here call super.updateInfo first and then read their values at pointIndex.
 */
package chart.hittest;

import android.graphics.PointF;

import app.chart4.ChartSurface;
import chart.series.DataSeries;

public class SeriesInfoBase implements
  HitTestModifier {
  public final ChartSurface series;

  public String label;
  public final PointF point = new PointF();
  public int sampleCount;
  public int pointIndex = -1;
  public boolean selected;

  public SeriesInfoBase(ChartSurface series) {
    this.series = series;
  }

  /**
   * Formatting goes through the series' y axis, so values appear as that axis labels them.
   */
  public final CharSequence formatYValue(Comparable value) {
    return series.getYAxis().formatValue(value);
  }

  @Override
  public ChartSurface getRenderableSeries() {
    return series;
  }

  @Override
  public void clear() {
    point.set(Float.NaN, Float.NaN);
    sampleCount = 0;
    label = null;
    pointIndex = -1;
    selected = false;
  }

  public void updateInfo(HitTestInfo hitTestInfo, boolean hasLabel) {
    sampleCount = series.getSeriesIndex();

    DataSeries dataSeries = series.getDataSeries();
    if (dataSeries != null) {
      label = dataSeries.getLabel();
      dataSeries.getTypeId();
    } else {
      label = null;
    }

    // pointIndex takes the hit result's segmentIndex, not its pointIndex.
    pointIndex = hitTestInfo.segmentIndex;
    selected = hasLabel;
  }
}
