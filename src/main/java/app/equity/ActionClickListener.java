/*
 * Routes a click to one of several targets, chosen by an integer kind fixed at construction, and
 * casts the stored target to the type that kind expects. Kinds 0 and 2 report a Nominal cell
 * action from a row holder. Kind 1 hands the view to a quote row's click handler. Every other kind
 * sends a stock-search message from an equity ticket fragment.
 */
package app.equity;

import android.view.View;

import app.equity2.QuoteRowHolder;

import app.message.Message;

import app.model4.AppDataKey;
import app.model4.OrderKind;
import app.model4.ScreenType2;
import app.model4.ScreenType;

import app.order.view.TicketEquityFragment;

import app.ui.watchlist.WatchlistRowHolder;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; the target must be of the class that branch casts to, or the
     * click throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ActionClickListener(Object obj, int k) {
        super();

        this.target = obj;
        this.kind = k;
    }

    @Override
    public final void onClick(View v) {
        Object obj = this.target;
        int kind = this.kind;
        final AppDataKey amount = AppDataKey.Nominal;

        if (kind == 0) {
            ((RowHolder) obj).notifyCellAction(v, amount, Integer.MIN_VALUE);

            return;
        }

        // Any kind other than 0, 1 and 2, negatives included, reaches the stock-search branch.
        if (kind != 1) {
            if (kind != 2) {
                TicketEquityFragment fragment = (TicketEquityFragment) obj;
                int state = TicketEquityFragment.DEFAULT_MODE;
                Message message = new Message();
                message.screenType = ScreenType.StockSearch;
                message.orderKind = OrderKind.Equity;
                message.source = fragment;
                fragment.sendEvent(ScreenType2.StockSearch, message);

                return;
            }

            WatchlistRowHolder holder = (WatchlistRowHolder) obj;
            int k = WatchlistRowHolder.DEFAULT_VALUE;
            holder.notifyCellAction(v, amount, Integer.MIN_VALUE);

            return;
        }

        QuoteRowHolder holder = (QuoteRowHolder) obj;
        int k = QuoteRowHolder.INITIAL_FLAGS;
        holder.handleCellClick(v);
    }
}
