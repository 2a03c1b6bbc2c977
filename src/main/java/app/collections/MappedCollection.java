/*
 * Keeps one factory-made item per source item, in source order; any source change clears and
 * recreates every item instead of patching the difference.
 */
package app.collections;

import app.callbacks.ItemFactory;
import observable.CollectionChangeEvent;
import observable.CollectionChangeListener;
import observable.ViewCollection;

/**
 * Follows a source collection, holding for each source item the item the factory made for it;
 * rebuilt whenever the source changes.
 */
public class MappedCollection<E> extends ViewCollection<E> implements CollectionChangeListener {
    public final ItemFactory factory;
    public ViewCollection source;

    public MappedCollection(ItemFactory factory) {
        this.factory = factory;
    }

    public final void setSource(ViewCollection source) {
        // Drops the old subscription so a replaced source no longer triggers rebuilds.
        if (this.source != null) {
            this.source.removeChangeListener(this);
        }
        this.source = source;
        // Builds the list now rather than on the next change; a null source leaves it empty.
        rebuild();
        if (source != null) {
            source.addChangeListener(this);
        }
    }

    @Override
    public void onCollectionChanged(ViewCollection collection, CollectionChangeEvent event) {
        rebuild();
    }

    private void rebuild() {
        clear();
        if (source != null) {
            for (Object item : source) {
                add((E) factory.create(item));
            }
        }
    }
}
