/*
 * Runnable that sets a label's text and, when a style mode and a value are both given, styles the
 * label through PriceColorizer.
 */
package app.workspace;

import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;

public class TextUpdateTask implements Runnable {	
	public final WorkspaceFragment controller;
	public final TextView label;
	public final String text;
	public final StyleType mode;
	public final Object value;
	public final boolean animate;

	public TextUpdateTask(WorkspaceFragment controller, TextView label, String text, StyleType mode, Object value, boolean animate) {
		this.controller = controller;
		this.label = label;
		this.text = text;
		this.mode = mode;
		this.value = value;
		this.animate = animate;
	}
	
	@Override
	public void run() {
		if (this.label != null) {
			// A null text clears the label rather than leaving the old text in place.
			this.label.setText((this.text != null) ? this.text : "");
			if ((this.mode != StyleType.None) && (this.value != null)) {
				PriceColorizer.applyTextStyle(this.mode, this.label, this.value, this.animate);
			}
		}		
	}
	
}
