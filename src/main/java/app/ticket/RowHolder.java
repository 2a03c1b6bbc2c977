package app.ticket;

import android.view.View;

/**
 * The views of one confirmation row (TicketConfirmRow): its root, the title label and the value
 * label. Each stays null until the row inflates its layout.
 */
public class RowHolder {
	public final Object owner;
	public View root;
	public View title;
	public View value;

	public RowHolder(Object owner, Object unused) {
		this.owner = owner;
	}
}
