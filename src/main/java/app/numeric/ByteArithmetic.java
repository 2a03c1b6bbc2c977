/*
 * Arithmetic for Byte values. Each method casts its Object arguments to Byte, so other boxed types
 * throw ClassCastException.
 */
package app.numeric;

import app.convert.ChineseConverter;

public final class ByteArithmetic implements Arithmetic {
    @Override
    public Object min(Object a, Object b) {
        byte lv = (Byte) a;
        byte rv = (Byte) b;
        // Equal values return b.
        return (lv < rv) ? a : b;
    }

    @Override
    public Object minValue() {
        return Byte.MIN_VALUE;
    }

    @Override
    public Object max(Object a, Object b) {
        byte lv = (Byte) a;
        byte rv = (Byte) b;
        return (lv > rv) ? a : b;
    }

    @Override
    public Object zero() {
        return (byte) 0x00;
    }

    @Override
    public double toDouble(Object value) {
        return ((Byte) value).doubleValue();
    }

    @Override
    public Object subtract(Object a, Object b) {
        Byte lv = (Byte) a;
        Byte rv = (Byte) b;
        // The difference is computed as int and narrowed, so it wraps: 100 - (-100) = 200 becomes
        // -56.
        return (byte) (lv - rv);
    }

    @Override
    public Object maxValue() {
        return Byte.MAX_VALUE;
    }

    @Override
    public Object fromDouble(double value) {
        // Values that fail ChineseConverter.isFinite or fall outside the byte range yield null
        // instead of wrapping. In range, the cast truncates toward zero: 3.9 gives 3 and -3.9
        // gives -3.
        boolean validInCheck = ChineseConverter.isFinite(value) && value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE;
        return validInCheck ? Byte.valueOf((byte) value) : null;
    }
}
