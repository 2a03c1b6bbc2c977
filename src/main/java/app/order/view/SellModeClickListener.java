/*
 * Click handler for the third price field or, for any other action id, a delegate to the owner's
 * onPriceUpClick3.
 */
package app.order.view;

import android.view.View;

public class SellModeClickListener implements View.OnClickListener {
    public final int actionId;
    public final EquityTicketFragment owner;

    public SellModeClickListener(EquityTicketFragment owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (actionId) {
            case 0:
                EquityTicketFragment owner = this.owner;
                // While buttons are disabled, a click does nothing. Otherwise the num pad and the
                // highlighted label are shown each time. Only a change of field commits the active
                // field and switches to field 2.
                if (owner.buttonsEnabled) {
                    owner.showNumPad(true);
                    owner.updateThirdPriceLabel(true);
                    if (owner.activeField != 2) {
                        owner.commitActiveField();
                        owner.activeField = 2;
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
