/*
 * Click handler that lowers the ticket quantity by one and refreshes its label; kind 0 does
 * nothing.
 */
package app.derivatives.ticket;

import android.view.View;

public class QtyDecrementClick implements View.OnClickListener {
    public final int kind;
    public final TicketFragment ticket;

    public QtyDecrementClick(TicketFragment ticket, int mode) {
        this.kind = mode;
        this.ticket = ticket;
    }

    @Override
    public void onClick(View view) {
        switch(this.kind) {
            case 0:
                return;
        }

        // Quantity never drops below 1: 5 becomes 4, while 1 or any value below it is set to 1.
        if (this.ticket.quantity > 1L) {
            this.ticket.quantity -= 1L;
        }
        else {
            this.ticket.quantity = 1L;
        }

        this.ticket.refreshQuantityText();
    }
}
