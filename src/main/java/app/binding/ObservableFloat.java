/*
 * Holds a float and reports changes to a listener, with the same one-way notifyEnabled gate as the
 * other observables: setValue clears it, setValueIfEnabled honours it.
 */
package app.binding;

public class ObservableFloat {
    public float value;
    public final FloatChangeListener listener;
    public boolean notifyEnabled = true;

    public ObservableFloat(final FloatChangeListener listener, final float initialValue) {
        this.listener = listener;
        this.value = initialValue;
    }

    /**
     * Float.compare decides what counts as a change, so NaN to NaN does not notify while 0.0 to
     * -0.0 does; notifyEnabled is cleared in the finally whatever happens.
     */
    public void setValue(final float newValue) {
        try {
            if (Float.compare(value, newValue) != 0) {
                final float oldState = value;
                value = newValue;
                listener.onChanged(oldState, newValue);
            }
        } finally {
            notifyEnabled = false;
        }
    }

    /**
     * Uses the same Float.compare check, but does nothing at all, not even the store, while
     * notifyEnabled is false.
     */
    public void setValueIfEnabled(final float newValue) {
        if (notifyEnabled) {
            if (Float.compare(value, newValue) != 0) {
                final float oldState = value;
                value = newValue;
                listener.onChanged(oldState, newValue);
            }
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        return o != null && getClass() == o.getClass()
                && Float.compare(((ObservableFloat) o).value, value) == 0;
    }

    /**
     * Since -0.0F == 0.0F, both zeros hash to 0 although equals tells them apart, which the hash
     * contract allows.
     */
    @Override
    public int hashCode() {
        return value != 0.0F ? Float.floatToIntBits(value) : 0;
    }

    @Override
    public String toString() {
        return Float.toString(value);
    }
}
