/*
 * Arithmetic for Float, mirroring the Double version with NaN-aware min and max and range-checked
 * narrowing from double.
 */
package app.numeric;

import app.convert.ChineseConverter;

public final class FloatArithmetic implements Arithmetic {

    public boolean isNaN(Float value) {
        return Float.isNaN(value);
    }

    @Override
    public Object min(Object a, Object b) {
        float lv = (Float) a;
        float rv = (Float) b;
        // NaN is passed over: min(NaN, 1f) and min(1f, NaN) both give 1f. Equal values return b.
        return isNaN(lv) || (!isNaN(rv) && !(lv < rv)) ? b : a;
    }

    @Override
    public Object minValue() {
        // The most negative finite float, not Float.MIN_VALUE.
        return -Float.MAX_VALUE;
    }

    @Override
    public Object max(Object a, Object b) {
        float lv = (Float) a;
        float rv = (Float) b;
        return isNaN(lv) || (!isNaN(rv) && !(lv > rv)) ? b : a;
    }

    @Override
    public Object zero() {
        return 0.0f;
    }

    @Override
    public double toDouble(Object value) {
        // Widening is exact but shows float rounding: 0.1f becomes 0.10000000149011612.
        return Float.valueOf((Float) value).doubleValue();
    }

    @Override
    public Object subtract(Object a, Object b) {
        float lv = (Float) a;
        float rv = (Float) b;
        return lv - rv;
    }

    @Override
    public Object maxValue() {
        return Float.MAX_VALUE;
    }

    @Override
    public Object fromDouble(double value) {
        // Finite doubles beyond ±Float.MAX_VALUE yield null rather than becoming infinity.
        // In-range values are rounded to the nearest float.
        boolean validInCheck = ChineseConverter.isFinite(value) && value >= -Float.MAX_VALUE && value <= Float.MAX_VALUE;
        return validInCheck ? Float.valueOf((float) value) : null;
    }
}
