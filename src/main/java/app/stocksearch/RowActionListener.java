/*
 * Callbacks from a StockSearchFragment for text edits, taps, and a chosen result with its
 * position.
 */
package app.stocksearch;

public interface RowActionListener {
	void onTextChanged(StockSearchFragment view, String text);

	void onItemTapped(StockSearchFragment textBox);

	void onValueChanged(StockSearchFragment view, String result, int position);
}
