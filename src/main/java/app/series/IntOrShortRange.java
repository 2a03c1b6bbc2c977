/*
 * Number range whose bounds are either Integer or Short, chosen by the kind tag, which also picks
 * the matching arithmetic from ArithmeticRegistry. Each constructor sets kind together with the
 * boxed type of the bounds it passes up. copy, clone and scaleXBy switch on kind, so the casts in
 * scaleXBy rely on kind matching the stored bound types.
 */
package app.series;


import app.numeric.ArithmeticRegistry;

public class IntOrShortRange extends NumberRange {
    // 0 holds Integer bounds, 1 holds Short bounds
    public int kind;

    public IntOrShortRange(int kind) {
        // Any kind other than 1 is treated as 0 and gives zero Integer bounds; kind 1 gives zero
        // Short bounds.
        super(kind != 1 ? (Number) 0 : (Number) (short) 0, kind != 1 ? (Number) 0 : (Number) (short) 0, kind != 1 ? ArithmeticRegistry.intOps : ArithmeticRegistry.shortOps);
        this.kind = kind != 1 ? 0 : 1;
    }

    public IntOrShortRange(Integer min, Integer max) {
        super(min, max, ArithmeticRegistry.intOps);
        this.kind = 0;
    }

    public IntOrShortRange(Short min, Short max) {
        super(min, max, ArithmeticRegistry.shortOps);
        this.kind = 1;
    }

    public IntOrShortRange(IntOrShortRange rhs) {
        // This copy constructor always produces the Integer variant, whatever kind rhs has.
        super(rhs, ArithmeticRegistry.intOps);
        this.kind = 0;
    }

    // the tag only selects the Short variant of the copy constructor
    public IntOrShortRange(IntOrShortRange rhs, Object tag) {
        super(rhs, ArithmeticRegistry.shortOps);
        this.kind = 1;
    }

    @Override
    public Series copy() {
        // Picks the constructor that matches the current kind, so the copy keeps the same bound
        // type.
        switch (this.kind) {
            case 0:
                return new IntOrShortRange(this);
            default:
                return new IntOrShortRange(this, null);
        }
    }

    @Override
    public Object clone() {
        switch (this.kind) {
            case 0:
                return copy();
            default:
                return copy();
        }
    }

    @Override
    public void scaleXBy(double positiveDelta, double negativeDelta) {
        switch (this.kind) {
            case 0:
                // The new bounds are min - span * positiveDelta and max + span * negativeDelta.
                // The span is the getXMax() value, or min for the lower bound and max for the
                // upper bound when that value is 0. Each offset is truncated to int before it is
                // applied. Example: min 2, max 8, getXMax() 10 and deltas 0.1 and 0.2 give 1 and
                // 10.
                int intMax = ((Integer) getXMax()).intValue();
                double intSpan = intMax;
                if (intMax == 0) {
                    intSpan = ((Integer) this.min).intValue();
                }
                int newMin = ((Integer) this.min).intValue() - ((int) (intSpan * positiveDelta));
                double intSpan2 = intMax;
                if (intMax == 0) {
                    intSpan2 = ((Integer) this.max).intValue();
                }
                setRange(newMin, ((Integer) this.max).intValue() + ((int) (intSpan2 * negativeDelta)));
                return;
            default:
                short shortMax = ((Short) getXMax()).shortValue();
                double shortSpan = shortMax;
                if (shortMax == 0) {
                    shortSpan = ((Short) this.min).shortValue();
                }
                // This branch subtracts in double and truncates the result through int to short,
                // so values outside the short range wrap.
                short newMin2 = (short) (int) (((Short) this.min).shortValue() - shortSpan * positiveDelta);
                double shortSpan2 = shortMax;
                if (shortMax == 0) {
                    shortSpan2 = ((Short) this.max).shortValue();
                }
                setRange(newMin2, (short) (int) (shortSpan2 * negativeDelta + ((Short) this.max).shortValue()));
                return;
        }
    }
}
