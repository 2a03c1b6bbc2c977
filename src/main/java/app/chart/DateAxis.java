/*
 * Numeric axis preset for dates: it starts with a range of 0 to 10 on its own ChartLayoutView,
 * sets the name property to a day-month-year pattern and the minimum zoom steps to 3, and installs
 * a snapped tick calculator and a date-time label formatter.
 */
package app.chart;

import android.content.Context;
import app.binding.ObservableDouble;
import app.chart.label.DateTimeLabelFormatter;
import app.chart6.SnappedTickCalculator;
import app.series.DoubleRangeSeries;

public class DateAxis extends NumericAxis
{
    public final ObservableDouble offset;

    public DateAxis(Context context)
    {
        super(new DoubleRangeSeries(Double.valueOf(0.0d), Double.valueOf(10.0d)), new ChartLayoutView(context));
        // Starts at -1 and reports changes to redrawHandler like the other observables.
        offset = new ObservableDouble(redrawHandler, -1.0d);
        nameProperty.setValueIfEnabled("dd MMM yyyy");
        minZoomSteps.setValueIfEnabled(3);
        setFormatter(new SnappedTickCalculator());
        setRenderer(new DateTimeLabelFormatter());
    }
}
