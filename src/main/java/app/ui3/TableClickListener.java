package app.ui3;

import android.view.View;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;

/**
 * The action is posted to the list view, so it runs after the click has been handled.
 */
public class TableClickListener implements View.OnClickListener {
	public final CustTableBaseView table;

	public TableClickListener(CustTableBaseView table) { this.table = table; }

	@Override
	public void onClick(View view) {
		// The latest button takes the list back to its first row.
		((CustListView) table.views.listView).post(() -> ((CustListView) table.views.listView).smoothScrollToPosition(0));		
	}
}
