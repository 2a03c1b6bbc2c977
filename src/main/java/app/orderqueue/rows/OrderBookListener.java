package app.orderqueue.rows;

/**
 * The screen an OrderBookSettingView reports its option clicks to (HistoricalOrderBookFragment).
 */
public interface OrderBookListener {
}
