/*
 * Runnable that applies one of nine view-state updates to a target object, with the branch picked
 * by an integer kind and driven by one boolean flag. run casts target to the class that the kind
 * expects, so pairing a kind with a target of another class throws ClassCastException. Branches
 * set visibility, enabled state, button styling, list scroll position or formatted quantity text,
 * and two of them also write state back to the target before updating views.
 */
package app.layout;

import android.view.View;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.amend.MelbeLioFragment2;
import app.amend.MelbeLioFragment;
import app.melbelio.CancelOrderView;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.login2.LoginFragment2;
import app.orderbook.MultiCancelOrderFragment;
import app.orderbook.OrderPanel;
import app.ticket.TicketFragment;
import app.util.DataUtils;

import java.util.Locale;

public class ViewStateTask implements Runnable
{
	/**
	 * Must be a CellPagerFragment for kind 0, LoginFragment2 for 1, MelbeLioFragment for 2,
	 * CancelOrderView for 3, TableBaseView for 4, MelbeLioFragment2 for 5,
	 * MultiCancelOrderFragment for 6, OrderPanel for 7 and TicketFragment otherwise.
	 */
	public final Object target;
	public final boolean flag;
	public final int kind;

	public ViewStateTask(Object target, boolean flag, int kind)
	{
		this.kind = kind;
		this.target = target;
		this.flag = flag;
	}

	@Override
	public void run()
	{
		switch (kind) {
			case 0: {
				CellPagerFragment carouselFragment = (CellPagerFragment) target;
				if (carouselFragment.delayLabel != null)
					carouselFragment.delayLabel.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
				break;
			}

			case 1: {
				LoginFragment2 target = (LoginFragment2) this.target;
				if (target.views.biometricButton != null) {
					// When false, the biometric button, label and image all use GONE, so they take
					// no layout space.
					target.views.biometricButton.setVisibility(flag ? View.VISIBLE : View.GONE);
				}

				if (target.views.biometricLabel != null) {
					target.views.biometricLabel.setVisibility(flag ? View.VISIBLE : View.GONE);
				}

				if (target.views.imageView != null) {
					target.views.imageView.setVisibility(flag ? View.VISIBLE : View.GONE);
				}

				break;
			}

			case 2: {
				MelbeLioFragment target = (MelbeLioFragment) this.target;
				// The confirm button is the amend ticket's, shown in the screen's frame_trade.
				if (target.presenter != null && target.presenter.viewHolder8.confirmButton != null) {
					// Enabled exactly when flag is true, and skipped entirely when there is no
					// presenter.
					target.presenter.viewHolder8.confirmButton.setEnabled(flag);
				}
				break;
			}

			case 3: {
				CancelOrderView target = (CancelOrderView) this.target;
				if (target.views.confirmButton != null) {
					// Flag true styles the button for cancelling a buy, with buy background and
					// text, and false styles it for a sell.
					target.views.confirmButton.setBackgroundResource(flag ? DrawableIds.bg_btn_buy : DrawableIds.bg_btn_sell);
					target.views.confirmButton.setText(AppUtils.getStringRes(flag ? StringResIds.BTN_CONFIRM_CANCEL_BUY : StringResIds.BTN_CONFIRM_CANCEL_SELL));
				}
				break;
			}

			// Target is a TableBaseView whose listView is used as a CustListView.
			case 4: {
				// Animate to the top when requested, otherwise jump there if the list has rows
				if (flag) {
					((CustListView) ((TableBaseView) target).views.listView).smoothScrollToPosition(0);
				} else {
					if (((CustListView) ((TableBaseView) target).views.listView).getCount() > 0) {
						((CustListView) ((TableBaseView) target).views.listView).setSelection(0);
					}
				}
				break;
			}

			case 5: {
				QuoteColumn qtyToFormat = QuoteColumn.FormatQty;
				String strLot = "";
				String strQty = "";
				// Both strings stay empty unless qty is set, meaning not Long.MIN_VALUE, and
				// positive.
				if (((MelbeLioFragment2) target).qty != Long.MIN_VALUE && ((MelbeLioFragment2) target).qty > 0L) {
					if (((MelbeLioFragment2) target).lotSize != Long.MIN_VALUE && ((MelbeLioFragment2) target).lotSize > 0L && ((MelbeLioFragment2) target).qty != Long.MIN_VALUE && ((MelbeLioFragment2) target).qty > 0L) {
						// Lot text uses integer division wrapped as "(n) ": qty 2500 with lotSize
						// 100 gives 25, and an unset or non-positive lotSize leaves it empty.
						strLot = String.format(Locale.US, "(%s) ", QuoteFormatter.formatDefault(qtyToFormat, ((MelbeLioFragment2) target).qty / ((MelbeLioFragment2) target).lotSize));
					}

					strQty = QuoteFormatter.formatDefault(qtyToFormat, ((MelbeLioFragment2) target).qty);
				}

				// In mode 2 the quantity comes from the user's input instead
				if (flag && ((MelbeLioFragment2) target).mode == 2) {
					// A parsed value of 0 or less, including the 0 default, clears the quantity
					// text, while lot text from the stored qty is kept.
					long qty = DataUtils.parseLongOr(((MelbeLioFragment2) target).qtyInput, 0L);
					strQty = qty > 0L ? QuoteFormatter.formatDefault(qtyToFormat, qty) : "";
				}

				if (((MelbeLioFragment2) target).viewHolder8.qtyField != null) {
					((MelbeLioFragment2) target).viewHolder8.qtyField.setText(strQty);
				}

				if (((MelbeLioFragment2) target).viewHolder8.lotLabel != null) {
					((MelbeLioFragment2) target).viewHolder8.lotLabel.setText(strLot);
				}
				break;
			}

			case 6: {
				MultiCancelOrderFragment target = (MultiCancelOrderFragment) this.target;
				if (target.viewHolder15.firstSlot != null) {
					((CustEditText) target.viewHolder15.firstSlot).setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
				}

				MultiCancelOrderFragment cancelFragment = (MultiCancelOrderFragment) this.target;
				// Re-applies the current pin through setPinText after the visibility change.
				cancelFragment.setPinText(cancelFragment.pin);
				break;
			}

			case 7: {
				OrderPanel target = (OrderPanel) this.target;
				// The state is stored before the themed drawable is chosen, so the icon always
				// matches checked.
				target.checked = flag;
				if (target.views2.checkButton != null) {
					target.views2.checkButton.setImageResource(AppUtils.getThemeResId(target.checked ? ResourceIds.DRAW_BTN_CHECKED : ResourceIds.DRAW_BTN_UNCHECKED));
				}
				break;
			}

			default: {
				TicketFragment target = (TicketFragment) this.target;
				if (target.views.separator5 != null) {
					// Default branch: the separator and refresh button follow flag, and use GONE
					// rather than INVISIBLE when hidden.
					target.views.separator5.setVisibility(flag ? View.VISIBLE : View.GONE);
				}

				if (target.views.refreshButton != null) {
					target.views.refreshButton.setVisibility(flag ? View.VISIBLE : View.GONE);
				}
				break;
			}
		}
	}
}
