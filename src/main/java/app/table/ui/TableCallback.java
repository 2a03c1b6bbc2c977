/*
 * Events a table reports to its screen: item selection, cell actions carrying a row and a column
 * key, retry, loading more rows, and swipes.
 */
package app.table.ui;

import android.view.View;

import app.model4.AppDataKey;
import app.model4.SortOrder;

public interface TableCallback {
	
	public void onItemSelected(View view, AppDataKey group, int position, SortOrder child);

	public void onItemAction(View source, 
							 int type, 
							 int row, 
							 AppDataKey column, 
							 int extra);

	public void onRetry();

	public void onLoadMore();

	public void onItemSwipe(View sourceview, int direction, int value);
}
