/*
 * Click handler for the quantity field or, for any other action id, a delegate to the owner's
 * onQtyClick.
 */
package app.order.view;

import android.view.View;

public class ModeSwitchClickListener implements View.OnClickListener {
    public final int actionId;
    public final EquityTicketFragment owner;

    public ModeSwitchClickListener(EquityTicketFragment owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (actionId) {
            case 0:
                EquityTicketFragment owner = this.owner;
                // While quantity is not editable, a click does nothing. Otherwise the num pad and
                // the highlighted label are shown each time. Only a change of field commits the
                // field that was active and switches to field 3.
                if (owner.qtyEditable) {
                    owner.showNumPad(true);
                    owner.updateQtyLabel(true);
                    if (owner.activeField != 3) {
                        owner.commitActiveField();
                        owner.activeField = 3;
                        owner.refreshActiveField();
                        owner.openNumPadForField();
                    }
                    break;
                }
                break;
            default:
                EquityTicketFragment.onQtyClick(this.owner, v);
                break;
        }
    }
}
