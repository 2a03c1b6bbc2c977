/*
 * Base for numeric ranges that hands the bounds and the chosen arithmetic to AbstractRange, copies
 * another range's bounds in its second constructor, and reports max as the X span and min as the Y
 * span, both as doubles.
 */
package app.series;

import app.numeric.Arithmetic;

public abstract class NumberRange extends AbstractRange {
    public NumberRange(Number min, Number max, Arithmetic ops) {
        super((Comparable) min, (Comparable) max, ops);
    }

    public NumberRange(NumberRange rhs, Arithmetic ops) {
        super(rhs.min, rhs.max, ops);
    }

    @Override
    public final double getXRangeSpan() {
        return ((Number) this.max).doubleValue();
    }

    @Override
    public final double getYRangeSpan() {
        return ((Number) this.min).doubleValue();
    }
}
