/*
 * Arithmetic for Long values. Casts throw ClassCastException for other boxed types.
 */
package app.numeric;

import app.convert.ChineseConverter;

public final class LongArithmetic implements Arithmetic {

    @Override
    public Object min(Object a, Object b) {
        long lv = (Long) a;
        long rv = (Long) b;
        // Equal values return b.
        return (lv < rv) ? a : b;
    }

    @Override
    public Object minValue() {
        return Long.MIN_VALUE;
    }

    @Override
    public Object max(Object a, Object b) {
        long lv = (Long) a;
        long rv = (Long) b;
        return (lv > rv) ? a : b;
    }

    @Override
    public Object zero() {
        return 0L;
    }

    @Override
    public double toDouble(Object value) {
        return ((Long) value).doubleValue();
    }

    @Override
    public Object subtract(Object a, Object b) {
        long lv = (Long) a;
        long rv = (Long) b;
        // Overflow wraps: Long.MAX_VALUE - (-1) gives Long.MIN_VALUE.
        return lv - rv;
    }

    @Override
    public Object maxValue() {
        return Long.MAX_VALUE;
    }

    @Override
    public Object fromDouble(double value) {
        // The bounds are strict. Long.MAX_VALUE becomes 2^63 as a double, so every double at or
        // above it is rejected. Long.MIN_VALUE is exactly -2^63, so that value also yields null.
        boolean validInCheck = ChineseConverter.isFinite(value) && value > Long.MIN_VALUE && value < Long.MAX_VALUE;
        return validInCheck ? Long.valueOf((long) value) : null;
    }
}
