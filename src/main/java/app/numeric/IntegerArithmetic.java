/*
 * Arithmetic for Integer values. Casts throw ClassCastException for other boxed types.
 */
package app.numeric;

import app.convert.ChineseConverter;

public final class IntegerArithmetic implements Arithmetic {

    @Override
    public Object min(Object a, Object b) {
        int lv = (Integer) a;
        int rv = (Integer) b;
        // Equal values return b.
        return (lv < rv) ? a : b;
    }

    @Override
    public Object minValue() {
        return Integer.MIN_VALUE;
    }

    @Override
    public Object max(Object a, Object b) {
        int lv = (Integer) a;
        int rv = (Integer) b;
        return (lv > rv) ? a : b;
    }

    @Override
    public Object zero() {
        return 0;
    }

    @Override
    public double toDouble(Object value) {
        return ((Integer) value).doubleValue();
    }

    @Override
    public Object subtract(Object a, Object b) {
        int lv = (Integer) a;
        int rv = (Integer) b;
        // Overflow wraps: Integer.MIN_VALUE - 1 gives Integer.MAX_VALUE.
        return lv - rv;
    }

    @Override
    public Object maxValue() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object fromDouble(double value) {
        // Both bounds are exact in double and inclusive. In range, the cast truncates toward zero,
        // so -2.5 gives -2, while 2147483647.9 exceeds the bound and yields null.
        boolean validInCheck = ChineseConverter.isFinite(value) && value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE;
        return validInCheck ? Integer.valueOf((int) value) : null;
    }
}
