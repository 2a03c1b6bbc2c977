/*
 * Text-axis label formatter backed by a TooltipDataSource on the chart view with the Volume
 * column.
 */
package app.chart2;

import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;

import app.chart.TextAxis;
import app.fields.QuoteColumn;

import app.chart.label.ChartLabelFormatterBase;

public class VolumeSeries extends ChartLabelFormatterBase
{
  public VolumeSeries(UCChartMiniView view)
  {
    super(TextAxis.class, new TooltipDataSource(view, QuoteColumn.Volume));
  }
}
