/*
 * Computes tick spacing for a data range: a ceiling-nice span of max - min is split into the
 * stored interval count, rounded to a nice major step, and divided by minorsPerMajor to get the
 * minor step.
 */
package chart.scale2;

import static java.lang.Math.ceil;
import static java.lang.Math.floor;

import app.dispatch.TickProvider;

public class ChartScaler implements TickProvider {
    @Override
    public AxisRange computeTicks(double min, double max, int minorsPerMajor, int majorCount) {
        AxisTicks axis = new AxisTicks(min, max, minorsPerMajor, majorCount);

        double range = axis.niceStep(axis.max - axis.min, false);
        double majorStep = axis.niceStep(range / axis.majorCount, true);

        // Widens the bounds to whole multiples of majorStep, e.g. min 3, max 97 and step 20 give 0
        // and 100.
        double axisMin = floor(axis.min / majorStep) * majorStep;
        double axisMax = ceil(axis.max / majorStep) * majorStep;

        AxisRange result = axis.result;
        result.minorDelta = majorStep / axis.minorsPerMajor;
        result.majorDelta = majorStep;

        axis.range.setXRange(axisMin, axisMax);

        return axis.result;

    }

    public static ChartScaler instance;
}
