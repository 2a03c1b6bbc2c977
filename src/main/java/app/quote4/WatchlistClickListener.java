/*
 * Click handler with two modes. Mode 0 adds the current quote's symbol to the owner's watch list.
 * Any other mode sets layoutMode 4 and reapplies the layout.
 */
package app.quote4;

import android.view.View;

import app.config2.DialogHelper;
import app.fields.AppUtils;
import app.model4.Exchange2;

public class WatchlistClickListener implements View.OnClickListener {
    public final int mode;
    public final QuoteVNFragment owner;

    public WatchlistClickListener(QuoteVNFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                final QuoteVNFragment qtVN = owner;
                if (qtVN.watchList == null ||
                        qtVN.quote == null) {
                    return;
                }
                // The symbol is normalized once, so the duplicate check and the stored entry use
                // the same form.
                final String stockCode = AppUtils.normalizeSymbol(qtVN.quote.code,
                        Exchange2.None, 2);
                // The duplicate check runs before the fullness check, so a symbol already in a
                // full list shows the exists dialog, not the full dialog.
                final boolean rv = qtVN.watchList.containsSymbol(stockCode, false);
                if (rv) {
                    DialogHelper.showQuoteExists(stockCode);
                    return;
                }
                if (qtVN.watchList.isFull()) {
                    DialogHelper.showQuoteFull();
                    return;
                }
                // Only after both checks pass is the symbol added, and then the stock list is
                // requested for the updated watch list.
                qtVN.watchList.addSymbol(stockCode,
                        false,
                        false);
                qtVN.requestStockList(qtVN.watchList,
                        false);
                return;
            }
            default: {
                QuoteVNFragment qtVN = owner;
                qtVN.layoutMode = 4;
                qtVN.updateLayoutMode();
                return;
            }
        }
    }

}
