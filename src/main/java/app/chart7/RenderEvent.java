/*
 * Event value for render listeners; passes null to ValueBase.
 */
package app.chart7;

import app.value.ValueBase;

public class RenderEvent extends ValueBase {
    protected RenderEvent() {
        super(null);
    }
}
