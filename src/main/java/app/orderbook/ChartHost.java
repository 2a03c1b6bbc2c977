package app.orderbook;

/**
 * Told when a popover of the order book is dismissed or opened.
 */
public interface ChartHost {
    void onDismiss();
    void onOpened();
}
