/*
 * ArrayList whose overridden add, set, remove and clear first change the list through ArrayList
 * and then build one CollectionChangeEvent of the items added and removed. That event goes to each
 * listener in the order the listeners were added, and only after the list already holds its new
 * contents. Replacing an item counts as both an add and a remove, and a call that leaves the list
 * unchanged sends nothing.
 */
package observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * List that tells its listeners of every item added or removed, after the change.
 */
public class ViewCollection<E> extends ArrayList<E> {
    /**
     * Kept free of equal duplicates by addChangeListener, and called in the order of addition.
     */
    public final ArrayList<CollectionChangeListener> listeners = new ArrayList<>();

    public ViewCollection() {
    }

    public ViewCollection(Collection<? extends E> collection) {
        super(collection);
    }

    /**
     * Adds a listener; one already added is not added twice.
     */
    public void addChangeListener(CollectionChangeListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void registerListener(CollectionChangeListener listener) {
        addChangeListener(listener);
    }

    public void removeChangeListener(CollectionChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyCollectionChanged(CollectionChangeEvent event) {
        // The size is read again on each pass, so a listener added during a notification is also
        // called for the same event.
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onCollectionChanged(this, event);
    }

    public final void notifyChange(List added, List removed) {
        notifyCollectionChanged(new CollectionChangeEvent(added, removed));
    }

    @Override
    public boolean add(E item) {
        super.add(item);
        notifyChange(Collections.singletonList(item), Collections.emptyList());
        return true;
    }

    @Override
    public void add(int index, E item) {
        super.add(index, item);
        notifyChange(Collections.singletonList(item), Collections.emptyList());
    }

    @Override
    public boolean addAll(Collection<? extends E> items) {
        boolean changed = super.addAll(items);
        // Only a call that changed the list notifies, and items is copied so that the event keeps
        // them as they were at the call.
        if (changed)
            notifyChange(new ArrayList<>(items), Collections.emptyList());
        return changed;
    }

    @Override
    public E set(int index, E item) {
        E old = super.set(index, item);
        // A replacement is reported as the new item added and the old one removed: set(0, b) over
        // a gives added [b] and removed [a].
        notifyChange(Collections.singletonList(item), Collections.singletonList(old));
        return old;
    }

    @Override
    public E remove(int index) {
        E old = super.remove(index);
        notifyChange(Collections.emptyList(), Collections.singletonList(old));
        return old;
    }

    @Override
    public boolean remove(Object item) {
        boolean removed = super.remove(item);
        // The event carries the argument, which equals the removed element but may be a different
        // object.
        if (removed)
            notifyChange(Collections.emptyList(), Collections.singletonList(item));
        return removed;
    }

    @Override
    public void clear() {
        // Clearing an empty list sends no event.
        if (isEmpty())
            return;
        // Copied before super.clear so that the event can still list every removed item.
        List<E> old = new ArrayList<>(this);
        super.clear();
        notifyChange(Collections.emptyList(), old);
    }
}
