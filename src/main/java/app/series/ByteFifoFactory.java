/*
 * Converter whose create returns a new DateRange on every call.
 */
package app.series;

import factory.Converter;

public final class ByteFifoFactory implements Converter {
    @Override
    public Object create() {
        return new DateRange();
    }
}
