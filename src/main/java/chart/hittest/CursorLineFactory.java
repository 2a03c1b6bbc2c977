/*
 * Line factory whose series info is a CursorLineHitTester. Both creation methods are overridden,
 * so either path yields that type.
 */
package chart.hittest;

import app.chart4.PointSeriesRenderableSeries;

public class CursorLineFactory extends LineRendererFactory {

  @Override public SeriesInfoBase createSeriesInfo() {
    return new CursorLineHitTester((PointSeriesRenderableSeries) attachedSeries);
  }

  @Override
  public LineSeriesInfo createLineInfo() {
    return new CursorLineHitTester((PointSeriesRenderableSeries) attachedSeries);
  }
}
