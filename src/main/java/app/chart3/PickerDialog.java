package app.chart3;

/**
 * The settings view an IndicatorPicker is shown from and reports its selection to
 * (ChartSettingView).
 */
public interface PickerDialog {
}
