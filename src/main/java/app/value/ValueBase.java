package app.value;

/**
 * Base of events and keys that carry one object (which may be null).
 */
public abstract class ValueBase {
    public final Object value;

    protected ValueBase(Object value) {
        this.value = value;
    }
}
