/*
 * Click handler that, for kind 0 and a ticket with a contract, submits an order with isBuy false,
 * price 0 and the current quantity.
 */
package app.derivatives.ticket;

import android.view.View;

public class ResetOrderClick implements View.OnClickListener {
    public final int kind;
    public final TicketFragment ticket;

    public ResetOrderClick(TicketFragment ticket, int mode) {
        this.kind = mode;
        this.ticket = ticket;
    }

    @Override
    public void onClick(View view) {
       if (this.kind != 0) {
          return;
       }

       if (this.ticket.contract != null) {
          // Short.MIN_VALUE makes submitOrder leave the order's weight unset.
          this.ticket.submitOrder(false,0.0D, this.ticket.quantity, (short)-32768);
       }
    }
}
