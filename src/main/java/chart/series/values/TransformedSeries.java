/*
 * Like ConvertingSeries, this fills an x and y pair from the formatter's minor and tick values on
 * each session change. Here the conversion is done in bulk by handing the backing arrays and
 * counts to the axis transform.
 */
package chart.series.values;

import com.scichart.core.model.FloatValues;

import app.axis.ValueAxis;
import app.chart.ChartHost;
import app.chart6.ValueBuffers;
import app.ui.base.SessionHolder;

public class TransformedSeries extends SessionHolder implements FloatValuesSeries {

    public final FloatValuesPair values = new FloatValuesPair();

    @Override
    public void onSessionChanged() {
        ValueBuffers out = session.getFormatter().buffers;
        ValueAxis axis = session.getRenderInfo();
        int minorCount = out.minorValues.size();
        int tickCount = out.tickValues.size();

        FloatValues xValues = this.values.xValues;
        FloatValues yValues = this.values.yValues;

        // Sizing comes first so that the backing arrays fetched below line up with the counts
        // passed to transformAll.
        yValues.setSize(tickCount);
        xValues.setSize(minorCount);

        axis.transformAll(out.minorValues.getItemsArray(), xValues.getItemsArray(), minorCount);
        axis.transformAll(out.tickValues.getItemsArray(), yValues.getItemsArray(), tickCount);
    }

    public TransformedSeries() {
        super(ChartHost.class);
    }

    @Override
    public final FloatValuesPair getValues() {
        return this.values;
    }
}
