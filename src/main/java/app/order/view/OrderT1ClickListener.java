/*
 * Toggles the T+1 order setting in the owner's trade settings for action 0, otherwise delegates to
 * onPriceUpClick2.
 */
package app.order.view;

import android.view.View;

import app.model4.AppDataKey;
import app.trade.settings.TradeSettings;

public class OrderT1ClickListener implements View.OnClickListener {
    public final int actionId;
    public final EquityTicketFragment owner;

    public OrderT1ClickListener(EquityTicketFragment owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (actionId) {
            case 0:
                TradeSettings store = this.owner.orderStore;
                boolean current = store.isOrderT1;
                // newValue is the inverse of the current value, so each click flips isOrderT1 and
                // dispatches IsOrderT1 for the store's observers.
                boolean newValue = !current;
                if (current != newValue) {
                    store.isOrderT1 = newValue;
                    store.dispatch(AppDataKey.IsOrderT1);
                    break;
                }
                break;
            default:
                EquityTicketFragment.onPriceUpClick2(this.owner, v);
                break;
        }
    }
}
