/*
 * Plain entry of an adapter group: text is the label, type picks the field shown, and value 1
 * selects the summary.
 */
package app.rightsub;

import app.model4.AppDataKey;

public final class TicketItem {
	
	public String text = "";
	public AppDataKey type = AppDataKey.None;
	public int value = 0;
	
	public TicketItem(final String text, final AppDataKey type, final int value) {
        this.text = text;
        this.type = type;
        this.value = value;
	}
	public TicketItem() {
	}
}
