/*
 * Maps each boxed numeric class and Date to a shared, stateless Arithmetic instance. Lookups go
 * through forClass, which matches the exact class only. A Date subclass or a primitive class such
 * as int.class is therefore not found.
 */
package app.numeric;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class ArithmeticRegistry {
    public static final Arithmetic doubleOps = new DoubleArithmetic();
    public static final Arithmetic floatOps = new FloatArithmetic();
    public static final Arithmetic intOps = new IntegerArithmetic();
    public static final Arithmetic longOps = new LongArithmetic();
    public static final Arithmetic shortOps = new ShortArithmetic();
    public static final Arithmetic byteOps = new ByteArithmetic();
    public static final Arithmetic dateOps = new DateArithmetic();

    /**
     * Public and non-final, so other code can add or replace entries; the static block fills it at
     * class load.
     */
    public static Map<Class, Arithmetic> byClass;

    static {
        byClass = new HashMap<>();
        byClass.put(Double.class, doubleOps);
        byClass.put(Float.class, floatOps);
        byClass.put(Integer.class, intOps);
        byClass.put(Long.class, longOps);
        byClass.put(Short.class, shortOps);
        byClass.put(Byte.class, byteOps);
        byClass.put(Date.class, dateOps);
    }

    public static Arithmetic forClass(Class type) {
        Arithmetic ops = byClass.get(type);

        // An unmapped class, such as String.class, throws NoSuchElementException naming the class.
        if (ops == null) {
            throw new NoSuchElementException(
                    String.format("GenericClass doesn't support Class<%s>", type.getSimpleName())
            );
        }

        return ops;
    }
}
