/*
 * Date-axis label formatter backed by a TooltipDataSource on the chart view with the Time column,
 * which that source formats as hours and minutes.
 */
package app.chart2;

import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;

import app.chart.DateAxis;
import app.fields.QuoteColumn;

import app.chart.label.ChartLabelFormatterBase;

public class TimeVolumeSeries extends ChartLabelFormatterBase
{
  public TimeVolumeSeries(UCChartMiniView view)
  {
    super(DateAxis.class, new TooltipDataSource(view, QuoteColumn.Time));
  }
}
