package app.chart.label;

import app.chart.TextAxis;

/**
 * Label provider for text axes that formats through the scale-mode switching formatter.
 */
public class DefaultLabelFormatter extends ChartLabelFormatterBase {
    public DefaultLabelFormatter() {
        super(TextAxis.class, new SwitchingLabelFormatter());
    }
}
