/*
 * Arithmetic for Short values. Each method casts its arguments to Short, so other boxed types
 * throw ClassCastException.
 */
package app.numeric;

import app.convert.ChineseConverter;

public final class ShortArithmetic implements Arithmetic {
    @Override
    public Object min(Object a, Object b) {
        short lv = (Short) a;
        short rv = (Short) b;
        // Equal values return b.
        return (lv < rv) ? a : b;
    }

    @Override
    public Object minValue() {
        return Short.MIN_VALUE;
    }

    @Override
    public Object max(Object a, Object b) {
        short lv = (Short) a;
        short rv = (Short) b;
        return (lv > rv) ? a : b;
    }

    @Override
    public Object zero() {
        return (short) 0x0000;
    }

    @Override
    public double toDouble(Object value) {
        return ((Short) value).doubleValue();
    }

    @Override
    public Object subtract(Object a, Object b) {
        Short lv = (Short) a;
        Short rv = (Short) b;
        // Computed in int and narrowed, so it wraps: 30000 - (-10000) = 40000 becomes -25536.
        return (short) (lv - rv);
    }

    @Override
    public Object maxValue() {
        return Short.MAX_VALUE;
    }

    @Override
    public Object fromDouble(double value) {
        // Out-of-range values and values that fail ChineseConverter.isFinite yield null. In range,
        // the cast truncates toward zero, so 12.7 gives 12.
        boolean validInCheck = ChineseConverter.isFinite(value) && value >= Short.MIN_VALUE && value <= Short.MAX_VALUE;
        return validInCheck ? Short.valueOf((short) value) : null;
    }
}
