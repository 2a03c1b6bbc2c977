package app.binding;

/**
 * Float holder; Float.compare equality makes NaN equal itself and tells the two zeros apart.
 */
public class ObservableFloat {
    public float value;
    public final FloatChangeListener listener;
    public boolean notifyEnabled = true;

    public ObservableFloat(final FloatChangeListener listener, final float initialValue) {
        this.listener = listener;
        this.value = initialValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        return o != null && getClass() == o.getClass()
                && Float.compare(((ObservableFloat) o).value, value) == 0;
    }

    @Override
    public int hashCode() {
        // Gives 0 for both zeros, so -0.0 hashes like 0.0 though equals separates them.
        return value != 0.0F ? Float.floatToIntBits(value) : 0;
    }

    @Override
    public String toString() {
        return Float.toString(value);
    }
}
