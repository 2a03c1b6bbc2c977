/*
 * Maps the buttons of a TicketFragment's dialog to outcomes. The neutral (-3) and negative (-2)
 * buttons set the owner's state to 1, and the positive button (-1) calls proceedOrder.
 */
package app.ticket;

import android.content.DialogInterface;

import java.util.Objects;

public class DialogClickListener implements DialogInterface.OnClickListener {
    public final TicketFragment owner;

    @Override
    public void onClick(DialogInterface dialog, int key) {
        TicketFragment tf = this.owner;
        int pos = TicketFragment.DEFAULT_MODE;
        Objects.requireNonNull(tf);
        // neutral or negative button
        if (key == -3 || key == -2) {
            owner.state = 1;
            return;
        }
        // positive button
        if (key != -1) {
            // Any other key, such as a list item index of 0 or more, is ignored.
            return;
        }
        owner.proceedOrder();
    }

    public DialogClickListener(TicketFragment o) {
        owner = o;
    }
}
