/*
 * Click handler that submits an order on the ticket with the stored flag as isBuy,
 * Double.MAX_VALUE as price, Long.MAX_VALUE as quantity and type 11.
 */
package app.derivatives.ticket;

import android.view.View;

public class LimitOrderClick implements View.OnClickListener {
    public final boolean flag;

    public final TicketFragment ticket;

    @Override
    public void onClick(View view) {
        this.ticket.submitOrder(this.flag, Double.MAX_VALUE, Long.MAX_VALUE, (short)11);
    }

    public LimitOrderClick(TicketFragment ticket, boolean flag) {
        super();
        this.ticket = ticket;
        this.flag = flag;
    }
}
