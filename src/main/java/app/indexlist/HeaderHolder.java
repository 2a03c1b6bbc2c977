/*
 * Holds the header row's views; IndexListAdapter.getHeaderView fills them and HeaderItem reads
 * them to show labels and color.
 */
package app.indexlist;

import android.widget.TextView;

import app.layout2.LayoutHelper;

public final class HeaderHolder
{

	public HeaderHolder(LayoutHelper layouthelper){
	}

	public HeaderHolder(android.support.v4.media.session.CommonHelpers source){
	}
    
	public TextView nameView;
	public TextView priceView;
	public TextView otherView;
	public Object separatorView;
}
