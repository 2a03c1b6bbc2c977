/*
 * Converter whose create returns a new IntOrShortRange built with 0.
 */
package app.series;

import factory.Converter;

public final class ObjectFifoFactory implements Converter {
    @Override
    public Object create() {
        return new IntOrShortRange(0);
    }
}
