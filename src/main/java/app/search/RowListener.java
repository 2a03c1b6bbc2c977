package app.search;

/**
 * Callback interface for search fragment events.
 */
public interface RowListener {
    /**
     * row is the fragment raising the event.
     */
    void onRowTextChanged(StockSearchFragment row, String keyword);
    void onRowSelected   (StockSearchFragment row);
}
