/*
 * Dispatches clicks for the historical order book by kind: 0 requests a refresh, and any other
 * kind opens the filter dialog.
 */
package app.order.ui;

import android.view.View;

public class ButtonClickHandler implements View.OnClickListener {
	public final int kind;
	public final HistoricalOrderBookFragment target;

	public ButtonClickHandler(final HistoricalOrderBookFragment target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onClick(final View src) {
		switch (kind) {
		case 0: {
			target.requestRefresh();
			
			break;
		}
		default: {
			// The dialog is anchored to the settings button, not to the view that was clicked.
			HistoricalOrderBookFragment.showFilterDialog(target, target.views.btnSetting);
			
			break;
		}
		}
	}
}
