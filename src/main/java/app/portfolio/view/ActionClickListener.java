/*
 * Click listener that sends a screen event carrying a fixed order message to the fragment held in
 * target. Kinds 0 and 1 choose between the derivatives and stock-options cancel screens by asking
 * a PortfolioDerivativesFragment or a DerivativesTicketFragment whether it shows stock options.
 * Every other kind sends EquityMelbeLio to a TicketEquityFragment.
 */
package app.portfolio.view;

import android.view.View;

import app.message.Message;
import app.derivatives.ticket.DerivativesTicketFragment;
import app.model4.ScreenType2;
import app.order.view.TicketEquityFragment;
import app.workspace.WorkspaceFragment;

/**
 * Click listener that opens an order screen for an order: the cancel screen from
 * PortfolioDerivativesFragment or DerivativesTicketFragment, the equity amend screen from TicketEquityFragment.
 */
public class ActionClickListener implements View.OnClickListener {

	public final int kind;
	public final Object target;
	public final Message orderType;
	
	/**
	 * The fragment is stored untyped and cast in onClick, so it must be of the class that k
	 * selects, or the click throws ClassCastException.
	 */
	public ActionClickListener(WorkspaceFragment f, Message orderType, int k) {
		this.kind = k;
		this.target = f;
		this.orderType = orderType;
	}
	
	@Override
	public void onClick(View v) {
		ScreenType2 stockOpts_cancel = ScreenType2.StockOptionsCancelOrder;
		ScreenType2 deriv_cancel = ScreenType2.DerivativesCancelOrder;
		Object target = this.target;
		int kind = this.kind;
		switch (kind) {
		case 0:
			{
				final PortfolioDerivativesFragment context_ = (PortfolioDerivativesFragment) target;
				// True from isStockOpts selects StockOptionsCancelOrder and false selects
				// DerivativesCancelOrder; the fragment is asked at click time, not at
				// construction.
				context_.sendEvent(!context_.isStockOpts() ? deriv_cancel : stockOpts_cancel, this.orderType);
			}
			break;
		case 1:
			{
				final DerivativesTicketFragment context_ = (DerivativesTicketFragment) target;
				context_.sendEvent(!context_.isStockOptions() ? deriv_cancel : stockOpts_cancel, this.orderType);
			}
			break;
		default:
			{
				TicketEquityFragment context_ = (TicketEquityFragment) target;
				ScreenType2 screenType = ScreenType2.EquityMelbeLio;
				Message orderType = this.orderType;
				context_.sendEvent(screenType, orderType);
				break;
			}
		}
	}

}
