package app.chart6;

import android.support.v4.media.session.e_2;

import com.scichart.core.model.DoubleValues;

import chart.scale2.ChartScaler;

/**
 * Fills ticks from rangeMin and rangeMax as isValidRange stored them, with no rounding.
 */
public class PlainTickCalculator extends TickCalculator {
    // Lazily creates the shared scaler.
    private static ChartScaler defaultScaler() {
        ChartScaler scal = ChartScaler.instance == null ?
                ChartScaler.instance = new ChartScaler() : ChartScaler.instance;
        return scal;
    }

    public PlainTickCalculator() {
        super(defaultScaler());
    }

    @Override
    public void fillTicks(DoubleValues dVal, DoubleValues dVal2) {
        // Majors use majorDelta for both step arguments; minors below step by minorDelta.
        e_2.T1(dVal2, rangeMin, rangeMax, majorDelta, majorDelta);
        e_2.T1(dVal, rangeMin, rangeMax, minorDelta, majorDelta);
    }
}
