/*
 * Routes OrderTicketFragment clicks by kind. Kind 0 steps the price, and kind 1 or any other value
 * submits the order. The owner and the clicked view are passed to the static handler.
 */
package app.ticket;

import android.view.View;

public class SideClickListener implements View.OnClickListener {
    public final OrderTicketFragment owner;

    public final int kind;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                OrderTicketFragment.stepPrice(this.owner, view);
                break;
            case 1:
                OrderTicketFragment.submitOrder(this.owner, view);
                break;
            default:
                OrderTicketFragment.submitOrder(this.owner, view);
                break;
        }
    }

    public SideClickListener(OrderTicketFragment fragment, int i) {
        kind = i; owner = fragment;
    }
}
