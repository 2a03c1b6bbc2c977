package pooling;

import factory.Converter;

import java.util.ArrayDeque;

/**
 * Pool of reusable objects: items are the free ones, factory makes one when none is free,
 * createdCount counts those made. Callers hold lock while they touch items or createdCount.
 */
public final class ObjectPool {
    public final Object lock = new Object();
    public final ArrayDeque<Object> items = new ArrayDeque<>();
    public final Converter factory;
    public int createdCount;

    public ObjectPool(Converter factory) {
        this.factory = factory;
    }
}
