package app.table.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.touch.ClickDispatcher;

/**
 * Holds the table's views; floatingButton, listView and refreshLayout are Objects and are cast at
 * each use.
 */
public class TableViews {
	public RelativeLayout root;
	public Object floatingButton;
	public Object topButton;
	public ViewGroup header;
	public ViewGroup footer;
	public View emptyView;
	public Object listView;
	public Object refreshLayout;

	public TableViews() {
	}

	public TableViews(ClickDispatcher dispatcher) {
	}
}
