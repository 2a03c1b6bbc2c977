/*
 * Static table, filled at class load, from boxed number types and Date to factory objects, plus a
 * wrap-around index helper.
 */
package app.series;

import java.util.Date;
import java.util.HashMap;

public final class FifoUtil {
    public static final HashMap FACTORIES = new HashMap();

    static {
        FACTORIES.put(Double.class, new LongFifoFactory(0));
        FACTORIES.put(Float.class, new IntegerFifoFactory(0));
        FACTORIES.put(Long.class, new ShortFifoFactory(0));
        FACTORIES.put(Integer.class, new ListFactory(0));
        FACTORIES.put(Short.class, new ListFactoryB(0));
        FACTORIES.put(Byte.class, new ListFactoryC(0));
        FACTORIES.put(Date.class, new ListFactoryD(0));
    }

    /**
     * start -1 returns index as is; otherwise counts on from the slot after start, wrapping: start
     * 4, count 5, index 2 gives 2. count 0 throws ArithmeticException.
     */
    public static int wrapIndex(int index, int count, int start) {
        return start == -1 ? index : (start + 1 + index) % count;
    }
}
