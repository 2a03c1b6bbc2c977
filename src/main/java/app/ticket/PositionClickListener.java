/*
 * Dispatches OrderTicketFragment clicks by kind. The kinds fill the maximum quantity, step the
 * quantity, toggle day trading, or handle a number pad tab.
 */
package app.ticket;

import android.view.View;

import app.fields.AppUtils;
import app.task3.TaskRunner;

public class PositionClickListener implements View.OnClickListener {
    public final OrderTicketFragment owner;

    public final int kind;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // The fill is skipped when there is no buying power result or its maxQty is unset
                // (Long.MIN_VALUE) or not positive. Otherwise the side, price and exchange code
                // are kept and only the quantity changes.
                if (owner.buyingPowerResult != null) {
                    long val = owner.buyingPowerResult.maxQty;
                    if (val != Long.MIN_VALUE && val > 0L) {
                        owner.setOrderValues(owner.isBuy, owner.price, val, owner.exchangeCode);
                    }
                }
                break;
            case 1:
                OrderTicketFragment.stepQty(this.owner, view);
                break;
            case 2: {
                OrderTicketFragment tf = this.owner;
                boolean val = tf.dayTradingOn;
                tf.dayTradingOn = !val;
                // The flag is flipped before the button is redrawn, so the button shows the new
                // value. TaskRunner kind 5 is then posted to the activity's UI thread.
                tf.updateDayTradingButton();
                AppUtils.runOnUiThread(new TaskRunner(owner, 5), owner.activity);
                break;
            }
            default:
                OrderTicketFragment.onPadTabClick(this.owner, view);
                break;
        }
    }

    public PositionClickListener(OrderTicketFragment fragment, int i) {
        kind = i; owner = fragment;
    }
}
