/*
 * Action 0 submits the order with false, action 1 delegates to onPriceUpClick1, and any other id
 * selects the main price field.
 */
package app.order.view;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public final int actionId;
    public final EquityTicketFragment owner;

    public ToggleClickListener(EquityTicketFragment owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (actionId) {
            case 0:
                EquityTicketFragment owner = this.owner;
                int i = EquityTicketFragment.DEFAULT_MODE;
                owner.submitOrder(false);
                break;
            case 1:
                EquityTicketFragment.onPriceUpClick1(this.owner, v);
                break;
            default:
                EquityTicketFragment owner2 = this.owner;
                // Selecting the main price field needs buttonsEnabled. The num pad and label
                // always show, and field 0 takes over only after the previously active field is
                // committed.
                if (owner2.buttonsEnabled) {
                    owner2.showNumPad(true);
                    owner2.updateMainPriceLabel(true);
                    if (owner2.activeField != 0) {
                        owner2.commitActiveField();
                        owner2.activeField = 0;
                        owner2.refreshActiveField();
                        owner2.openNumPadForField();
                        break;
                    }
                }
                break;
        }
    }
}
