/*
 * Carries a row's text size, title style and background color to the UI thread and applies them
 * when run. Sizes are in pixels, the title takes the given style while the value label always
 * takes StyleVal, and text size and background are set only on views the controller's holder
 * actually has.
 */
package app.rightsub;

import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;
import android.util.TypedValue;

public class ApplyStyleTask implements Runnable {

	public final TicketRowController row;
	public final float textSize;
	public final StyleType style;
	public final int color;

	
	@Override
	public void run() {
		if ((TextView) this.row.holder.title != null)
		((TextView) this.row.holder.title).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		PriceColorizer.resetStyle(this.style, (TextView) this.row.holder.title);
		if ((TextView) this.row.holder.value != null)
		((TextView) this.row.holder.value).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		PriceColorizer.resetStyle(StyleType.StyleVal, (TextView) this.row.holder.value);
		if ((ViewGroup) this.row.holder.root != null)
		((ViewGroup) this.row.holder.root).setBackgroundColor(this.color);
	}

	public ApplyStyleTask(TicketRowController controller, float textSize,
		final StyleType style, final int color) {
		row = controller;
	    this.textSize = textSize;
		this.style = style;				
		this.color = color;
	}
}
