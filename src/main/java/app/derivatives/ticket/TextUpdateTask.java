/*
 * Runnable that writes prepared text to one set of views, casting owner, value and extra according
 * to mode. Callers format the strings first and post this task to the UI thread, as TicketFragment
 * does for the profit label.
 */
package app.derivatives.ticket;

import com.taltelin.mobilecore.customctrl.CustTextView;

import app.options.OptionsFragment;

import app.brokers.BrokerListAdapter;

import java.util.ArrayList;

import app.account.Order;

import app.account.StockPosition;

import app.order.ui.OrderRowView;

import app.fields.PriceColorizer;

import app.fields.QuoteFormatter;

import app.fields.StyleType;

import app.model4.OrderStatus;

/**
 * Runnable whose mode picks the target: 0 ticket profit label, 1 options avg price and profit
 * labels, 2 broker list swap, any other value an order row status.
 */
public final class TextUpdateTask implements Runnable {
    /**
     * Any mode other than 0, 1 or 2 falls through to the order-row branch, so a wrong mode shows
     * up as a ClassCastException on owner.
     */
    public final int mode;
    public final Object owner;
    public final Object value;
    public final Object extra;

    public TextUpdateTask(Object owner, Object value, Object extra, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                TicketFragment ticket = (TicketFragment) this.owner;
                String text = (String) this.value;
                StockPosition position = (StockPosition) this.extra;

                if (ticket.views.lblValProfit != null) {
                    ticket.views.lblValProfit.setText(text);
                    // Colour follows position.unrealizedPL, not the text, so extra must be the same
                    // position the text was formatted from.
                    PriceColorizer.applyTextStyle(StyleType.StyleUpDown, ticket.views.lblValProfit, position.unrealizedPL, false);
                }
                return;
            case 1:
                OptionsFragment options = (OptionsFragment) this.owner;
                String lblValAvgPrice = (String) this.value;
                String lblValProfit = (String) this.extra;

                // Mode 1 writes the average price into lblSelProduct and the profit into
                // lblSelDate; each view is skipped when absent.
                if (options.viewHolder6.lblSelProduct != null) {
                    options.viewHolder6.lblSelProduct.setText(lblValAvgPrice);
                }
                if (options.viewHolder6.lblSelDate != null) {
                    options.viewHolder6.lblSelDate.setText(lblValProfit);
                }
                return;
            case 2:
                BrokerListAdapter adapter = (BrokerListAdapter) this.owner;
                ArrayList left = (ArrayList) this.value;
                ArrayList right = (ArrayList)this.extra;

                // Both lists are cleared and refilled before a single notifyDataSetChanged. Value
                // and extra must be lists other than the adapter's own, since those are emptied
                // first.
                adapter.leftBrokers.clear();
                adapter.rightBrokers.clear();

                adapter.leftBrokers.addAll(left);
                adapter.rightBrokers.addAll(right);
                adapter.notifyDataSetChanged();
                return;
        }

        OrderRowView ordView = (OrderRowView) this.owner;
        OrderStatus status = (OrderStatus) this.value;
        Order order = (Order) this.extra;

        if (ordView.viewHolder.contentBox != null) {
            // The caption depends only on the status, while the colour also depends on the bsType
            // of the order passed in extra.
            String statusCaption = QuoteFormatter.statusLabel(status, true);
            ((CustTextView) ordView.viewHolder.contentBox).setText(statusCaption);
            PriceColorizer.applyOrderStatusColor(status, (CustTextView) ordView.viewHolder.contentBox, order.bsType, false);
        }
    }
}
