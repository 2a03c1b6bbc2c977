/*
 * Axis for double-valued ranges: it installs a CategoryDateAxis as the range calculator and builds
 * its coordinate calculator from the axis length, the range bounds, the horizontal flag and the
 * offset.
 */
package app.chart;

import app.axis.ValueAxis;
import app.series.DoubleRangeSeries;
import app.series.Series;
import chart.axis.CategoryDateAxis;

public abstract class NumericAxis extends AxisBase
{
    public NumericAxis(Series defaultSurface, LabelMeasurable measurable)
    {
        super(defaultSurface, measurable);
        setAxisLayout(new CategoryDateAxis());
    }

    @Override
    public Class getSurfaceType()
    {
        return DoubleRangeSeries.class;
    }

    @Override
    public ValueAxis createCalculator(ViewState layoutInfo, double min, double max)
    {
        // offsetX is the axis length in pixels, isDirtyFlag holds whether the axis is horizontal,
        // and offsetY is the offset to the series area, all written by updateAxisInfo.
        return new com.scichart.charting.numerics.coordinateCalculators.a_2(layoutInfo.offsetX, min, max, layoutInfo.isDirtyFlag, layoutInfo.offsetY);
    }
}
