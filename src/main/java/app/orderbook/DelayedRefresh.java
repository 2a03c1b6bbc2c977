/*
 * Opens the owner's confirm dialog as a popover at the stored row and column, then half a second
 * later gives focus to that dialog's remark label if both still exist.
 */
package app.orderbook;

import android.os.Handler;
import android.os.Looper;

import app.changepassword.OneTimePasswordFragment;

import app.dialog.Alignment;

public class DelayedRefresh implements Runnable {
	public final OrderBookFragment owner;
	public final int row;
	public final int column;
	public DelayedRefresh(OrderBookFragment mypanel, int row, int col) {
		this.owner = mypanel;
		this.row = row;
		this.column = col;
	}

	@Override
	public void run() {
		owner.openPopoverFragment(owner.confirmDialog, null, row, column, Alignment.None, true, true);

		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			// Once the popover is up, the one-time-password field takes the focus.
			OneTimePasswordFragment dialog = owner.confirmDialog;
			// The dialog is read again after the delay, so one that was closed or replaced in the
			// meantime is caught by these null checks.
			if (dialog != null && dialog.views.remarkLabel != null) {
				dialog.onEditTextFocused(dialog.views.remarkLabel);
			}
		}, 500);
	}
};
