/*
 * Callbacks for price text edits and numeric price and quantity values.
 */
package app.touch;

public interface PricePadListener {
	
	void onPriceChanged(String price);
	
	void onPriceSet(double price);

	void onQuantitySet(double qty);

}
