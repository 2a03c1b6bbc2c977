/*
 * Maps the formatter's minor values and tick values to axis coordinates one element at a time
 * whenever the session changes. Minor results become the x values and tick results become the y
 * values of one pair, which callers read through getValues.
 */
package chart.series.values;

import com.scichart.core.model.FloatValues;

import app.axis.ValueAxis;
import app.chart.ChartHost;
import app.chart6.ValueBuffers;
import app.ui.base.SessionHolder;

public class ConvertingSeries extends SessionHolder implements FloatValuesSeries {

    public final FloatValuesPair values = new FloatValuesPair();

    @Override
    public void onSessionChanged() {
        ValueBuffers out = session.getFormatter().buffers;
        ValueAxis axis = session.getRenderInfo();

        int minorCount = out.minorValues.size();

        final FloatValues xValues = this.values.xValues;
        // Resizing first makes the output length match this pass's count, so entries from a longer
        // earlier pass do not remain; zero minor values leave x empty.
        xValues.setSize(minorCount);
        for (int i = 0; i < minorCount; i++) {
            xValues.set(i, axis.getCoordinate(out.minorValues.get(i)));
        }

        int tickCount = out.tickValues.size();

        final FloatValues yValues = this.values.yValues;
        yValues.setSize(tickCount);
        for (int i = 0; i < tickCount; i++) {
            yValues.set(i, axis.getCoordinate(out.tickValues.get(i)));
        }
    }

    public ConvertingSeries() {
        super(ChartHost.class);
    }

    @Override
    public final FloatValuesPair getValues() {
        return this.values;
    }
}
