/*
 * When clicked, opens the slide menu of the active TradeActivity with the owning fragment's bottom
 * layout; nothing happens while the delegate has no active controller.
 */
package app.portfolio.view;

import android.view.View;

import app.display2.TradeActivity;

/**
 * Click listener that opens the trade activity's slide menu.
 */
public class OwnerClickListener implements View.OnClickListener {

	public final PortfolioDerivativesFragment owner;
	
	public OwnerClickListener(PortfolioDerivativesFragment f) {
		this.owner = f;
	}
	
	@Override
	public void onClick(View v) {
		final PortfolioDerivativesFragment context = this.owner;
		TradeActivity app = context.appDelegate.activeController;
		if (app != null) {
			app.showSlideMenu(context.viewHolder.bottomLayout, true);
		}
	}

}
