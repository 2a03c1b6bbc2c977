/*
 * Decides which order keys the order book shows. It reads the view's cache, mode flags and client
 * id at each call, and uses the cutoff date fixed at construction.
 */
package app.portfolio;

import app.account.Order;
import app.fields.AppUtils;
import app.fields.ItemFilter;

import java.util.Date;

public final class RecentOrderFilter implements ItemFilter {
    public final OrderBookView orderBookView;

    public final Date cutoffDate;

    public RecentOrderFilter(OrderBookView orderBookView, Date date) {
        this.orderBookView = orderBookView;
        this.cutoffDate = date;
    }

    @Override // app.fields.ItemFilter
    public final boolean accept(Object obj) {
        OrderBookView view = this.orderBookView;
        Date date = this.cutoffDate;
        boolean accepted = false;
        // Accepts only String keys whose order exists and belongs to the view's client; plain
        // equity orders also need an input time no earlier than the cutoff.
        if (obj instanceof String) {
            String key = (String) obj;
            Order order = view.dataModel.getOrder(key, false, view.futuresMode, view.stockOptionsMode);
            // Futures and stock-options orders are kept regardless of their date.
            if (order != null && java.util.Objects.equals(order.clientId, view.dataContext)
                    && (view.futuresMode || view.stockOptionsMode || order.inputTime.compareTo(date) != -1)) {
                accepted = true;
            }
        }
        return accepted;
    }
}
