package app.dispatch;

import android.view.ViewGroup;

/**
 * Holds the cell view that TableViewController inflates.
 */
public class ViewSlot {
	public ViewGroup view;

	/** The argument is not used. */
	public ViewSlot(int unused) {
	}
}
