package app.chart3;

/**
 * The screen a ChartFragment is embedded in, told when the chart's period changes
 * (app.quote2.QuoteFragment2, which loads the new period's data).
 */
public interface ChartEventListener {
}
