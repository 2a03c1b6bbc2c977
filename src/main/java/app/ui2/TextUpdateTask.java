/*
 * Sets one TextView's text when run on the UI thread. Unless the style is None, it then applies
 * that price style with the stored animation flag.
 */
package app.ui2;

import android.support.v4.media.SharedHelpers;
import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;

public class TextUpdateTask implements Runnable {

	public final TableCellHelper owner;
	public final Boolean animate;
	public final StyleType style;

	public TextUpdateTask(TableCellHelper owner, TextView textView, String text, StyleType style, Boolean animate) {
		this.owner = owner;
		this.textView = textView;
		this.text = text;
		this.style = style;
		this.animate = animate;
	}

	@Override
	public void run() {
		// A null view makes the whole task do nothing.
		TextView textView = this.textView;
		if (textView != null) {
			String text0 = this.text;
			// Text that SharedHelpers.isEmpty accepts is shown as an empty string instead.
			if (SharedHelpers.isEmpty(text0) == true) {
				text0 = "";
			}
			textView.setText(text0);
			// TableCellHelper.showText always passes StyleType.None, so its texts skip this step.
			if (this.style != StyleType.None) {
				PriceColorizer.applyTextStyle(this.style, this.textView, animate, false);
			}
		}
	}

	public final String text;
	public final TextView textView;

}
