/*
 * Double-valued range that can pad itself: scaleXBy lowers min and raises max by multiples of a
 * reference value, keeps them ordered and replaces a zero-width range at zero with [-1, 1].
 */
package app.series;

import app.numeric.ArithmeticRegistry;

public class DoubleRangeSeries extends NumberRange {
    public DoubleRangeSeries() {
        super(Double.valueOf(0.0d), Double.valueOf(0.0d), ArithmeticRegistry.doubleOps);
    }

    @Override
    public Object clone() {
        return new DoubleRangeSeries(this);
    }

    @Override
    public void scaleXBy(double scaleMin, double scaleMax) {
        // The reference for both ends is the getXMax value, unless isSorted finds it zero, in
        // which case each end is offset by a fraction of its own value. Example: min 2, max 6,
        // getXMax 4 and both factors 0.1 give 1.6 and 6.4.
        Double d = (Double) getXMax();
        double xMin = ((Double) this.min).doubleValue();
        boolean isSorted = isSorted();
        if (isSorted) {
            d = (Double) this.min;
        }
        double min = xMin - (scaleMin * d.doubleValue());
        double xMax = ((Double) this.max).doubleValue();
        if (isSorted) {
            d = (Double) this.max;
        }
        double max = xMax + (scaleMax * d.doubleValue());
        // Equal or crossed ends are swapped so that min stays at or below max.
        if (min >= max) {
            double swap = max;
            max = min;
            min = swap;
        }
        // A zero-width range at zero is widened to [-1, 1]
        if (android.support.v4.media.session.CommonHelpers.isZero(min - max) && android.support.v4.media.session.CommonHelpers.isZero(min)) {
            min = -1.0d;
            max = 1.0d;
        }
        setRange(Double.valueOf(min), Double.valueOf(max));
    }

    public DoubleRangeSeries(Double d, Double d2) {
        super(d, d2, ArithmeticRegistry.doubleOps);
    }

    public DoubleRangeSeries(DoubleRangeSeries doubleRangeSeries) {
        super(doubleRangeSeries, ArithmeticRegistry.doubleOps);
    }

    @Override
    public Series copy() {
        return new DoubleRangeSeries(this);
    }

    @Override
    public boolean isSorted() {
        // True when the maximum is treated as zero by CommonHelpers.isZero.
        return android.support.v4.media.session.CommonHelpers.isZero(((Double) getXMax()).doubleValue());
    }
}
