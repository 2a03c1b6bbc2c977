/*
 * Forwards a tap on an order row's cancel button to the table adapter as a BtnCancel cell click,
 * with the row's last touch point. It does so only when the tapped view is an ImageButton and the
 * row's order may be amended or cancelled.
 */
package app.orderbook;

import android.view.View;
import android.widget.ImageButton;

import app.account.Order;
import app.model4.AppDataKey;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableListener;

import java.util.Objects;

public class CancelClickListener implements View.OnClickListener {

	public final OrderPanel holder;

	public CancelClickListener(OrderPanel holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		final OrderPanel holder = this.holder;
		// A listener built without a panel throws NullPointerException on the first tap, not at
		// construction.
		Objects.requireNonNull(holder);
		if (view instanceof ImageButton) {
			final Order order = holder.orderData;
			if (order != null && order.allowAmendOrCancel) {
				final TableListener listener = holder.listener;
				if (listener != null) {
					((BaseTableAdapter)listener).dispatchCellClick(view,
						holder.touchX, holder.touchY,
						AppDataKey.BtnCancel, Integer.MIN_VALUE);
				}
			}
		}
	}
}
