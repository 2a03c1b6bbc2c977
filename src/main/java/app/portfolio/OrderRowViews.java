package app.portfolio;

import android.widget.TextView;

/** The labels of an order row in the portfolio's order book (OrderBookAdapter fills them). */
public final class OrderRowViews {
    public TextView exchangeView = null;
    public TextView symbolView = null;
    public TextView nameView = null;
    public TextView orderTypeView = null;
    public TextView priceView = null;
    public TextView statusView = null;
    public TextView qtyView = null;
    public TextView executedView = null;
    public TextView buySellView = null;

    /** The argument is not kept; the adapter fills the labels after inflating the row. */
    public OrderRowViews(Object owner) {
    }
}
