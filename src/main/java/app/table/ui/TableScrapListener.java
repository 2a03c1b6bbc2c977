/*
 * Recycler listener whose constructor keeps nothing and whose scrap-heap callback takes no action.
 */
package app.table.ui;

import android.view.View;
import android.widget.AbsListView;

import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

public class TableScrapListener implements AbsListView.RecyclerListener {
	
	public TableScrapListener(TableBaseView table) {
	}
	
	@Override
	public void onMovedToScrapHeap(View view) {
	}
}
