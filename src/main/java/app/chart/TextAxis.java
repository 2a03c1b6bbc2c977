package app.chart;

import android.content.Context;

import app.binding.ObservableRef;
import app.chart.label.DefaultLabelFormatter;
import app.chart6.PlainTickCalculator;
import app.series.DoubleRangeSeries;
import chart.axis.CategoryAxis;

public class TextAxis extends AxisBase {

    /**
     * Scale changes notify the shared change listener; the default is None.
     */
    public final ObservableRef scale = new ObservableRef(changeListener, ScaleMode.None);

    public TextAxis(Context context) {
        // Starts with a 0..10 range, and the layout view is created from the context.
        super(new DoubleRangeSeries(0D, 10D), new ChartLayoutView(context));
        dateFormat.setValue("0.###");
        numberFormat.setValue("0.##");
        visibleCount.setValue(5);
        setTickCalculator(new PlainTickCalculator());
        setLayout(new DefaultLabelFormatter());
        setAxisDelegate(new CategoryAxis());
    }

    @Override
    public Class getSeriesClass() {
        return DoubleRangeSeries.class;
    }
}
