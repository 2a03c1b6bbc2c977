/*
 * One-shot global layout listener. On the first layout pass after it is registered, it removes
 * itself from the list view's tree observer and then positions the table's latest button, now that
 * the views have been laid out.
 */
package app.table.ui;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

public class TableLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final TableBaseView view;
	public TableLayoutListener(TableBaseView view) {
		this.view = view;
	}
	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		((CustListView) this.view.views.listView).getViewTreeObserver().removeOnGlobalLayoutListener(TableLayoutListener.this);
		this.view.positionLatestButton();
	}
}
