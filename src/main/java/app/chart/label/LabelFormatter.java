package app.chart.label;

import app.chart.ChartHost;

/**
 * Strategy that formats axis values, reconfigured from the host whenever the session changes.
 */
public interface LabelFormatter {
    void updateFromData(ChartHost host);

    CharSequence formatWithObj(Comparable value, Object data);

    CharSequence formatValue(Comparable value);
}
