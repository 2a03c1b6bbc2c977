package chart.hittest;

import android.graphics.PointF;
import chart.model.XySeriesModel;

import app.chart4.ChartSurface;
import app.service.ServiceLookup;
import chart.model.SeriesModel;

public abstract class BaseHitTester implements HitTester {
  public final Class seriesType;
  public ChartSurface series;
  public SeriesModel model;
  public boolean attached;

  public BaseHitTester(Class seriesType) {
    this.seriesType = seriesType;
  }

  @Override public final boolean isAttached() {
    return attached;
  }

  /**
   * The model is looked up by the type given at construction, so a subclass only sees the model
   * type it asked for.
   */
  @Override public void attachSurface(ServiceLookup appContext) {
    this.series = (ChartSurface) appContext.getService(ChartSurface.class);
    this.model = (SeriesModel) android.support.v4.media.session.CommonHelpers.requireInstance(series.getRenderContext(), seriesType);
    this.attached = true;
  }

  /**
   * Clears the references so a detached tester holds nothing from the old surface.
   */
  @Override public void detachSurface() {
    this.series = null;
    this.model = null;
    this.attached = false;
  }

  /**
   * Whether the point lies between the first and the last drawn point of the series along its x
   * axis (the vertical one when transposed): only there does a cursor show the series' label.
   */
  public static boolean isWithinDataBounds(PointF point, ChartSurface series, SeriesModel model) {
    XySeriesModel xy = (XySeriesModel) model;
    int count = xy.xValues.size();
    if (count == 0) {
      return false;
    }
    float first = xy.xValues.get(0);
    float last = xy.xValues.get(count - 1);
    float position = model.isTransposed() ? point.y : point.x;
    return position >= Math.min(first, last) && position <= Math.max(first, last);
  }
}
