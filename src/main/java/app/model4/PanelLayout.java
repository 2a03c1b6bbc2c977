package app.model4;

// Available screen layouts to be determined app look and feel
public enum PanelLayout {
    /**
     * No layout chosen; a layout is only applied when a value other than this one is set.
     */
    None,
    Popover,
    Overlay,
    Full,
    Table,
    Half,
    Quarter,
    Drawer,
    Phone
    ;
}
