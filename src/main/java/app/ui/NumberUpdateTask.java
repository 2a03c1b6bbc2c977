package app.ui;

import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;

/**
 * Runnable for updating a numeric display field.
 * Applies text and, if a number and a style are provided, the style
 * based on that number.
 */
public class NumberUpdateTask implements java.lang.Runnable {
	/**
	 * All fields are final, so the values are fixed when the task is posted.
	 */
	public final TextView target;
	public final String   text;
	public final StyleType style;
	public final Number number;
	public final boolean  animate;

	/**
	 * Constructs a new numeric display task.
	 *
	 * @param parent  owning {@link ValueDisplayLayout} (not used)
	 * @param target  target {@link TextView}
	 * @param text    string representation of the number
	 * @param style   style rule for PriceColorizer (can be {@link StyleType#None})
	 * @param number  numeric value passed to the style application
	 * @param animate flag passed on to the style application
	 */
	public NumberUpdateTask(ValueDisplayLayout parent, TextView target, String text, StyleType style, Number number, boolean animate) {
		// parent is not stored.
		this.target = target;
		this.text   = text;
		this.style  = style;
		this.number = number;
		this.animate = animate;
	}

	/**
	 * Applies the given text and style (if applicable).
	 */
	@Override
	public void run() {
		if (this.target != null) {
			// Null text shows as empty rather than the word null.
			String string = (this.text != null ? this.text : "");
			this.target.setText(string) ;
			
			// Styling needs both a style and a number; without a number only the text changes.
			if (this.style != StyleType.None && this.number != null) {
				// Unlike TextUpdateTask, the number drives the style.
				PriceColorizer.applyTextStyle(this.style, this.target, this.number, this.animate);
			}
		}
	}

} // end class NumberUpdateTask
