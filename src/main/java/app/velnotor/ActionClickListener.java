/*
 * Dispatches a click to one of many screens. The action number fixed at construction picks a case,
 * and the target is cast to the type that case expects and then driven through its own methods or
 * listener. One class thus serves as the click handler for buttons across unrelated fragments and
 * table rows. Any action outside 0 to 24, including a negative one, falls to the default and
 * treats the target as a ticket fragment.
 */
package app.velnotor;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.account.Order;
import app.amend.MelbeLioFragment;
import app.caldalio.CaldaLioFragment;
import app.changepassword.OneTimePasswordFragment;
import app.clientinfo.ClientInfoFragment;
import app.dialog.Alignment;
import app.model2.Watchlist;
import app.model4.AppDataKey;
import app.model4.PanelLayout;
import app.order.list.WatchlistFragment;
import app.order.ui.HistoricalOrderBookFragment;
import app.order.ui.OrderRowView;
import app.order.view2.OrderDetailsFragment;
import app.orderbook.OrderBookFragment;
import app.quote.detail.HKQuoteFragment;
import app.quote4.QuoteVNFragment;
import app.rightsub.RightSubTicketFragment;
import app.rightsub.RightSubTicketFragment2;
import app.evnotra.EvnoTraFragment;
import app.settings.DemoModeFragment;
import app.settings.PinPeriodSettingFragment;
import app.settings.TradeUserInfoFragment;
import app.stockholding.PortfolioTableView;
import app.stocktransfer.StockTransferFragment3;
import app.table.ui.BaseTableAdapter;
import app.ticket.TicketFragment;
import app.tlog.TLogFragment;
import app.albetia.hk.LoginFragment;
import app.albetia.hk.BrokerLoginFragment;
import app.albetia.hk.AlbeTiaHkFragment;
import app.workspace.ProfileAction;
import cashtransfer.CashTransferFragment;

import java.util.ArrayList;

public class ActionClickListener implements View.OnClickListener
{
	/**
	 * Set once by the creator; a target whose type does not match the case for this number throws
	 * ClassCastException on the first click.
	 */
	public final int action;
	public final Object target;
	
	public ActionClickListener(Object actionTarget, int actionId)
	{
		this.action = actionId;
		this.target = actionTarget;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (action)
		{
			case 0:
				VelnoTorFragment.togglePanel((VelnoTorFragment) this.target, v);
				return;
			case 1:
				HKQuoteFragment.onBrokerModeClick((HKQuoteFragment) this.target, v);
				return;
			case 2:
				QuoteVNFragment.onTicketButtonClick((QuoteVNFragment) this.target, v);
				return;
			case 3:
				TLogFragment.placeTicketOrder((TLogFragment) target, v);
				return;
			case 4:
			{
				// Only a loaded watchlist is synced and moves the fragment to mode 1; with no list
				// the click does nothing.
				WatchlistFragment c1 = (WatchlistFragment) this.target;
				Watchlist list = c1.watchlist;
				if(list != null)
				{
					list.syncLists(true);
					c1.setMode(1);
				}
				return;
			}
			case 5:
			{
				BrokerLoginFragment c2 = (BrokerLoginFragment) target;
				// The flag and the switch change at once. The UI-thread task gets the captured
				// value, not the field, so a second quick click cannot alter what the first one
				// shows. With no activity the label update is skipped.
				boolean internal = !c2.rememberMe;
				c2.rememberMe = internal;
				((ImageView) c2.views.btnSwitch).setActivated(internal);
				Activity act = c2.activity;
				if(act != null)
					act.runOnUiThread(() -> c2.showRememberSwitch(internal));
				return;
			}
			case 6:
			{
				LoginFragment c = (LoginFragment) target;
				// The new state is the inverse of the button's current activation, so the view,
				// not the field, decides which way the toggle goes.
				boolean on = !c.btn_Switch.isActivated();
				c.mIsAutoSwitch = on;
				c.updateSwitchUi(on);
				return;
			}
			case 7:
			{
				AlbeTiaHkFragment c4 = (AlbeTiaHkFragment) target;
				c4.showMessageDialog(c4.themeData.getPopupContent(), v, Alignment.Left);
				return;
			}
			case 8:
			{
				DemoModeFragment c3 = (DemoModeFragment) target;
				// The setting follows the switch only when the views exist and demo mode allows
				// it; updateVisibility runs even when the value was already equal.
				if(c3.views != null && c3.isSafeDemo())
				{
					Boolean risk2 = c3.views.disableNumPadSwitch.isActivated();
					boolean accepted = risk2;
					if(accepted != c3.settings.useStockPad)
					{
						c3.settings.useStockPad = accepted;
					}
					c3.updateVisibility();
				}
				return;
			}
			case 9:
			{
				PinPeriodSettingFragment c5 = (PinPeriodSettingFragment) target;
				if(c5.listener != null)
				{
					c5.listener.onActionSelected(c5, ProfileAction.TradeInfo);
				}
				return;
			}
			case 10:
			{
				TradeUserInfoFragment c6 = (TradeUserInfoFragment) target;
				
				if(v != null && c6.listener != null)
					c6.listener.onActionSelected(c6, ProfileAction.ChangePin);
				return;
			}
			case 11:
			{
				OneTimePasswordFragment c7 = (OneTimePasswordFragment) target;
				// The entered OTP is cleared first, then the callback, if there is one, receives
				// null credentials and FALSE.
				c7.clearOtp();
				if(c7.callback2 != null)
					c7.callback2.onCredentials(c7, null, Boolean.FALSE);
				return;
			}
			case 12:
			{
				MelbeLioFragment c8 = (MelbeLioFragment) target;
				c8.reloadOrder();
				return;
			}
			case 13:
			{
				CaldaLioFragment c9 = (CaldaLioFragment) this.target;
				c9.loadIfNeeded();
				return;
			}
			case 14:
			{
				CashTransferFragment c10 = (CashTransferFragment) this.target;
				c10.queryWithEst();
				return;
			}
			case 15:
			{
				ClientInfoFragment c11 = (ClientInfoFragment) this.target;
				// While the overlay is shown the click is ignored.
				if(!c11.overlayVisible)
				{
					c11.onReloadRequested();
				}
				return;
			}
			case 16:
			{
				OrderRowView c12 = (OrderRowView) this.target;
				// Forwards to the table adapter as a cell click at the row's last touch point,
				// only when the row holds an order and has a listener; that listener must be a
				// BaseTableAdapter.
				if(c12.currentOrder != null && c12.listener != null)
					((BaseTableAdapter) c12.listener).dispatchCellClick(v, c12.touchX, c12.touchY, AppDataKey.BtnRetype, Integer.MIN_VALUE);
				return;
			}
			case 17:
			{
				HistoricalOrderBookFragment c13 = (HistoricalOrderBookFragment) this.target;
				// Clearing the code filter and its text before requestRefresh makes the refresh
				// run unfiltered.
				c13.stockCodeFilter = "";
				c13.updateStockCodeText();
				boolean showRetypeLabel = c13.displayMode == PanelLayout.Phone || c13.displayMode == PanelLayout.Half;
				View retypeButton = showRetypeLabel ? c13.views.btnQueryIcon : c13.views.btnQuery;
				c13.requestRefresh();
				return;
			}
			case 18:
			{
				OrderBookFragment c14 = (OrderBookFragment) this.target;
				boolean isSelected = true;
				ArrayList checkedOrders = null;
				// Toggles select-all under the set's lock. If the set holds as many keys as there
				// are checked orders and contains each of their keys, it is emptied; otherwise it
				// is refilled with every checked key. Example: three checked orders with all three
				// keys selected gives isSelected false and an empty set; with two keys selected
				// the sizes differ and all three are added.
				synchronized (c14.selectedOrderIds)
				{
					checkedOrders = c14.getCheckedOrders();
					if (c14.selectedOrderIds.size() == checkedOrders.size())
					{
						isSelected = false;
						for (Order o : (ArrayList<Order>) checkedOrders)
						{
							if (!c14.selectedOrderIds.contains(o.key))
								isSelected = true;
						}
					}
					c14.selectedOrderIds.clear();
					if (isSelected)
					{
						for (Order o : (ArrayList<Order>) checkedOrders)
						{
							c14.selectedOrderIds.add(o.key);
						}
					}
				}
				// Redrawn after the lock is released, so the view update does not run while
				// holding it.
				c14.refreshSelection();
				return;
			}
			case 19:
				OrderDetailsFragment.onTabSwitched((OrderDetailsFragment) this.target, v);
				return;
			case 20:
			{
				EvnoTraFragment c15 = (EvnoTraFragment) this.target;
				c15.scheduleRefresh();
				return;
			}
			case 21:
			{
				RightSubTicketFragment c16 = (RightSubTicketFragment) this.target;
				c16.reloadQuote(false);
				return;
			}
			case 22:
				RightSubTicketFragment2.onConfirmClick((RightSubTicketFragment2) this.target, v);
				return;
			case 23:
			{
				PortfolioTableView c18 = (PortfolioTableView) this.target;
				// Only a Button click on a row that has a position reaches the adapter, tagged as
				// the sell button.
				if (v instanceof Button && c18.position != null)
					if (c18.listener != null)
						((BaseTableAdapter) c18.listener).dispatchCellClick(v, c18.touchX, c18.touchY, AppDataKey.BtnSell, Integer.MIN_VALUE);
				return;
			}
			case 24:
			{
				StockTransferFragment3 c17 = (StockTransferFragment3) this.target;
				// The payee dialog opens only when its view and dialog exist and there is at least
				// one payee name.
				if(c17.payeeView != null && c17.payeeDialog != null && c17.payeeNames.size() > 0)
				{
					c17.refreshQtyField(false);
					ViewGroup controlCol = (ViewGroup) c17.viewHolder.container;
					// Width is converted from pixels to dp by dividing by pixels per dp; a missing
					// or zero-width container falls back to 450. Example: 900 px at density 2
					// gives 450 dp.
					int minWidth = controlCol != null ? controlCol.getWidth() : Integer.MIN_VALUE;
					float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, c17.appSettings.displayMetrics);
					minWidth = minWidth > 0 ? (int)((float)minWidth / density) : 450;
					// Height grows by 35 per payee plus 10; four payees give 150.
					int minHeight = c17.payeeNames.size() * 35 + 10;
					c17.payeeView.setItems(c17.payeeNames);
					c17.payeeView.setSelectedItem(c17.selectedPayeeName);
					c17.payeeDialog.setSize(minWidth, minHeight);
					c17.payeeDialog.show();
				}
				return;
			}
			default:
			{
				// Reached by every action number not listed above.
				TicketFragment c19 = (TicketFragment) this.target;
				c19.resetTicket(false);
				return;
			}
		}
		
	}
	
}
