/*
 * Callbacks for a chart surface being attached, detached, reset or changed, for gesture and render
 * events, and for changes to its annotations, series, axes and modifiers.
 */
package app.chart.surface;

import observable.CollectionChangeEvent;
import app.display.ObjectKey;
import app.chart.services.RenderState;

public interface ChartSurfaceListener {

    void onSurfaceAttached(ChartSurface chartSurface);

    void onSurfaceDetached(ChartSurface chartSurface);

    void onSurfaceReset(ChartSurface surface);

    void onGestureEvent(ObjectKey event);

    void onSurfaceEvent(RenderState event);

    /**
     * Added and removed annotations arrive through separate callbacks, unlike series, axes and
     * modifiers.
     */
    void onAnnotationsAdded(CollectionChangeEvent args);

    void onAnnotationsRemoved(CollectionChangeEvent args);

    void onSeriesCollectionChanged(CollectionChangeEvent args);

    void onAxesChanged(CollectionChangeEvent args);

    void onModifiersChanged(CollectionChangeEvent args);

    void onSurfaceChanged(ChartSurface surface);
}
