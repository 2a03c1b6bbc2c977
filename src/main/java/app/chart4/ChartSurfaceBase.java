/*
 * Holds the shared state and drawing pipeline for a chart series: observable properties, the bound
 * data series, the axis hosts and a render model, while subclasses supply data-series validation,
 * resampling and drawing. updateAxes rebuilds the render model under its write lock, and drawTo
 * and both hit-test methods read it under read locks. Property changes go through the invalidator,
 * and data changes go through SeriesChangeListener, which sets needsUpdate and calls refresh so
 * the host redraws. attachSurface and detachSurface bind and unbind the host and helper objects
 * and reset the render model.
 */
package app.chart4;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import androidx.lifecycle.SeriesInfoProvider;

import com.scichart.data.numerics.pointresamplers.NativePointResamplerFactory;

import app.binding.ContextProvider;
import app.binding.ObservableBoolean;
import app.binding.ObservableDouble;
import app.binding.ObservableFloat;
import app.binding.ObservableRef;
import app.binding.State;
import app.binding.SurfaceLease;
import app.chart.ChartHost;
import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;
import app.chart.render.SolidStroke;
import app.chart.render.StrokeStyle;
import app.chart.services.ReportBuffer;
import app.display.ReadWriteGuard;
import app.dispatch.FragmentViewHandler;
import app.service.ServiceContainer;
import app.service.ServiceLookup;
import app.series.Series;
import app.axis.ValueAxis;
import chart.hittest.AbstractSeriesHitTester;
import chart.hittest.HitTestInfo;
import chart.hittest.HitTester;
import chart.resampling.ResamplerFactory;
import chart.scale.ResamplingMode;
import chart.series.DataSeries;
import chart.series.SeriesObserver;
import chart.theme.ChartTheme;
import chart.theme.ThemeManager;
import chart.bitmap.ImageBounds;
import metrics.MeasuredSize;
import chart.model.SeriesModel;
import app.convert.ChineseConverter;

import java.util.ArrayList;
import java.util.Objects;

public abstract class ChartSurfaceBase implements ChartSurface {

    public abstract boolean isValidDataSeries(DataSeries dataSeries);

    public abstract void resample(SeriesModel rc, DataSeries ds, ResamplingMode rm, ResamplerFactory rf);

    /**
     * Calls each listener's onChanged while holding the surface's monitor, the same lock
     * addListener and removeListener take, so those methods wait until the loop ends; the size is
     * read once before looping.
     */
    public static void notifyListeners(ChartSurfaceBase surface, ArrayList list) {
        synchronized(surface) {
            int size = list.size();

            for(int i = 0; i < size; ++i) {
                ((ChartSurfaceListener)list.get(i)).onChanged(surface);
            }

        }
    }

    public abstract void renderSeries(Canvas2 renderContext, RendererFactory factory, SeriesModel rc);

    public final SeriesModel renderContext;
    public final HitTester hitTester;
    /**
     * Must be declared before every property that is built with it, because field initializers run
     * in textual order and a property declared above it would receive null.
     */
    public final SeriesInvalidator invalidator = new SeriesInvalidator(this);
    /**
     * Visibility starts true; a change notifies the extraListeners list and asks the host to
     * redraw.
     */
    public final ObservableBoolean visibleFlag = new ObservableBoolean((oldState, newState) -> {
        notifyListeners(this, this.extraListeners);
        refresh();
    }, true);
    /**
     * Enabled starts false; a change notifies the listeners list and requests a redraw.
     */
    public final ObservableBoolean enabledFlag = new ObservableBoolean((oldState, newState) -> {
        notifyListeners(this, this.listeners);
        refresh();
    }, false);
    public final ObservableRef resamplingMode = new ObservableRef(this.invalidator, ResamplingMode.Auto);
    public final ObservableRef drawMode = new ObservableRef(this.invalidator, LineDrawMode.Gaps);
    public final ObservableDouble offset;
    public final ObservableRef fillBrush;
    public final ObservableFloat opacity;
    public final ObservableRef xAxisId;
    public final ObservableRef yAxisId;
    public final ObservableBoolean clipToBounds = new ObservableBoolean(this.invalidator, false);
    public final android.graphics.Rect clipRect = new Rect();
    public final ServiceContainer services = new ServiceContainer();
    public final ArrayList extraListeners = new ArrayList();
    public final ArrayList listeners = new ArrayList();
    public DataSeries dataSeries;
    public ChartHost xAxis;
    public ChartHost yAxis;
    /**
     * Set when the data series is replaced or reports a change, which forces the next updateAxes
     * to rebuild even with unchanged axes and size; updateAxes clears it at its end. Being
     * volatile, a write from the series observer is visible to the thread running updateAxes.
     */
    public volatile boolean needsUpdate;
    public final AbstractSeriesHitTester hitTestCalculator;
    public final SeriesObserver seriesChangeListener;
    public final ArrayList children;
    public final ObservableBoolean loadedFlag;
    /**
     * Found through the service lookup on attach and cleared on detach; while it is null, refresh
     * does nothing and getContext returns null.
     */
    public app.chart.surface.ChartSurface hostActivity;
    public SeriesInfoProvider seriesInfoProvider;

    public final StrokeStyle getStrokeStyle() {
        return (StrokeStyle)this.fillBrush.value;
    }

    @Override
    public final boolean isEnabled() {
        return (Boolean)this.enabledFlag.value;
    }

    @Override
    public final boolean isLoaded() {
        return (Boolean)this.loadedFlag.value;
    }

    @Override
    public final boolean isVisible() {
        return (Boolean)this.visibleFlag.value;
    }

    @Override
    public final boolean isAttached() {
        return this.services.hasParent;
    }

    /**
     * Ready only when a data series is bound, it holds data, and the surface is visible; both
     * drawTo and updateAxes test this.
     */
    @Override
    public boolean isReadyToRender() {
        DataSeries ds = this.dataSeries;
        return (ds != null ? ds.hasData() : false) && (Boolean) this.visibleFlag.value;
    }

    @Override
    public int getSeriesIndex() {
        StrokeStyle ss = this.getStrokeStyle();
        return ss != null ? ss.getStrokeColor() : -1;
    }

    @Override
    public final DataSeries getDataSeries() {
        return this.dataSeries;
    }

    @Override
    public final ReadWriteGuard getDataLock() {
        return this.dataSeries.getLock();
    }

    @Override
    public final ReadWriteGuard getLock() {
        return this.renderContext.getLock();
    }

    @Override
    public final boolean hasDataSeries() {
        return this.dataSeries != null;
    }

    /**
     * Like getDataLock and getRangeForAxis, this dereferences the data series directly, so callers
     * need hasDataSeries to be true first.
     */
    @Override
    public Series getDataRange() {
        return this.dataSeries.getBounds();
    }

    @Override
    public Series getRangeForAxis(ValueAxis axis, boolean calculate) {
        return this.dataSeries.fetchByCoords(axis, calculate);
    }

    @Override
    public void setOwner(State owner) {
        refresh();
    }

    /**
     * Builds a new SurfaceLease around this surface on every call instead of returning a stored
     * owner.
     */
    @Override
    public final State getOwner() {
        return new SurfaceLease(this);
    }

    @Override
    public final String getXAxisId() {
        return (String) this.xAxisId.value;
    }

    @Override
    public final String getYAxisId() {
        return (String) this.yAxisId.value;
    }

    @Override
    public final Context getContext() {
        ContextProvider provider = this.hostActivity;
        return provider != null ? provider.getContext() : null;
    }

    @Override
    public final ServiceLookup getServices() {
        return this.services;
    }

    @Override
    public final ImageBounds getSelectionInfo() {
        return null;
    }

    @Override
    public final ChartHost getXAxis() {
        return this.xAxis;
    }

    @Override
    public final ChartHost getYAxis() {
        return this.yAxis;
    }

    @Override
    public final SeriesModel getRenderContext() {
        return this.renderContext;
    }

    /**
     * Fills rect with the plot area in pixels, each edge starting at an axis offset and extending
     * by that axis's viewport size truncated to int. For example, an offset of 10 with a viewport
     * of 200.7 gives left 10 and right 210. When the model is transposed, the Y axis supplies the
     * horizontal extent and the X axis the vertical one.
     */
    public void computeClipRect(Rect rect) {
        ValueAxis xAxis = this.renderContext.getXCoordinates();
        ValueAxis yAxis = this.renderContext.getYCoordinates();
        if (this.renderContext.isTransposed()) {
            rect.left = yAxis.getOffset();
            rect.right = rect.left + (int) yAxis.getViewportSize();
            rect.top = xAxis.getOffset();
            rect.bottom = rect.top + (int) xAxis.getViewportSize();
        } else {
            rect.left = xAxis.getOffset();
            rect.right = rect.left + (int) xAxis.getViewportSize();
            rect.top = yAxis.getOffset();
            rect.bottom = rect.top + (int) yAxis.getViewportSize();
        }
    }

    /**
     * Null is rejected, and a listener already present is not added again, so one removeListener
     * call is enough to remove it.
     */
    @Override
    public final void addListener(ChartSurfaceListener listener) {
        android.support.v4.media.session.CommonHelpers.checkNotNull(listener, "listener");
        synchronized(this) {
            //noinspection SimplifiableIfStatement
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    @Override
    public final synchronized void removeListener(ChartSurfaceListener listener) {
        listeners.remove(listener);
    }

    public void renderOverlay (RendererFactory factory, ReportBuffer buffer) {}

    /**
     * Draws under the render model's read lock so updateAxes cannot rewrite the model mid-draw.
     * Nothing is drawn unless the model is valid, the surface is ready and it is not leased. With
     * clipToBounds set, the canvas is saved, clipped to the plot area and restored in finally, so
     * a throwing renderSeries still leaves the canvas state unchanged.
     */
    @Override
    public final void drawTo(Canvas2 canvas, RendererFactory factory) {
        ReadWriteGuard lock = this.renderContext.getLock();
        lock.lockRead();
        try {
            //noinspection SimplifiableIfStatement
            if (this.renderContext.isValid() && this.isReadyToRender() && !SurfaceLease.isInUse(this)) {
                if (this.clipToBounds.value) {
                    canvas.save();
                    try {
                        this.computeClipRect(this.clipRect);
                        canvas.clipRect(this.clipRect.left, this.clipRect.top, this.clipRect.right, this.clipRect.bottom);
                        this.renderSeries(canvas, factory, this.renderContext);
                    } finally {
                        canvas.restore();
                    }
                } else {
                    this.renderSeries(canvas, factory, this.renderContext);
                }
            }
        } finally {
            lock.unlockRead();
        }
    }

    /**
     * Runs the subclass overlay step only while the render model is valid; the base overlay does
     * nothing.
     */
    @Override
    public final void onUpdate(RendererFactory factory, ReportBuffer report) {
        if (this.renderContext.isValid()) {
            this.renderOverlay(factory, report);
        }
    }

    /**
     * Suppressed while the surface is leased; otherwise it forwards to the host, and before attach
     * it does nothing.
     */
    @Override
    public void refresh() {
        if (SurfaceLease.isInUse(this)) return;
        if (this.hostActivity != null) this.hostActivity.refresh();
    }

    /**
     * Clears the result, then, only if a data series is bound, locks the data before the render
     * model and releases the two in reverse order. In a transposed model x and y are swapped
     * before the range test, and the fine test runs only when the range test left the result
     * uncleared.
     */
    @Override
    public final void hitTestAt(HitTestInfo hitTestResult, float x, float y) {
        android.support.v4.media.session.CommonHelpers.checkNotNull(hitTestResult, "hitTestResult");
        hitTestResult.clear();
        DataSeries ds = this.dataSeries;
        if (ds != null) {
            ReadWriteGuard dataLock = ds.getLock();
            ReadWriteGuard lock = this.renderContext.getLock();
            dataLock.lockRead();
            lock.lockRead();
            try {
                if (this.renderContext.isValid()) {
                    if (this.renderContext.isTransposed()) {
                        this.hitTestCalculator.hitTestRange(hitTestResult, y, x, 10.0F);
                    } else {
                        this.hitTestCalculator.hitTestRange(hitTestResult, x, y, 10.0F);
                    }

                    if (!hitTestResult.cleared) this.hitTester.hitTestFine(hitTestResult);
                }
            } finally {
                lock.unlockRead();
                dataLock.unlockRead();
            }

        }
    }

    /**
     * Same locking order and axis swap as hitTestAt, but runs the point test followed by the
     * coarse test.
     */
    @Override
    public final void hitTestDataAt(HitTestInfo hitTestResult, float x, float y) {
        android.support.v4.media.session.CommonHelpers.checkNotNull(hitTestResult, "hitTestResult");
        hitTestResult.clear();
        DataSeries ds = this.dataSeries;
        if (ds != null) {
            ReadWriteGuard dataLock = ds.getLock();
            ReadWriteGuard lock = this.renderContext.getLock();
            dataLock.lockRead();
            lock.lockRead();
            try {
                if (this.renderContext.isValid()) {
                    if (this.renderContext.isTransposed()) {
                        this.hitTestCalculator.hitTestPoint(hitTestResult, y, x);
                    } else {
                        this.hitTestCalculator.hitTestPoint(hitTestResult, x, y);
                    }

                    if (!hitTestResult.cleared) this.hitTester.hitTestCoarse(hitTestResult);
                    boolean isHit = hitTestResult.isHit;
                }
            } finally {
                lock.unlockRead();
                dataLock.unlockRead();
            }

        }
    }

    /**
     * Rebuilds the render model for new axes or a new render size, then swaps in the new axis
     * hosts. newXAxis, newYAxis and buffer are dereferenced before any check, so they must be
     * non-null. The axes' render info is compared by identity, so a new info object triggers a
     * rebuild even when its values are equal.
     */
    @Override
    public final void updateAxes(ChartHost newXAxis, ChartHost newYAxis, ReportBuffer buffer) {

        MeasuredSize size = buffer.renderMode;
        ValueAxis xAxisCoords = newXAxis.getRenderInfo();
        ValueAxis yAxisCoords = newYAxis.getRenderInfo();

        // escape early if axes haven't changed
        boolean changed = this.needsUpdate
                || !Objects.equals(renderContext.getRenderSize(), size)
                || renderContext.getXCoordinates() != xAxisCoords
                || renderContext.getYCoordinates() != yAxisCoords;
        if (!changed) return;

        // compute render context
        DataSeries series = this.dataSeries;
        // The write lock keeps drawTo and the hit tests, which take the read lock, from seeing a
        // half-built model.
        ReadWriteGuard lock = this.renderContext.getLock();
        lock.lockWrite();

        try {
            // early escape if pre-conditions aren't met
            boolean valid = isReadyToRender()
                    && xAxisCoords != null
                    && (int) xAxisCoords.getViewportSize() > 1
                    && yAxisCoords != null
                    && (int) yAxisCoords.getViewportSize() > 1
                    && (size.width != 0 || size.height != 0)
                    && (size.width != 1 || size.height != 1)
                    && isValidDataSeries(series);

            // The conditions above require both viewport sizes, truncated to int, to exceed 1 (1.9
            // truncates to 1 and fails). The render size must be neither 0x0 nor 1x1, so 0x100
            // passes. The series must be a type this subclass accepts. Failing any of these clears
            // the model.
            if (valid) {
                try {
                    // Coordinates are set before resampling, and calculateCoordinates is given the
                    // x source count as it stands after resample.
                    renderContext.setCoordinates(xAxisCoords, yAxisCoords, size);
                    SeriesModel rc = renderContext;
                    ResamplingMode mode = (ResamplingMode) this.resamplingMode.value;
                    // Creates the resampler factory only when none is stored yet, and stores it so
                    // later rebuilds reuse the same instance.
                    NativePointResamplerFactory resampler = NativePointResamplerFactory.a;
                    if (resampler == null) {
                        resampler = new NativePointResamplerFactory();
                        NativePointResamplerFactory.a = resampler;
                    }
                    this.resample(rc, series, mode, resampler);
                    renderContext.setDataFlags(series.isSorted(), series.isLinear());
                    // The model is cast to XySeriesModel here, so every subclass must pass a model
                    // of that type to the constructor.
                    renderContext.calculateCoordinates(((chart.model.XySeriesModel) renderContext).xSource.size());
                } catch (Exception e) {
                    Log.e("Exception", null, e);
                    renderContext.clear();
                }
            } else {
                renderContext.clear();
            }
        } finally {
            lock.unlockWrite();
        }

        // When an axis host changes, callbacks are queued for both the outgoing and the incoming
        // host.
        if (!(newXAxis == xAxis)) {
            buffer.addCallback(xAxis);
            xAxis = newXAxis;
            buffer.addCallback(xAxis);
        }

        if (!(newYAxis == yAxis)) {
            buffer.addCallback(yAxis);
            yAxis = newYAxis;
            buffer.addCallback(yAxis);
        }

        // Reset in finally so a forced rebuild is not repeated even if queuing the callbacks
        // throws.
        if (this.needsUpdate) {
            try {
                buffer.addCallback(xAxis);
                buffer.addCallback(yAxis);
            } finally {
                this.needsUpdate = false;
            }
        }
    }

    /**
     * Replacing the series moves the observer from the old series to the new one, sets needsUpdate
     * so the next updateAxes rebuilds, and refreshes; null unbinds. A non-null series the subclass
     * rejects throws UnsupportedOperationException before any state changes, and passing the same
     * instance again does nothing.
     */
    public final void setDataSeries( DataSeries series) {
        if (dataSeries != series) {
            boolean valid;
            // Null counts as valid, and a non-null series is valid only when isValidDataSeries
            // accepts it.
            check: {
                if (series != null) {
                    if (this.isValidDataSeries(series)) {
                        valid = true;
                        break check;
                    }
                } else {
                    valid = true;
                    break check;
                }

                valid = false;
            }

            if (!valid) {
                String message = String.format("%s is not valid DataSeries type", series.getClass().getSimpleName());
                throw new UnsupportedOperationException(message);
            }

            if (this.dataSeries != null) dataSeries.removeObserver(seriesChangeListener);

            dataSeries = series;
            needsUpdate = true;
            if (dataSeries != null) dataSeries.addObserver(seriesChangeListener);

            refresh();
        }
    }

    /**
     * The lookup must supply an app.chart.surface.ChartSurface, since its theme is read without a
     * null check. A matching ChartTheme is applied before the helpers are attached and the render
     * model is reset.
     */
    @Override
    public void attachSurface(ServiceLookup lookup) {
        services.attachSurface(lookup);
        hostActivity = (app.chart.surface.ChartSurface) lookup.getService(app.chart.surface.ChartSurface.class);
        ChartTheme ct = ThemeManager.getTheme(hostActivity.getTheme());
        if (ct != null) applyTheme(ct);
        ChineseConverter.attach(this, this.hitTester);
        ChineseConverter.attach(this, this.hitTestCalculator);
        ChineseConverter.attach(this, null);
        ChineseConverter.attach(this, null);
        ChineseConverter.attach(this, seriesInfoProvider);
        resetRenderState();
    }

    /**
     * Undoes attachSurface in reverse order and drops the host, so refresh and getContext stop
     * reaching it.
     */
    @Override
    public void detachSurface() {
        ChineseConverter.detach(this, null);
        ChineseConverter.detach(this, null);
        ChineseConverter.detach(this, seriesInfoProvider);
        ChineseConverter.detach(this, hitTestCalculator);
        ChineseConverter.detach(this, hitTester);
        hostActivity = null;
        services.detachSurface();
        resetRenderState();
    }

    public void resetRenderState() {
        renderContext.reset();
    }

    @Override
    public void applyTheme( ChartTheme chartTheme) {}

    @Override
    public void onStop() {}

    @Override
    public void onRelease() {}

    /**
     * The invalidator already exists from field initialization, so these properties can take it.
     * The surface registers itself in its own service container under ChartSurface.class, so
     * lookups through getServices find it.
     */
    public ChartSurfaceBase(SeriesModel renderContext, HitTester hitTester, AbstractSeriesHitTester hitTestCalculator) {
        this.offset = new ObservableDouble(this.invalidator, 0.0);
        this.fillBrush = new ObservableRef(this.invalidator, SolidStroke.DEFAULT);
        this.opacity = new ObservableFloat(this.invalidator, 1.0F);
        this.xAxisId = new ObservableRef(this.invalidator, "DefaultAxisId");
        this.yAxisId = new ObservableRef(this.invalidator, "DefaultAxisId");
        this.children = new ArrayList();
        this.loadedFlag = new ObservableBoolean(new FragmentViewHandler(this, 9), true);
        this.seriesChangeListener = (SeriesObserver)(new SeriesChangeListener(this));
        this.renderContext = renderContext;
        this.hitTester = hitTester;
        this.hitTestCalculator = hitTestCalculator;
        services.serviceMap.put(ChartSurface.class, this);
    }

    public final void setSeriesInfoProvider(SeriesInfoProvider seriesInfoProvider) {
        // Setting the same provider again does nothing. A new one detaches the old one, attaches
        // the new one and refreshes.
        if (this.seriesInfoProvider == seriesInfoProvider) {
            return;
        }
        ChineseConverter.detach(this, this.seriesInfoProvider);
        this.seriesInfoProvider = seriesInfoProvider;
        ChineseConverter.attach(this, this.seriesInfoProvider);
        this.refresh();
    }

    @Override
    public final SeriesInfoProvider getSeriesInfoProvider() {
        return this.seriesInfoProvider;
    }

}
