/*
 * Enumerates five chart mode constants, one of which is a none mode.
 */
package app.orderqueue.rows;

public enum ChartDataModel {
    TLogChartModeNone,
    TLogChartModeHorizontal,
    TLogChartModeVertical,
    TLogChartModeCompactH,
    TLogChartModeCompactV
}
