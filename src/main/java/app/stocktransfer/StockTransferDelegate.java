package app.stocktransfer;

/** The screen that the transfer form (StockTransferFragment3) reports to. */
public interface StockTransferDelegate {
}
