/*
 * Click handler for the second price field or, for any other action id, a delegate to the owner's
 * onPriceUpClick3.
 */
package app.order.view;

import android.view.View;

public class BuyModeClickListener implements View.OnClickListener {
    public final int actionId;
    public final EquityTicketFragment owner;

    public BuyModeClickListener(EquityTicketFragment owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (actionId) {
            case 0:
                EquityTicketFragment owner = this.owner;
                // While buttons are disabled, a click does nothing. Otherwise the num pad and the
                // highlighted label are shown every time. The field switch runs only when another
                // field is active: that field is committed before field 1 takes over.
                if (owner.buttonsEnabled) {
                    owner.showNumPad(true);
                    owner.updateSecondPriceLabel(true);
                    if (owner.activeField != 1) {
                        owner.commitActiveField();
                        owner.activeField = 1;
                        owner.refreshActiveField();
                        owner.openNumPadForField();
                    }
                    break;
                }
                break;
            default:
                EquityTicketFragment.onPriceUpClick3(this.owner, v);
                break;
        }
    }
}
