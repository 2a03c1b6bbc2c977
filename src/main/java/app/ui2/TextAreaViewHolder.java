package app.ui2;

import android.widget.TextView;

import app.ids.ClickDispatcher;
import app.task2.ClickAdapter;
import app.views.ViewTag;
import app.widget.WidgetTag;

/**
 * Holds the views of the text area screen; every constructor ignores its argument.
 */
public class TextAreaViewHolder {
	public TextAreaViewHolder(ClickAdapter event) {
	}

	public TextAreaViewHolder(ViewTag event) {
	}

	public TextAreaViewHolder(ClickDispatcher event) {
	}

	public TextAreaViewHolder(ClickDispatcher event, android.support.v4.media.a_2 extra) {
	}

	public TextAreaViewHolder(WidgetTag event) {
	}

	public Object contentView;
	public Object backButton;
	public Object titleTopImage;
	public TextView titleView;
	public Object titleBar;
}
