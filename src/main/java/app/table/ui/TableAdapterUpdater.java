/*
 * Runnable that applies a table's adapter state. Kind 0 attaches the adapter to the list view and,
 * only when the refresh layout is enabled, gives that layout to the adapter. Any other kind
 * switches off the refresh layout's refreshing indicator.
 */
package app.table.ui;

import com.taltelin.mobilecore.customctrl.CustListView;
import com.taltelin.mobilecore.customctrl.CustSwipeRefreshLayout;
import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

public class TableAdapterUpdater implements Runnable {
	
	public final TableBaseView table;
	public final int kind;

	public TableAdapterUpdater(TableBaseView v, int flag) {
		kind = flag;
		table = v;
	}

	@Override
	public void run() {
		switch (kind) {
		
		case 0:
			if (table.views != null 
			&& table.views.listView != null 
			&& table.adapter != null) {
				((CustListView) table.views.listView).setAdapter(table.adapter);
				if (table.adapter != null &&
						((CustSwipeRefreshLayout) table.views.refreshLayout).isEnabled()) {
	
					table.adapter.swipeRefreshLayout = (CustSwipeRefreshLayout) table.views.refreshLayout;
				}
			}

			break;
		
		default:
			((CustSwipeRefreshLayout) table.views.refreshLayout).setRefreshing(false);
			break;
		}
	}
}
