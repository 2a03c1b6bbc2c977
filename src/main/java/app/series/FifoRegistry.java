/*
 * Maps element classes to factories that build a FIFO list or a sortable buffer for that type;
 * create falls back to Holder's factory for unlisted types, while createBuffer accepts only exact
 * keys and throws UnsupportedOperationException for any other.
 */
package app.series;

import app.util.collect.Holder;

import java.util.Date;
import java.util.HashMap;

public final class FifoRegistry {
    public static final HashMap factories;
    
    static {
        // Double and Holder share ListFactoryC and differ only by its constructor argument, 1 or
        // 2.
        factories = new HashMap();
        factories.put(Double.class, new ListFactoryC(1));
        factories.put(Float.class, new ListFactoryD(1));
        factories.put(Long.class, new LongFifoFactory(1));
        factories.put(Integer.class, new IntegerFifoFactory(1));
        factories.put(Short.class, new ShortFifoFactory(1));
        factories.put(Byte.class, new ListFactory(1));
        factories.put(Date.class, new ListFactoryB(1));
        factories.put(Holder.class, new ListFactoryC(2));
    }

    public static FifoList create(Class cls, int capacity) {
        ListFactoryContract factory = null;
        if (cls != null) {
            // Matching is by simple name, so a same-named class from another package passes the
            // test yet finds no entry under its own Class key.
            String name = cls.getSimpleName();
            // Types without a dedicated list fall back to the generic object list
            if (!name.equals("Integer") && !name.equals("Byte") && !name.equals("Date") && !name.equals("Long") && !name.equals("Float") && !name.equals("Short") && !name.equals("ObjectForSciList") && !name.equals("Double")) {
                factory = (ListFactoryContract) factories.get(Holder.class);
            } else {
                factory = (ListFactoryContract) factories.get(cls);
            }
        }
        // A null class, or a listed name with no factory under that exact Class, gives null rather
        // than an exception.
        return factory != null ? factory.createList(capacity) : null;
    }

    public static IndexedSortable createBuffer(Class cls, int capacity) {
        ListFactoryContract factory = (ListFactoryContract) factories.get(cls);
        if (factory != null) {
            return factory.createIterable(capacity);
        }
        throw new UnsupportedOperationException(String.format("Type %s is not supported by FifoBufferFactory", cls.getSimpleName()));
    }
}
