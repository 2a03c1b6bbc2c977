/*
 * Routes clicks on an OrderTicketFragment's controls to one of five actions, chosen by the kind
 * fixed at construction. Four kinds call static handlers on the fragment. Kind 2 handles an
 * exchange button inline: it moves the ticket into price input mode 1, records the exchange code
 * from the button's tag and reloads the number pad.
 */
package app.ticket;

import android.view.View;
import android.widget.Button;

import java.util.Objects;

public class ButtonTagClickListener implements View.OnClickListener {
    public final OrderTicketFragment owner;

    public final int kind;

    @Override
    public void onClick(View view) {
        // Kind 0 steps the price, 1 steps the quantity, 2 picks an exchange, 3 switches a pad tab,
        // and any other value submits the order.
        switch (kind) {
            case 0:
                OrderTicketFragment.stepPrice(this.owner, view);
                break;
            case 1:
                OrderTicketFragment.stepQty(this.owner, view);
                break;
            case 2:
                // Only a Button whose tag is a String is acted on. Any other view or tag makes the
                // click do nothing.
                if (view instanceof Button) {
                    Object tag = ((Button) view).getTag();
                    if (tag instanceof String) {
                        String exchangeCode = (String) tag;
                        OrderTicketFragment tf = this.owner;
                        int pos = OrderTicketFragment.DEFAULT_MODE;
                        Objects.requireNonNull(tf);
                        if (view != null) {
                            // The field being edited is committed before the mode switch, and only
                            // when the mode is not already 1, so a repeat tap does not commit
                            // again.
                            if (owner.inputMode != 1) {
                                owner.commitCurrentField();
                                owner.setInputMode(1);
                            }
                            // The typed price text is cleared and the pad gets an empty input
                            // buffer with the current price as its second buffer. The exchange
                            // code is stored before updatePriceLabels(true) runs.
                            owner.priceText = "";
                            owner.savedExchangeCode = exchangeCode;
                            owner.views.numPadView.setBuffers("", String.valueOf(owner.price));
                            owner.updatePriceLabels(true);
                        }
                    }
                }
                break;
            case 3:
                OrderTicketFragment.onPadTabClick(this.owner, view);
                break;
            default:
                OrderTicketFragment.submitOrder(this.owner, view);
                break;
        }
    }

    public ButtonTagClickListener(OrderTicketFragment fragment, int i) {
        kind = i; owner = fragment;
    }
}
