package app.chart.surface;

import changes.CollectionChangedArgs;
import app.display.ObjectKey;
import app.chart.services.RenderState;

/**
 * Callbacks for a chart surface's lifecycle, gestures and collection changes.
 */
public interface ChartSurfaceListener {

    void onSurfaceAttached(ChartSurface chartSurface);

    void onSurfaceDetached(ChartSurface chartSurface);

    void onSurfaceReset(ChartSurface surface);

    /**
     * Called for gesture events keyed by ObjectKey.
     */
    void onGestureEvent(ObjectKey event);

    void onSurfaceEvent(RenderState event);

    /**
     * Collection events pass the change args so listeners can see added and removed items.
     */
    void onAnnotationsAdded(CollectionChangedArgs args);

    void onAnnotationsRemoved(CollectionChangedArgs args);

    void onSeriesCollectionChanged(CollectionChangedArgs args);

    void onAxesChanged(CollectionChangedArgs args);

    void onModifiersChanged(CollectionChangedArgs args);

    void onSurfaceChanged(ChartSurface surface);
}
