/*
 * Each create call returns a new DoubleRangeSeries.
 */
package app.series;

import factory.Converter;

public final class BufferFactory
        implements Converter {

    @Override
    public Object create() {
        return new DoubleRangeSeries();
    }
}
