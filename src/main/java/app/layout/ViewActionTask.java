/*
 * Runnable that applies one of several view updates to a target object, with the branch picked by
 * an integer mode fixed at construction and driven by one boolean. run casts target to the class
 * that the mode expects, so pairing a mode with a target of another class throws
 * ClassCastException. Most branches change only visibility, enabled state or text of the target's
 * views, while the order-ticket branch also re-runs that fragment's own setup methods.
 */
package app.layout;

import android.view.View;
import android.widget.RelativeLayout;

import app.ids.StringResIds;
import app.fields.AppUtils;
import app.orderbook.OrderPanel;
import app.ticket.OrderTicketFragment;
import app.ticket.TicketFragment;
import app.toprank.TopRankFragment;
import app.chart3.StateUpdater;
import app.workspace.WorkspaceFragment;
import cashtransfer.CashTransferFragment2;
import app.quote4.QuoteVNFragment;

public class ViewActionTask implements Runnable
{
	/**
	 * Must be a CellPagerFragment for mode 0, QuoteVNFragment for 1, TopRankFragment for 2,
	 * CashTransferFragment2 for 3, OrderPanel for 4, TicketFragment for 5 and OrderTicketFragment
	 * for any other value.
	 */
	public final Object target;
	/**
	 * Meaning depends on mode: shown or hidden, enabled, or contract versus share labelling.
	 */
	public final boolean flag;
	public final int mode;

	public ViewActionTask(Object target, boolean flag, int actionType)
	{
		this.mode = actionType;
		this.target = target;
		this.flag = flag;
	}

	@Override
	public void run()
	{
		// Any mode outside 0 to 5 falls to the default branch, so an unexpected value is treated
		// as the order-ticket update.
		switch (mode) {
			case 0: {
				CellPagerFragment carouselFragment = (CellPagerFragment) target;
				if (carouselFragment.snapPanel != null) {
					carouselFragment.snapPanel.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
				}
				break;
			}
			case 1: {
				QuoteVNFragment target = (QuoteVNFragment) this.target;
				if (target.views.foreignBuyLeftBracket != null) {
					// Inverted sense: flag true hides all six foreign buy and sell bracket and
					// price views with GONE, freeing their layout space, and false shows them.
					target.views.foreignBuyLeftBracket.setVisibility(flag ? View.GONE : View.VISIBLE);
				}

				if (target.views.foreignBuyRightBracket != null) {
					target.views.foreignBuyRightBracket.setVisibility(flag ? View.GONE : View.VISIBLE);
				}

				if (target.views.foreignBuyPriceValue != null) {
					target.views.foreignBuyPriceValue.setVisibility(flag ? View.GONE : View.VISIBLE);
				}

				if (target.views.foreignSellLeftBracket != null) {
					target.views.foreignSellLeftBracket.setVisibility(flag ? View.GONE : View.VISIBLE);
				}

				if (target.views.foreignSellRightBracket != null) {
					target.views.foreignSellRightBracket.setVisibility(flag ? View.GONE : View.VISIBLE);
				}

				if (target.views.foreignSellPriceValue != null) {
					target.views.foreignSellPriceValue.setVisibility(flag ? View.GONE : View.VISIBLE);
				}
				break;
			}
			case 2: {
				TopRankFragment target = (TopRankFragment) this.target;
				if (target.rankTable != null) {
					// The table is refreshed with getTableData before the overlay state is stored
					// and handed on.
					target.rankTable.update(target.getTableData());
				}

				target.overlayVisible = flag;
				// Passes the just-stored overlayVisible and kind 3 into a StateUpdater, which goes
				// through AppUtils.runOnUiThread with the fragment's activity.
				AppUtils.runOnUiThread(new StateUpdater(target, target.overlayVisible, 3), target.activity);
				break;
			}
			case 3: {
				CashTransferFragment2 target = (CashTransferFragment2) this.target;
				if (target.views.bankAddressCaption != null) {
					// Flag true hides the bank address, account name and account number captions
					// and values and shows the to-account caption and account edit field; false
					// does the reverse, and INVISIBLE keeps the hidden views' space.
					target.views.bankAddressCaption.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
				}

				if (target.views.accountNameCaption != null) {
					target.views.accountNameCaption.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
				}

				if (target.views.accountNoCaption != null) {
					target.views.accountNoCaption.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
				}

				if (target.views.bankAddressValue != null) {
					target.views.bankAddressValue.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
				}

				if (target.views.accountNameValue != null) {
					target.views.accountNameValue.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
				}

				if (target.views.accountNoValue != null) {
					target.views.accountNoValue.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
				}

				if (target.views.toAccountNoCaption != null) {
					target.views.toAccountNoCaption.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
				}

				if (target.views.accountEdit != null) {
					target.views.accountEdit.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
				}
				break;
			}
			case 4: {
				OrderPanel target = (OrderPanel) this.target;
				if (target.views2.amendButton != null) {
					// The amend button is enabled exactly when flag is true.
					target.views2.amendButton.setEnabled(flag);
				}
				break;
			}

			case 5: {
				TicketFragment ticketFragment = (TicketFragment) target;
				// Acts only when the stock data view exists and the ticket is open or flag is set,
				// so a closed ticket with flag false is left unchanged.
				if (ticketFragment.views.stockDataView != null && (ticketFragment.isNowOpen || flag)) {
					// Only a true flag sets isReverse and rebuilds the rows; false leaves the
					// current reversal state as it is.
					if (flag) {
						((TicketFragment) target).views.stockDataView.isReverse = flag;
						((TicketFragment) target).views.stockDataView.resetRows();
					}
					// Taller panel while open
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((TicketFragment) target).views.stockDataView.getLayoutParams();
					if (params != null) {
						// A closed ticket reached through flag true gets 150 dp, while an open one
						// gets 240 dp whatever the flag.
						params.height = AppUtils.dpToPx(((TicketFragment) target).isNowOpen ? 240 : 150);
					}
					// Order queue rows are refreshed after the resize, whichever height was
					// chosen.
					ticketFragment.updateOrderQueueRows(false);
				}
				break;
			}

			default: {
				OrderTicketFragment target = (OrderTicketFragment) this.target;
				// Re-applies the current input mode, then refreshes the side buttons, quantity
				// field and lot-size options before the labels are set.
				target.setInputMode(target.inputMode);
				target.updateSideButtons();
				target.updateQtyField(true);
				target.setupLotSizeOptions();
				if (target.views.txtQty != null) {
					// Flag true labels quantity as contracts with an empty placeholder; false
					// labels it as shares with the LBL_QTY placeholder.
					target.views.txtQty.setCapText(flag ? StringResIds.LBL_NUM_OF_CONTRACT_S : StringResIds.LBL_SHARE);
					target.views.txtQty.setPlaceHolder(flag ? "" : AppUtils.getStringRes(StringResIds.LBL_QTY));
				}

				if (target.views.btnLotPad != null) {
					// In the HK market the lot tab label is used whatever the flag; otherwise it
					// follows the same contracts-versus-shares choice.
					target.setViewTextRes(target.views.btnLotPad, WorkspaceFragment.isHkMarket ? StringResIds.BTN_TAB_LOT : (flag ? StringResIds.LBL_NUM_OF_CONTRACT_S : StringResIds.BTN_TAB_SHARE));
				}
			}
		}
	}
}
