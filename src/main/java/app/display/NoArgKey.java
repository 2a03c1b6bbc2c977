/*
 * Key type whose ValueBase value is null, constructible only from within app.display.
 */
package app.display;

import app.value.ValueBase;

public final class NoArgKey extends ValueBase {
    protected NoArgKey() {
        super((Object)null);
    }
}
