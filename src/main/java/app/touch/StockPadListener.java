/*
 * Stock pad callbacks; ClickDispatcher kind 1 forwards clicks to onItemClicked with the pad's
 * code.
 */
package app.touch;

import android.view.View;

import app.model4.Exchange2;

public interface StockPadListener {
	
	void onSymbolChanged(String code);
	
	void onOrderRequested(String code, Exchange2 exch);

	void onItemClicked(View view, String code);

}
