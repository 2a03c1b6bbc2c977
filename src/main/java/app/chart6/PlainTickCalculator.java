/*
 * Tick calculator that spaces ticks between the stored rangeMin and rangeMax bounds. It uses one
 * lazily created, shared ChartScaler as its tick provider.
 */
package app.chart6;

import android.support.v4.media.session.CommonHelpers;

import com.scichart.core.model.DoubleValues;

import chart.scale2.ChartScaler;

public class PlainTickCalculator extends TickCalculator {
    // Lazily creates the shared scaler.
    private static ChartScaler defaultScaler() {
        return ChartScaler.instance == null ?
                ChartScaler.instance = new ChartScaler() : ChartScaler.instance;
    }

    public PlainTickCalculator() {
        super(defaultScaler());
    }

    @Override
    public void fillTicks(DoubleValues dVal, DoubleValues dVal2) {
        // Fills the second list (major ticks) before the first (minor ticks); both calls pass
        // majorDelta as the last argument.
        CommonHelpers.addTicks(dVal2, rangeMin, rangeMax, majorDelta, majorDelta);
        CommonHelpers.addTicks(dVal, rangeMin, rangeMax, minorDelta, majorDelta);
    }
}
