/*
 * Holds an x and a y float list; clear empties both together so the pair resets as one unit.
 */
package chart.series.values;

import com.scichart.core.model.FloatValues;

import app.binding.Resettable;

public final class FloatValuesPair implements Resettable {

    public final FloatValues xValues = new FloatValues();

    public final FloatValues yValues = new FloatValues();

    @Override
    public void clear() {
        this.xValues.clear();
        this.yValues.clear();
    }
}
