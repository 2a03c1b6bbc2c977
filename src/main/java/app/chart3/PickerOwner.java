package app.chart3;

/**
 * The screen a ChartSettingView reports the chosen indicators and parameters to (ChartFragment).
 */
public interface PickerOwner {
}
