/*
 * Forwards each tap on an order row's check control to the table adapter as a BtnCheck cell click.
 * The click carries the panel's last touch point and the row position fixed at construction.
 */
package app.orderbook;

import android.view.View;

import app.model4.AppDataKey;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableListener;
import app.table.ui.TableRowRenderer;

public class CheckClickListener implements View.OnClickListener {

	public final OrderPanel holder;
	public final int position;

	public CheckClickListener(OrderPanel holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		final TableRowRenderer renderer = this.holder;
		final int position = this.position;
		// A panel with no listener attached drops the tap silently.
		final TableListener listener = renderer.listener;
		if (listener != null) {
			((BaseTableAdapter)listener).dispatchCellClick(view,
				renderer.touchX, renderer.touchY,
				AppDataKey.BtnCheck, position);
		}
	}
}
