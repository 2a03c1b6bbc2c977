/*
 * Action 0 submits the order with true, action 1 delegates to onPriceUpClick1, and any other id
 * delegates to onQtyClick.
 */
package app.order.view;

import android.view.View;

public class PanelClickListener implements View.OnClickListener {
    public final int actionId;
    public final EquityTicketFragment owner;

    public PanelClickListener(EquityTicketFragment owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (actionId) {
            case 0:
                EquityTicketFragment owner = this.owner;
                int i = EquityTicketFragment.DEFAULT_MODE;
                // Same submit call as ToggleClickListener's action 0, but with true rather than
                // false.
                owner.submitOrder(true);
                break;
            case 1:
                EquityTicketFragment.onPriceUpClick1(this.owner, v);
                break;
            default:
                EquityTicketFragment.onQtyClick(this.owner, v);
                break;
        }
    }
}
