/*
 * Forwards clicks to TicketFragment.onBidAskClick with the owner and the clicked view. Both switch
 * branches make the same call, so the kind stored at construction does not change the outcome.
 */
package app.ticket;

import android.view.View;

public class OwnerClickListener implements View.OnClickListener {
    public final TicketFragment owner;

    public final int kind;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                TicketFragment.onBidAskClick(owner, view);
                break;
            default:
                TicketFragment.onBidAskClick(owner, view);
                break;
        }
    }

    public OwnerClickListener(TicketFragment o, int i) {
        kind = i; owner = o;
    }
}
