/*
 * Turns an axis session's visible range into tick lists whenever the session changes. Minor and
 * major spacing come either from the tick provider or from the session itself. isValidRange stores
 * the spacing and bounds in fields, and the subclass's fillTicks reads those fields to fill the
 * buffers. Each major tick then gets a level from how many of the divisors divide its step index;
 * an invalid range empties the buffers.
 */
package app.chart6;

import android.support.v4.media.session.CommonHelpers;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;

import app.dispatch.TickProvider;
import app.series.Series;
import app.convert.ChineseConverter;
import chart.scale2.AxisRange;

public abstract class TickCalculator extends AxisTickerBase {
    public final TickProvider tickProvider;
    public double rangeMin;
    public double rangeMax;
    public double minorDelta;
    public double majorDelta;
    /**
     * A step index divisible by 8 but not 16 scores 3 (it is divisible by 2, 4 and 8); odd indices
     * score 0 and index 0 scores 5.
     */
    public static final int[] DIVISORS = {2, 4, 8, 16, 32};

    @Override
    public final void onSessionChanged() {
        Comparable majorDelta;
        Comparable minorDelta;
        CommonHelpers.checkNotNull(this.session, "axis");
        Series it = this.session.getVisibleRange();
        // With labels visible, the provider derives spacing from the y bounds, padding and label
        // count; otherwise the session's tag and default value serve as major and minor spacing.
        if (this.session.isLabelVisible()) {
            int padding = this.session.getPadding();
            int labelCount = this.session.getLabelCount();
            TickProvider tickProvider = this.tickProvider;
            double yMax = ChineseConverter.toDouble(it.getYMax());
            double yMin = ChineseConverter.toDouble(it.getYMin());
            CommonHelpers.isFinite(yMax);
            CommonHelpers.isFinite(yMin);
            AxisRange computeTicks = tickProvider.computeTicks(yMax, yMin, padding, labelCount);
            majorDelta = computeTicks.majorDelta;
            minorDelta = computeTicks.minorDelta;
        } else {
            majorDelta = this.session.getTag();
            minorDelta = this.session.getDefaultValue();
        }
        // Must run before fillTicks, because it sets the fields that fillTicks reads.
        if (isValidRange(it, minorDelta, majorDelta)) {
            DoubleValues tickValues = this.buffers.tickValues;
            DoubleValues minorValues = this.buffers.minorValues;
            tickValues.clear();
            minorValues.clear();
            // The minor list is passed first and the major tick list second.
            fillTicks(minorValues, tickValues);
            DoubleValues dValues = this.buffers.tickValues;
            IntegerValues levelValues = this.buffers.tickLevels;

            levelValues.clear();
            int dValuesSize = dValues.size();
            for (int index = 0; index < dValuesSize; index++) {
                int normalizedIndex = normalizeStep(dValues.get(index));
                int factor = 0;
                for (int divisor : DIVISORS) {
                    if (normalizedIndex % divisor == 0) {
                        factor++;
                    }
                }
                levelValues.add(factor);
            }

            // True when there are no ticks or when the first tick's step index is even.
            this.buffers.firstEven = !(dValues.size() > 0) || normalizeStep(dValues.get(0)) % 2 == 0;
        } else {
            this.buffers.clear();
        }
    }

    /**
     * Returns the value's position in multiples of majorDelta, rounded; for d = 7.5 and majorDelta
     * 2.5 the result is 3.
     */
    public int normalizeStep(double d) {
        double steps = d / ChineseConverter.toDouble(majorDelta);
        // Wraps step counts beyond the int range back into it.
        if (steps >= Integer.MAX_VALUE) {
            // For steps of 2.5 times Integer.MAX_VALUE this keeps the fractional 0.5, giving about
            // half of Integer.MAX_VALUE.
            steps = (steps / Integer.MAX_VALUE - ((int) (steps / Integer.MAX_VALUE))) * Integer.MAX_VALUE;
        }
        return (int) (double) Math.round(steps);
    }

    /**
     * Stores the deltas and the series spans in the fields. It accepts the range only when
     * minorDelta and both bounds are finite and minorDelta is at least 1e-13.
     */
    public boolean isValidRange(Series series, Comparable minor, Comparable major) {
        validateInputs(series, minor, major);
        minorDelta = ChineseConverter.toDouble(minor);
        majorDelta = ChineseConverter.toDouble(major);
        rangeMin = series.getYRangeSpan();
        rangeMax = series.getXRangeSpan();
        return ChineseConverter.isFinite(minorDelta) && ChineseConverter.isFinite(rangeMax) && ChineseConverter.isFinite(rangeMin) && Double.compare(minorDelta, 1.0E-13d) >= 0;
    }

    public TickCalculator(TickProvider tickProvide) {
        this.tickProvider = tickProvide;
    }

    /**
     * Checks through CommonHelpers that the series, minor and major values are non-null and that
     * the series reports full.
     */
    public final void validateInputs(Series series, Comparable minor, Comparable major) {
        CommonHelpers.checkNotNull(series, "tickRange");
        CommonHelpers.checkArgument(series.isFull(), "tickRange has invalid min and max values");
        CommonHelpers.checkNotNull(minor, "minorDelta");
        CommonHelpers.checkNotNull(major, "majorDelta");
    }
}
