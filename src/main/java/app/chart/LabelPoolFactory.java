/*
 * Factory that the PooledLabel pool calls when it has no free label to hand out.
 */
package app.chart;

import factory.Converter;

public final class LabelPoolFactory implements Converter {
    @Override
    public Object create() {
        return new PooledLabel();
    }
}
