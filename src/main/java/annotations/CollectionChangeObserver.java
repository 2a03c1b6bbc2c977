package annotations;

import observable.CollectionChangeEvent;

/**
 * Told by a surface when one of its collections (axes, series, annotations) changed.
 */
public interface CollectionChangeObserver {
    void onCollectionChanged(CollectionChangeEvent args);
}
