/*
 * A label's text with its measured size and padding, kept in a shared static pool. obtain takes a
 * free instance, or creates one through the factory, and then fills it. recycleAll clears each
 * label, returns it to the pool and empties the caller's list.
 */
package app.chart;

import java.util.List;

import app.binding.Resettable;
import pooling.ObjectPool;
import factory.Converter;

public final class PooledLabel implements Resettable {

    public static final ObjectPool pool = new ObjectPool(new LabelPoolFactory());

    public CharSequence text;
    public float width;
    public float height;
    public LabelPadding params;

    public PooledLabel() {
    }

    public static PooledLabel obtain(CharSequence text, float width, float height, LabelPadding params) {
        Converter factory = pool.factory;
        Object item;
        // Only the pool access is under the lock; the fields are filled afterwards, on an instance
        // that is no longer in the pool.
        synchronized (pool.lock) {
            if (pool.items.size() > 0) {
                item = pool.items.remove();
            } else {
                // createdCount goes up once for each new instance made because the pool was empty.
                pool.createdCount++;
                item = factory.create();
            }
        }
        PooledLabel label = (PooledLabel) item;
        label.text = text;
        label.width = width;
        label.height = height;
        label.params = params;
        return label;
    }

    public static void recycleAll(List labels) {
        int size = labels.size();

        for (int i = 0; i < size; i++) {
            PooledLabel label = (PooledLabel) labels.get(i);
            label.clear();
            synchronized (pool.lock) {
                pool.items.add(label);
            }
        }

        // Emptying the list means the same labels cannot be recycled through it a second time.
        labels.clear();
    }

    @Override
    public void clear() {
        text = null;
        width = 0;
        height = 0;
        params = null;
    }
}
