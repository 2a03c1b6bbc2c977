/*
 * Handles the answer to a confirmation dialog for one order: the owning fragment shows its overlay
 * and tries to open the order's detail, hiding the overlay again if that fails.
 */
package app.orderbook;

import android.content.DialogInterface;

import app.fields.AppUtils;
import app.account.Order;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
	public final OrderBookFragment owner;
	public final Order order;
	public ConfirmClickListener(OrderBookFragment owner, Order orderItem) {
		this.owner = owner;
		this.order = orderItem;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// -1 is DialogInterface.BUTTON_POSITIVE; any other button does nothing.
		if (which == -1) {
			owner.setOverlayState(true);
			boolean opened = owner.tryOpenOrderDetail(order);
			if (!opened) {
				owner.setOverlayState(false);
			}
		}
	}
};
