/*
 * Paints one stock-search row: its three separators get the background color, its symbol and
 * market labels the text color, and its two name labels the secondary color. It is handed to the
 * UI-thread runner and skips any view the row lacks.
 */
package app.stocksearch;

import android.view.View;
import android.widget.TextView;

public class RowColorUpdater implements Runnable {

	public final RowHolder holder;

	/**
	 * Arguments map by position, not by name: separatorColor becomes backgroundColor, subTextColor
	 * becomes textColor, and mainTextColor becomes secondaryTextColor.
	 */
	public RowColorUpdater(RowHolder holder, int separatorColor, int subTextColor, int mainTextColor) {
		this.holder = holder;
		this.backgroundColor = separatorColor;
		this.textColor = subTextColor;
		this.secondaryTextColor = mainTextColor;
	}

	@Override
	public void run() {
		if (holder.views == null) {
			return;
		}
		{
			View view = (View) holder.views.sepH;
			if (view != null) {
				view.setBackgroundColor(backgroundColor);
			}
		}
		{
			View view = (View) holder.views.sepV;
			if (view != null) {
				view.setBackgroundColor(backgroundColor);
			}
		}
		{
			View view = (View) holder.views.sepV2;
			if (view != null) {
				view.setBackgroundColor(backgroundColor);
			}
		}
		TextView label;
		label = (TextView) holder.views.symbol;
		if (label != null) {
			label.setTextColor(textColor);
		}
		label = (TextView) holder.views.market;
		if (label != null) {
			label.setTextColor(textColor);
		}
		label = (TextView) holder.views.nameEn;
		if (label != null) {
			label.setTextColor(secondaryTextColor);
		}
		label = (TextView) holder.views.nameLocal;
		if (label != null) {
			label.setTextColor(secondaryTextColor);
		}
	}

	public final int textColor;
	public final int secondaryTextColor;
	public final int backgroundColor;
}
