package app.table.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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

	/** CustTableBaseView's own views: the pinned header, its current row, the latest button and the footers. */
	public Object headerLayout;
	public Object currentView;
	public Object latestButton;
	public Object footerDummy;
	public Object footerView;
	public Object progressBar;

	public TableViews() {
	}

	public TableViews(Object dispatcher) {
	}
}
