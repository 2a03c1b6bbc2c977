/*
 * Converter whose create returns a new IntOrShortRange built with 1.
 */
package app.series;

import factory.Converter;

public final class ObjectSortedFifoFactory implements Converter {
    @Override
    public Object create() {
        return new IntOrShortRange(1);
    }
}
