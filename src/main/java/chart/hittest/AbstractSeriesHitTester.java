/*
 * Base for hit testers that find the data point nearest a queried position on one series.
 * attachSurface gets the chart surface from the service lookup and keeps its render context as the
 * model, which subclasses read in hitTestRange and hitTestPoint. detachSurface clears both
 * references, so the test methods work only between attach and detach.
 */
package chart.hittest;

import app.binding.Lifecycle;
import app.chart4.ChartSurface;
import app.service.ServiceLookup;
import chart.model.SeriesModel;

public abstract class AbstractSeriesHitTester implements Lifecycle {
  public final Class seriesType;
  public ChartSurface series;
  public SeriesModel model;
  public boolean attached;

  public AbstractSeriesHitTester(Class seriesType) {
    this.seriesType = seriesType;
  }

  @Override public final boolean isAttached() {
    return attached;
  }

  @Override public void attachSurface(ServiceLookup appContext) {
    this.series = (ChartSurface) appContext.getService(ChartSurface.class);
    // The render context goes to CommonHelpers.requireInstance together with seriesType, so each
    // subclass names the model type it expects through its constructor.
    this.model = (SeriesModel) android.support.v4.media.session.CommonHelpers.requireInstance(series.getRenderContext(), seriesType);
    this.attached = true;
  }

  @Override public void detachSurface() {
    this.series = null;
    this.model = null;
    this.attached = false;
  }

  public abstract void hitTestRange(HitTestInfo info, float x, float y, float hitRadius);

  public abstract void hitTestPoint(HitTestInfo info, float x, float y);
}
