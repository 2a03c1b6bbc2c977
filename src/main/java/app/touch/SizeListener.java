/*
 * Callback receiving a selected item's index with an integer value.
 */
package app.touch;

public interface SizeListener {
	
	void onItemSelected(int index, int value);

}
