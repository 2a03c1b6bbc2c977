/*
 * Holds a double with an attached listener; it has no setter, so callers write value directly and
 * any notification is up to them.
 */
package app.binding;

public class ObservableDouble {
    public final DoubleChangeListener listener;
    public double value;

    public ObservableDouble(final DoubleChangeListener listener, final double initialValue) {
        this.listener = listener;
        this.value = initialValue;
    }

    /**
     * Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, unlike ==.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        return o != null && getClass() == o.getClass()
                && Double.compare(((ObservableDouble) o).value, value) == 0;
    }

    /**
     * Folds the 64 bits into 32 by xoring the high and low halves, the same mix Double.hashCode
     * uses.
     */
    @Override
    public int hashCode() {
        final long localToBits = Double.doubleToLongBits(value);
        return (int) (localToBits ^ localToBits >>> 32);
    }

    @Override
    public String toString() {
        return Double.toString(value);
    }
}
