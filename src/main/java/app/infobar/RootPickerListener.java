package app.infobar;

/** The host of a RootChoicePicker (the root activity, whose popover shows the picker). */
public interface RootPickerListener {
}
