package app.order.ui;

/**
 * The screen a StatusSelectPanel reports its status choice to (HistoricalOrderBookFragment).
 */
public interface StatusSelectListener {
}
