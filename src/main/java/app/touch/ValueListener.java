/*
 * Callbacks for quantity text changes and item ids being selected or changed.
 */
package app.touch;

public interface ValueListener {
	
	void onQtyTextChanged(String text);
	
	void onIdSelected(long itemId);
	
	void onIdChanged(long itemId);

}
