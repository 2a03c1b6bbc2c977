package app.panel;

/**
 * An item shown in a panel row; SearchRowHolder keeps it in its symbol slot. No members are read.
 */
public class PanelItem {
}
