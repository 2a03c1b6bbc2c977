package app.stocktransfer;

/** The screen that a transfer ticket (StockTransferFragment) reports to. */
public interface StockTransferListener {
}
