/*
 * Mode 0 sends an amend request for the fragment's current order, and any other mode steps the
 * second price through MelbeLioFragment.adjustPrice2. Before building the request it sets the
 * workspace overlay flag and posts StateUpdater(true, 3) to the UI thread. Derivatives and stock
 * options go through SharedHelpers.amendOrderRequest and requestTradeOrder, and other orders go
 * through RequestFactory.buildMelbeLio and requestInfoQuote.
 */
package app.melbelio;

import android.view.View;

import app.account.Order;
import app.chart3.StateUpdater;
import app.fields.AppUtils;
import app.fields.RequestFactory;
import app.message.LedgerUpdate;
import app.message.TicketRequest;
import app.workspace.WorkspaceFragment;
import fix.FixMessage;
import trademodel.TradeMessage;

public class ConfirmOrderClickListener
	implements View.OnClickListener
{
	public ConfirmOrderClickListener(MelbeLioFragment fragment, int mode) 
	{
		this.mode = mode;
		this.fragment = fragment;
}
	public final int mode;
	public final MelbeLioFragment fragment;
	
	@Override
	public void onClick(View view)
	{
		switch (mode)
		{
			case 0:
	
				((WorkspaceFragment) fragment).overlayVisible = true;
				// The casts to WorkspaceFragment throw ClassCastException unless the fragment is
				// one at run time.
				StateUpdater mbrunable = new StateUpdater(fragment, true, 3);
				AppUtils.runOnUiThread(mbrunable, ((WorkspaceFragment) fragment).activity);
		
					FixMessage amendMessage = null;
					TradeMessage trmessage = null;
					LedgerUpdate lgupdate = null;
					boolean isTicket = false;
					
					
					if (fragment.isDerivatives() || fragment.isStockOptions())
					{
						final Order tmp = fragment.order;
						
						if (tmp != null)
						{
							// The entered price is scaled by the order's ratio before sending:
							// price1 2.5 with ratio 100 sends 250.0.
							double price = fragment.price1 * tmp.ratio;
							long qty = fragment.qty;
							
							trmessage = android.support.v4.media.SharedHelpers.amendOrderRequest(tmp.clientId, tmp.symbolRoot, price, qty, tmp.isOrderT1, null);
							
							if (trmessage != null)
							{
								TicketRequest orrequest = new TicketRequest(tmp.clientId);
								
								orrequest.orderKey = tmp.key;
								
								fragment.requestTradeOrder(trmessage, orrequest);
							}
						}
					}
					else
					{
						final Order tmp = fragment.order;
						
						if (tmp != null)
						{
							double price1 = fragment.price1 * tmp.ratio;
							long qty = fragment.qty;
							String refid = tmp.orderRef;
							
							amendMessage = RequestFactory.buildMelbeLio(tmp.clientId, tmp.key, price1, qty, false, null, null);
							if (amendMessage != null)
							{
								lgupdate = new TicketRequest(tmp.clientId);
								lgupdate.orderKey = tmp.key;
								lgupdate.orderRef = refid;
								isTicket = true;
							}
						}
						
						// a sent amend request leaves the overlay shown
						if (isTicket)
						{
							((WorkspaceFragment) fragment).requestInfoQuote(amendMessage, lgupdate);
							return;
						}
					}
					
						((WorkspaceFragment) fragment).overlayVisible = false;
						
						// Reached after a derivatives request was sent, when there is no order, or
						// when buildMelbeLio returned null; in each of these cases the overlay is
						// cleared.
						mbrunable = new StateUpdater(fragment, false, 3);
						AppUtils.runOnUiThread(mbrunable, ((WorkspaceFragment) fragment).activity);
			
			return;
			default:
				MelbeLioFragment.adjustPrice2(fragment, view);
			break;
		}
	}
		
}
