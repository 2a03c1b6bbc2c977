package app.ticket;

import app.model4.AppDataKey;

/**
 * One row definition: a caption, the key that selects its value, and a sourceKind that this class only
 * carries.
 */
public final class ConfirmItem {
	// Properties	
	public String text = "";
	public AppDataKey type = AppDataKey.None;
	public int sourceKind = 0;
	
	// Constructor
	public ConfirmItem() {
	}
	
	public ConfirmItem(String l, AppDataKey t, int s) {
		text = l;
		type = t;
		sourceKind = s;
	}
}
