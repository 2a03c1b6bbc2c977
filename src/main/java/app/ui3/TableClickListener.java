package app.ui3;

import android.view.View;

import app.task2.TaskRunnable;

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
		((CustListView) table.views.a).post(new TaskRunnable(this, 2));		
	}
}
