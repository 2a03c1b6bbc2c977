/*
 * Holds a profile row's caption, value, value pair and separator views; every mode leaves them
 * null until the adapter binds them.
 */
package app.settings2;

import android.view.View;
import android.widget.TextView;

public final class RowViews2 {
	public View separatorView;
	public TextView valueSecondary;
	public TextView valuePrimary;
	public TextView value;
	public TextView caption;

	public RowViews2(int mode) {
		if (mode != 1) {
			separatorView = null;
			valueSecondary = null;
			valuePrimary = null;
			value = null;
			caption = null;
		}
	}
}
