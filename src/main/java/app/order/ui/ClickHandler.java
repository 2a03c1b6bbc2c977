/*
 * Dispatches clicks for the historical order book by kind: 0 requests a refresh, and any other
 * kind opens the filter dialog.
 */
package app.order.ui;

import android.view.View;

public class ClickHandler implements View.OnClickListener {
	public final int kind;
	public final HistoricalOrderBookFragment target;

	public ClickHandler(final HistoricalOrderBookFragment target, final int kind) {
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
			// The dialog is anchored to whichever view was clicked.
			HistoricalOrderBookFragment.showFilterDialog(target, src);
			
			break;
		}
		}
	}
}
