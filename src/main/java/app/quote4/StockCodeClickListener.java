/*
 * Click handler with two modes. Mode 0 opens the underlying stock of the current quote, and any
 * other mode forwards the click to the fragment's static ticket-button handler.
 */
package app.quote4;

import android.view.View;

import app.model2.StockQuote;

public class StockCodeClickListener implements View.OnClickListener {
    public final int          mode;
    public final QuoteVNFragment owner;

    public StockCodeClickListener(QuoteVNFragment owner, int mode) {
        this.mode  = mode;
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                final StockQuote qd2 = owner.quote;
                // With no quote, or an underlying symbol that isEmpty reports empty, nothing
                // happens; otherwise the symbol becomes the default list name and is requested
                // with argument 2.
                final String descCode = qd2 != null ? qd2.udrlySymbol : null;
                if (!android.support.v4.media.SharedHelpers.isEmpty(descCode)) {
                    owner.defaultListName = descCode;
                    owner.requestSymbol(descCode, 2);
                }
                return;
            }
            default: {
                QuoteVNFragment.onTicketButtonClick(owner, view);
                return;
            }
        }
    }
    
}
