/*
 * Type-erased operations on one boxed value type, letting generic code take min, max, differences
 * and bounds, and convert to and from double.
 */
package app.numeric;

public interface Arithmetic {

    Object min(Object a, Object b);
    Object minValue();
    Object max(Object a, Object b);
    Object zero();
    double toDouble(Object value);
    Object subtract(Object a, Object b);
    Object maxValue();
    Object fromDouble(double value);
}
