/*
 * Holds a boolean and reports each real change to a fixed listener; notifyEnabled is a one-way
 * gate, since setValue always clears it while setValueIfEnabled only reads it.
 */
package app.binding;

public class ObservableBoolean {
    public final BooleanChangeListener listener;
    public boolean value;
    public boolean notifyEnabled = true;

    /**
     * Calls the listener only when the value differs, e.g. false to true gives (false, true); the
     * finally clears notifyEnabled even if nothing changed or the listener threw, so later
     * setValueIfEnabled calls do nothing until the flag is set true again.
     */
    public void setValue(final boolean newValue) {
        try {
            if (value != newValue) {
                final boolean oldState = value;
                value = newValue;
                listener.onStateChanged(oldState, newValue);
            }
        } finally {
            notifyEnabled = false;
        }
    }

    /**
     * Same change check as setValue, but skipped entirely once notifyEnabled is false, and it
     * leaves the flag as it is.
     */
    public void setValueIfEnabled(final boolean newValue) {
        if (notifyEnabled) {
            if (value != newValue) {
                final boolean oldState = value;
                value = newValue;
                listener.onStateChanged(oldState, newValue);
            }
        }
    }

    public ObservableBoolean(final BooleanChangeListener listener) {
        this.listener = listener;
        this.value = false;
    }

    public ObservableBoolean(final BooleanChangeListener listener, final boolean initialValue) {
        this.listener = listener;
        this.value = initialValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        return o != null && getClass() == o.getClass()
                && value == ((ObservableBoolean) o).value;
    }

    /**
     * Matches equals, which compares only value, so two instances with different listeners are
     * equal and hash alike.
     */
    @Override
    public int hashCode() {
        return value ? 1 : 0;
    }

    @Override
    public String toString() {
        return Boolean.toString(value);
    }
}
