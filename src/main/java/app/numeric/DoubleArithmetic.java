/*
 * Arithmetic for Double, with NaN-aware min and max and conversions without range checks.
 */
package app.numeric;

public final class DoubleArithmetic implements Arithmetic {

    @Override
    public Object min(Object a, Object b) {
        double lv = (Double) a;
        double rv = (Double) b;
        // A NaN operand is passed over: min(NaN, 1.0) and min(1.0, NaN) both give 1.0. Ties and
        // the case where both are NaN return b.
        return Double.isNaN(lv) || (!Double.isNaN(rv) && !(lv < rv)) ? b : a;
    }

    @Override
    public Object minValue() {
        // Uses the most negative finite double, not Double.MIN_VALUE, which is the smallest
        // positive one.
        return -Double.MAX_VALUE;
    }

    @Override
    public Object max(Object a, Object b) {
        double lv = (Double) a;
        double rv = (Double) b;
        // Same rule as min: max(NaN, 2.0) and max(2.0, NaN) both give 2.0.
        return Double.isNaN(lv) || (!Double.isNaN(rv) && !(lv > rv)) ? b : a;
    }

    @Override
    public Object zero() {
        return 0.0d;
    }

    @Override
    public double toDouble(Object value) {
        return ((Double) value);
    }

    @Override
    public Object subtract(Object a, Object b) {
        double lv = (Double) a;
        double rv = (Double) b;
        return lv - rv;
    }

    @Override
    public Object maxValue() {
        return Double.MAX_VALUE;
    }

    @Override
    public Object fromDouble(double value) {
        return value;
    }
}
