package app.stocktransfer;

/** Told the code picked in a StockPickerView. */
public interface StockPickerListener {
    void onSelectStock(String code);
}
