/*
 * Range with Long bounds and long arithmetic from ArithmeticRegistry; copy and clone both build a
 * new LongRange from this range's bounds.
 */
package app.series;

import app.numeric.ArithmeticRegistry;

public class LongRange extends NumberRange {
    public LongRange() {
        super((Number) 0L, (Number) 0L, ArithmeticRegistry.longOps);
    }

    public LongRange(LongRange rhs) {
        super(rhs, ArithmeticRegistry.longOps);
    }

    @Override
    public Series copy() {
        return new LongRange(this);
    }

    @Override
    public Object clone() {
        return new LongRange(this);
    }

    @Override
    public void scaleXBy(double positiveDelta, double negativeDelta) {
        // The span is getXMax(), replaced by min for the lower bound and max for the upper bound
        // when it is 0, and each offset is truncated to long. Example: min 100, max 200, getXMax()
        // 1000 and deltas 0.05 and 0.1 give 50 and 300.
        long longMax = ((Long) getXMax()).longValue();
        double longSpan = longMax;
        if (longMax == 0) {
            longSpan = ((Long) this.min).longValue();
        }
        long newMin = ((Long) this.min).longValue() - ((long) (longSpan * positiveDelta));
        double longSpan2 = longMax;
        if (longMax == 0) {
            longSpan2 = ((Long) this.max).longValue();
        }
        setRange(newMin, ((Long) this.max).longValue() + ((long) (longSpan2 * negativeDelta)));
    }
}
