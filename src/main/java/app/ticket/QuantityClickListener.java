/*
 * Routes OrderTicketFragment clicks by kind. Kind 0 steps the second price, 1 forwards to
 * onPriceRowClick, and any other value submits the order. Each handler gets the owner and the
 * clicked view.
 */
package app.ticket;

import android.view.View;

public class QuantityClickListener implements View.OnClickListener {
    public final OrderTicketFragment owner;

    public final int kind;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                OrderTicketFragment.stepSecondPrice(this.owner, view);
                break;
            case 1:
                OrderTicketFragment.onPriceRowClick(this.owner, view);
                break;
            default:
                OrderTicketFragment.submitOrder(this.owner, view);
                break;
        }
    }

    public QuantityClickListener(OrderTicketFragment fragment, int i) {
        kind = i; owner = fragment;
    }
}
