/*
 * Key type whose ValueBase value is null, constructible only from within app.display.
 */
package app.display;

import app.value.ValueBase;

public final class NullKey extends ValueBase {
    protected NullKey() {
        super((Object)null);
    }
}
