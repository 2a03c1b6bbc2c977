/*
 * Converter whose create returns a new LongRange on every call.
 */
package app.series;

import factory.Converter;

public final class ShortFifoFactory2 implements Converter {
    @Override
    public Object create() {
        return new LongRange();
    }
}
