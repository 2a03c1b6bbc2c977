/*
 * Routes clicks on an OrderTicketFragment. Kind 0 steps the second price; any other kind hands the
 * view to onPriceRowClick. The clicked view is passed through to the handler.
 */
package app.ticket;

import android.view.View;

public class PairClickListener implements View.OnClickListener {
    public final OrderTicketFragment owner;

    public final int kind;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                OrderTicketFragment.stepSecondPrice(this.owner, view);
                break;
            default:
                OrderTicketFragment.onPriceRowClick(this.owner, view);
                break;
        }
    }

    public PairClickListener(OrderTicketFragment fragment, int i) {
        kind = i; owner = fragment;
    }
}
