package observable;

/**
 * Told of every change of a ViewCollection it listens to.
 */
public interface CollectionChangeListener {
    void onCollectionChanged(ViewCollection collection, CollectionChangeEvent event);
}
