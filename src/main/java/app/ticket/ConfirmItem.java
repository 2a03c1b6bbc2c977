package app.ticket;

import app.model4.AppDataKey;

/**
 * One row definition: a caption, the key that selects its value, and a span that this class only
 * carries.
 */
public final class ConfirmItem {
	// Properties	
	public String label = "";
	public AppDataKey fieldType = AppDataKey.None;
	public int span = 0;
	
	// Constructor
	public ConfirmItem() {
	}
	
	public ConfirmItem(String l, AppDataKey t, int s) {
		label = l;
		fieldType = t;
		span = s;
	}
}
