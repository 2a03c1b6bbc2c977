/*
 * Plain holder for the text-area page's views; both constructors ignore their arguments, leaving
 * every field null.
 */
package app.ui2;

import android.widget.TextView;

public class TextAreaViewHolder {
	public TextAreaViewHolder(Object event) {
	}

	public TextAreaViewHolder(Object event, Object extra) {
	}

	public Object contentView;
	public Object backButton;
	public Object titleTopImage;
	public TextView titleView;
	public Object titleBar;
}
