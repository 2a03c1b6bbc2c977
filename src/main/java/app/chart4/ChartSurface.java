/*
 * Declares the contract for a chart series surface. It accepts change listeners, is handed its X
 * and Y axes through updateAxes, and exposes its data series, its render model and the two
 * read-write locks that guard them. It also answers hit tests at screen coordinates.
 * ChartSurfaceBase implements it, and ChartSurfaceListener callbacks receive it.
 */
package app.chart4;

import androidx.lifecycle.SeriesInfoProvider;

import app.binding.ContextProvider;
import app.binding.Lifecycle;
import app.binding.Refreshable;
import app.binding.ResourceHost;
import app.chart.ChartHost;
import app.chart.render.PathVisitor;
import app.chart.services.LifecycleListener;
import app.chart.services.ReportBuffer;
import app.chart.services.UpdateListener;
import app.display.ReadWriteGuard;
import app.series.Series;
import app.service.ServicesProvider;
import app.axis.ValueAxis;
import chart.theme.ThemeApplier;
import chart.hittest.HitTestInfo;
import chart.series.DataSeries;
import chart.bitmap.ImageBounds;
import chart.model.SeriesModel;

public interface ChartSurface extends PathVisitor,
        ContextProvider, UpdateListener, ThemeApplier, Lifecycle, LifecycleListener, ResourceHost, ServicesProvider, Refreshable {
    void addListener(ChartSurfaceListener listener);
    void removeListener(ChartSurfaceListener listener);
    /**
     * Called with the current axis hosts and a report buffer; the implementation rebuilds its
     * render model only when the axes, the render size or a pending-update flag changed.
     */
    void updateAxes(ChartHost xAxis, ChartHost yAxis, ReportBuffer buffer);
    Series getDataRange();
    Series getRangeForAxis(ValueAxis axis, boolean calculate);
    DataSeries getDataSeries();
    ReadWriteGuard getLock();
    ReadWriteGuard getDataLock();
    SeriesModel getRenderContext();
    boolean hasDataSeries();
    int getSeriesIndex();
    boolean isEnabled();
    boolean isVisible();
    boolean isLoaded();
    boolean isReadyToRender();
    void hitTestAt(HitTestInfo hitTestResult, float x, float y);
    void hitTestDataAt(HitTestInfo hitTestResult, float x, float y);
    ImageBounds getSelectionInfo();
    ChartHost getXAxis();
    String getXAxisId();
    ChartHost getYAxis();
    String getYAxisId();
    SeriesInfoProvider getSeriesInfoProvider();
}
