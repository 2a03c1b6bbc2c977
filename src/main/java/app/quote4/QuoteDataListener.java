package app.quote4;

import com.taltelin.mobilecore.workspace.info.quotevn.QuoteVNStockDataView;

/** Receives a value from a stock data view. */
public interface QuoteDataListener {
    /**
     * Called with the view that changed and the change as a double.
     */
    void onQuoteUpdated(QuoteVNStockDataView view, double changeValue);
}
