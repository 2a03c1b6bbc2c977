/*
 * Callback interface whose one method is handed the PopoverFragment being reported.
 */
package app.dialog;

public interface StateListener {
	void onStateChange(PopoverFragment state);
}
