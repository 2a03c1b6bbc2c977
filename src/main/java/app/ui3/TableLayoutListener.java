/*
 * Runs once, after the table's list view next completes a layout: it unregisters itself from the
 * view tree observer first, so later layout passes do not call layoutRefreshButton again.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustTableBaseView;

public class TableLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final CustTableBaseView table;

	public TableLayoutListener(CustTableBaseView table) {
		super();
		this.table = table;
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		final ViewTreeObserver obs = ((CustListView) table.views.listView).getViewTreeObserver();
		obs.removeOnGlobalLayoutListener(this);
		table.layoutRefreshButton();
	}
}
