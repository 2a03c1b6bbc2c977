/*
 * Same as LimitOrderClick except that the type passed to submitOrder is 12; price and quantity are
 * again Double.MAX_VALUE and Long.MAX_VALUE.
 */
package app.derivatives.ticket;

import android.view.View;

public class MarketOrderClick implements View.OnClickListener {
    public final boolean isBuy;
    public final TicketFragment ticket;

    @Override
    public void onClick(View view) {
        this.ticket.submitOrder(this.isBuy, Double.MAX_VALUE, Long.MAX_VALUE, (short) 12);
    }

    public MarketOrderClick(TicketFragment ticket, boolean isBuy) {
        super();
        this.ticket = ticket;
        this.isBuy = isBuy;
    }
}
