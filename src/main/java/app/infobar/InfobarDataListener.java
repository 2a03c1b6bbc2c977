package app.infobar;

/** The host of a ChoicePicker (the infobar fragment, which shows the picker in its popover). */
public interface InfobarDataListener {
}
