/*
 * Holds an object reference and notifies a replaceable listener on change, judged by equals rather
 * than identity, with the same one-way notifyEnabled gate as the other observables.
 */
package app.binding;

import java.util.Objects;

public final class ObservableRef {
    public Object value;
    public boolean notifyEnabled = true;
    public ValueChangeListener listener;

    /**
     * Objects.equals treats two nulls as equal and an equal but distinct object as no change, so
     * handing in an equal copy keeps the old reference and fires nothing; notifyEnabled is cleared
     * regardless.
     */
    public void setValue(final Object newValue) {
        try {
            if (!Objects.equals(this.value, newValue)) {
                final Object oldValue = this.value;
                this.value = newValue;
                listener.onValueChanged(oldValue, newValue);
            }
        } finally {
            notifyEnabled = false;
        }
    }

    /**
     * Skipped entirely once notifyEnabled is false; otherwise the same equality check and
     * notification as setValue.
     */
    public void setValueIfEnabled(final Object newValue) {
        if (notifyEnabled) {
            if (!Objects.equals(this.value, newValue)) {
                final Object oldValue = this.value;
                this.value = newValue;
                listener.onValueChanged(oldValue, newValue);
            }
        }
    }

    public ObservableRef(final ValueChangeListener l) {
        listener = l;
    }

    public ObservableRef(final ValueChangeListener l, final Object value) {
        this(l);
        this.value = value;
    }

    /**
     * The nested ternary is a null-safe equals on value: two nulls match, null against non-null
     * does not, and the listener is ignored.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        return o != null && getClass() == o.getClass() && !(value != null ? !value.equals(((ObservableRef) o).value) : ((ObservableRef) o).value != null);
    }

    /**
     * 0 for null, otherwise the value's own hash, in line with equals.
     */
    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
