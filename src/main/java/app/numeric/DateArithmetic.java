/*
 * Arithmetic for java.util.Date, working on millisecond times. Bounds and zero come from
 * DateBounds.
 */
package app.numeric;

import app.util2.DateBounds;

import java.util.Date;

public final class DateArithmetic implements Arithmetic {
    @Override
    public Object min(Object a, Object b) {
        Date lv = (Date) a;
        Date rv = (Date) b;
        // Compares getTime values; equal times return b.
        return (lv.getTime() < rv.getTime()) ? a : b;
    }

    @Override
    public Object minValue() {
        return DateBounds.MIN_DATE;
    }

    @Override
    public Object max(Object a, Object b) {
        Date lv = (Date) a;
        Date rv = (Date) b;
        return (lv.getTime() > rv.getTime()) ? a : b;
    }

    @Override
    public Object zero() {
        // Zero is the same object as minValue.
        return DateBounds.MIN_DATE;
    }

    @Override
    public double toDouble(Object value) {
        return ((Date) value).getTime();
    }

    @Override
    public Object subtract(Object a, Object b) {
        Date lv = (Date) a;
        Date rv = (Date) b;
        // The millisecond difference is wrapped as a Date: 5000 ms minus 2000 ms gives new
        // Date(3000).
        return new Date(lv.getTime() - rv.getTime());
    }

    @Override
    public Object maxValue() {
        return DateBounds.MAX_DATE;
    }

    @Override
    public Object fromDouble(double value) {
        // NaN maps to MAX_DATE. Other values are cast to long, dropping fractions, so 1500.7 gives
        // new Date(1500).
        return Double.isNaN(value) ? DateBounds.MAX_DATE : new Date((long) value);
    }
}
