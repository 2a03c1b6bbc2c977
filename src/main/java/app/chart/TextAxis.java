/*
 * An axis over a double range that starts at 0 to 10. It is set up with a plain tick calculator, a
 * default label formatter and a category axis layout. Its scale property starts at ScaleMode.None
 * and is bound to redrawHandler.
 */
package app.chart;

import android.content.Context;

import app.binding.ObservableRef;
import app.chart.label.DefaultLabelFormatter;
import app.chart6.PlainTickCalculator;
import app.series.DoubleRangeSeries;
import chart.axis.CategoryAxis;

public class TextAxis extends AxisBase {

    public final ObservableRef scale = new ObservableRef(redrawHandler, ScaleMode.None);

    public TextAxis(Context context) {
        super(new DoubleRangeSeries(0D, 10D), new ChartLayoutView(context));
        nameProperty.setValue("0.###");
        tagProperty.setValue("0.##");
        minZoomSteps.setValue(5);
        setFormatter(new PlainTickCalculator());
        setRenderer(new DefaultLabelFormatter());
        setAxisLayout(new CategoryAxis());
    }

    @Override
    public Class getSurfaceType() {
        return DoubleRangeSeries.class;
    }
}
