/*
 * Holds an int and reports each real change to a fixed listener; setValue always turns
 * notifyEnabled off, after which setValueIfEnabled stops changing the value.
 */
package app.binding;

public class ObservableInt {
    public final IntChangeListener listener;
    public boolean notifyEnabled = true;
    public int value;

    /**
     * E.g. value 3 and setValue(5) calls onChanged(3, 5); calling setValue(5) again skips the
     * listener but still clears notifyEnabled.
     */
    public void setValue(final int newValue) {
        try {
            if (value != newValue) {
                final int oldState = value;
                value = newValue;
                listener.onChanged(oldState, newValue);
            }
        } finally {
            notifyEnabled = false;
        }
    }

    /**
     * Does nothing, not even the store, while notifyEnabled is false, and never changes the flag
     * itself.
     */
    public void setValueIfEnabled(final int newValue) {
        if (notifyEnabled) {
            if (value != newValue) {
                final int oldState = value;
                value = newValue;
                listener.onChanged(oldState, newValue);
            }
        }
    }

    public ObservableInt(final IntChangeListener listener) {
        this.listener = listener;
        this.value = 0;
    }

    public ObservableInt(final IntChangeListener listener, final int initialValue) {
        this.listener = listener;
        this.value = initialValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        return o != null && getClass() == o.getClass()
                && value == ((ObservableInt) o).value;
    }

    /**
     * The value itself is the hash, consistent with equals comparing only value.
     */
    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
