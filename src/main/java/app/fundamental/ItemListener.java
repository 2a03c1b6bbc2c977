package app.fundamental;

/**
 * The screen a SidePanel hands the chosen report section to (FundamentalFragment).
 */
public interface ItemListener {
}
