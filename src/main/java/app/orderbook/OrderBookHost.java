package app.orderbook;

/**
 * The screen a cancel-order dialog (DataBinder) belongs to: the order book, which sends the cancel
 * once the dialog is confirmed.
 */
public interface OrderBookHost {
}
