package app.order.ui;

/**
 * The screen an ItemSelectPanel reports its buy/sell choice to (HistoricalOrderBookFragment).
 */
public interface BuySellSelectListener {
}
