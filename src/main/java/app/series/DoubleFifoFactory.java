/*
 * Converter whose create returns a new FloatPoint on every call.
 */
package app.series;

import factory.Converter;

public final class DoubleFifoFactory implements Converter {
    @Override
    public Object create() {
        return new FloatPoint();
    }
}
