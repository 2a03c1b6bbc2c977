/*
 * Holds the inputs and output objects for one tick computation and turns a span into a step of 1,
 * 2, 5 or 10 times a power of ten; ChartScaler builds one per call and reads its fields.
 */
package chart.scale2;

import static java.lang.Math.floor;
import static java.lang.Math.log10;
import static java.lang.Math.pow;

import android.support.v4.media.session.CommonHelpers;

import app.series.DoubleRangeSeries;

public class AxisTicks {
    public final double min, max;

    public final int majorCount;

    public final int minorsPerMajor;

    public final DoubleRangeSeries range;
    public final AxisRange result;

    public AxisTicks(double min, double max, int minorsPerMajor, int majorCount)
    {
        CommonHelpers.checkArgument(minorsPerMajor >= 1, "MinorsPerMajor must be greater than or equal to 2");

        this.min = min;
        this.max = max;
        range = new DoubleRangeSeries();
        result = new AxisRange();
        this.minorsPerMajor = minorsPerMajor;
        // Stored as an interval count, one less than the tick count and at least 1, so 5 becomes 4
        // and 0 or 1 become 1, which keeps the later division by it nonzero.
        this.majorCount = Math.max(majorCount - 1, 1);
    }

    public final double niceStep(double diff, boolean round) {
        double range = diff;
        // A zero or negative diff uses exponent 0 instead of taking log10 of it.
        double exponent = range > 0 ? floor(log10(range)) : 0;
        double fraction = CommonHelpers.round(range/pow(10, exponent), 1, true);

        double niceFraction;  // can be 1, 2, 5, or 10.

        if (round) {
            if (fraction < 1.5)
                niceFraction = 1;
            else if (fraction < 3)
                niceFraction = 2;
            else if (fraction < 7)
                niceFraction = 5;
            else
                niceFraction = 10;
        } else {
            // Ceiling mode takes the smallest nice value not below fraction, e.g. 3.4 gives 5 and
            // 1.2 gives 2, whereas the rounding branch above gives 5 and 1.
            if (fraction <= 1)
                niceFraction = 1;
            else if (fraction <= 2)
                niceFraction = 2;
            else if (fraction <= 5)
                niceFraction = 5;
            else
                niceFraction = 10;
        }

        return niceFraction * pow(10, exponent);
    }
}
