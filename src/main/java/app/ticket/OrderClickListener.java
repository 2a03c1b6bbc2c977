/*
 * Routes clicks to an OrderTicketFragment action chosen by kind. Kind 0 resets the order fields, 1
 * steps the third price, 2 applies the bid or ask price, 3 refreshes buying power, and any other
 * value is treated as a number pad tab click. Each handler gets both the fragment and the clicked
 * view.
 */
package app.ticket;

import android.view.View;

public class OrderClickListener implements View.OnClickListener {
    public final OrderTicketFragment owner;

    public final int kind;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                OrderTicketFragment tf = this.owner;
                int pos = OrderTicketFragment.DEFAULT_MODE;
                tf.resetOrderFields();
                break;
            }
            case 1:
                OrderTicketFragment.stepThirdPrice(this.owner, view);
                break;
            case 2:
                OrderTicketFragment.applyBidAskPrice(this.owner, view);
                break;
            case 3:
                OrderTicketFragment.refreshBuyingPower(this.owner, view);
                break;
            default:
                OrderTicketFragment.onPadTabClick(this.owner, view);
                break;
        }
    }

    public OrderClickListener(OrderTicketFragment fragment, int i) {
        kind = i; owner = fragment;
    }
}
