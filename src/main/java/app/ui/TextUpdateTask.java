package app.ui;

import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;

/**
 * Runnable that updates a TextView.
 *
 * Updates the text content first, then applies an optional style.
 * Runs only if the target is non-null.
 */
public class TextUpdateTask implements java.lang.Runnable {
	/** Target field to update. */
	public final TextView target;

	/** Text content to apply (null is shown as an empty string). */
	public final String    text;

	/** Style type to render the text with (None to skip styling). */
	public final StyleType style;

	/** Flag passed on to the style application. */
    public final boolean   animate;

    /**
     * Executes the UI update.
     *
     * Steps:
     * 1) set text (fallback to empty string if null)
     * 2) apply the specified style unless style == None
     */
    @Override
    public void run() {
		// A null target makes the task a no-op, so it is safe to post before the view exists.
		if (this.target != null) {
			// set text:
			String string = (this.text != null ? this.text : "");
			// Text goes first so the style is applied to the new content.
			this.target.setText(string) ;

			// set style:
			if (this.style != StyleType.None) {
				// The last argument is always false here.
				PriceColorizer.applyTextStyle(this.style, this.target, this.animate, false);
			}
		}
    }

    /**
     * Constructs a text update task.
     *
     * @param parent  owning layout (not used)
     * @param target  target TextView
     * @param text    text to display
     * @param style   style to apply; use StyleType.None to skip styling
     * @param animate flag passed on to the style application
     */
    public TextUpdateTask(ValueDisplayLayout parent, TextView target, String text, StyleType style, boolean animate) {
    	// The parent argument is not stored.
    	this.target = target;
		this.text    = text;
		this.style   = style;
		this.animate = animate;
    }

} // end class TextUpdateTask
