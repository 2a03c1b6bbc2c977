/*
 * Key type that hands an arbitrary object, possibly null, to ValueBase.
 */
package app.display;

import app.value.ValueBase;

public final class ObjectKey extends ValueBase {
    public ObjectKey(Object value) {
        super(value);
    }
}
