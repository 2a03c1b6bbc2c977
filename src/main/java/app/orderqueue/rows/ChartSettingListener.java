package app.orderqueue.rows;

/**
 * The screen a ChartSettingView reports its choices to (StockChartFragment).
 */
public interface ChartSettingListener {
}
