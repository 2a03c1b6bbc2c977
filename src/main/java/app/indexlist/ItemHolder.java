/*
 * Holds one row's button, four labels and separator, filled by IndexListAdapter.getRowView.
 */
package app.indexlist;

import android.widget.TextView;


public class ItemHolder {

	public ItemHolder(Object clickhandler) {
	}

	public ItemHolder() {
	}

	public TextView textView;
	public TextView firstView;
	public TextView secondView;
	public TextView thirdView;
	public TextView fourthView;
	public Object separatorView;
}
