/*
 * Holds one tick calculation's output: major tick values, minor values, per-tick levels, and
 * whether the first tick's index is even.
 */
package app.chart6;

import com.scichart.core.model.DoubleValues;
import com.scichart.core.model.IntegerValues;

import app.binding.Resettable;

public final class ValueBuffers implements Resettable {
    public boolean firstEven;
    public final DoubleValues tickValues = new DoubleValues();
    public final DoubleValues minorValues = new DoubleValues();
    public final IntegerValues tickLevels = new IntegerValues();

    @Override
    public void clear() {
        tickValues.clear();
        minorValues.clear();
        tickLevels.clear();
    }
}
