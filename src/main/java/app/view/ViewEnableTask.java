/*
 * Runnable whose kind selects which fragment's view or table state to update. Kind 0 shows or
 * hides the chart web view. Kinds 1 and 2 refresh the futures-options or index table, store the
 * overlay flag, and post a StateUpdater of kind 3 with the same value. Other kinds swap the
 * watchlist table against its hint layout. target is cast per kind.
 */
package app.view;

import android.view.View;
import android.webkit.WebView;

import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import app.chart3.StateUpdater;
import app.fields.AppUtils;
import app.index.IndexFragment;
import app.order.list.WatchlistFragment;
import app.quote.list.FuturesOptionsFragment;
import app.workspace.WorkspaceFragment;

public final class ViewEnableTask implements Runnable {
    public final int kind;
    public final boolean visible;
    public final Object target;

    public ViewEnableTask(WorkspaceFragment workspace, boolean visible, int kind) {
        this.kind = kind;
        this.visible = visible;
        this.target = workspace;
    }

    @Override
    public final void run() {
        // i starts at 0 (VISIBLE). Kind 0 changes it to 4 (INVISIBLE) only when hiding, and the
        // default kind uses it unchanged as the hint's visible value.
        int i = 0;
        switch (this.kind) {
            case 0:
                StockChartFragment page = (StockChartFragment) this.target;
                boolean visible = this.visible;
                WebView webView = page.viewHolder14.webView;
                if (webView != null) {
                    if (!visible) {
                        i = 4;
                    }
                    webView.setVisibility(i);
                    return;
                }
                return;
            case 1:
                FuturesOptionsFragment page2 = (FuturesOptionsFragment) this.target;
                boolean visible2 = this.visible;
                page2.tableView.refreshList();
                // The flag is stored on the fragment before the StateUpdater is posted with the
                // same value.
                page2.overlayVisible = visible2;
                AppUtils.runOnUiThread(new StateUpdater(page2, visible2, 3), page2.activity);
                return;
            case 2:
                IndexFragment page3 = (IndexFragment) this.target;
                boolean visible3 = this.visible;
                TableBaseView tableView = page3.tableView;
                if (tableView != null) {
                    // The table model is replaced with the current configuration only while the
                    // table view exists.
                    page3.tableAdapter.setTableModel(page3.currentConfig());
                }
                page3.overlayVisible = visible3;
                AppUtils.runOnUiThread(new StateUpdater(page3, visible3, 3), page3.activity);
                return;
            default:
                WatchlistFragment page4 = (WatchlistFragment) this.target;
                boolean visible4 = this.visible;
                View contentView = page4.tableView;
                if (contentView != null) {
                    // Table and hint take opposite states: visible4=true shows the table and hides
                    // the hint (4); false does the reverse.
                    contentView.setVisibility(visible4 ? 0 : 4);
                }
                View emptyView = page4.views.hintLayout;
                if (emptyView != null) {
                    emptyView.setVisibility(visible4 ? 4 : i);
                    return;
                }
                return;
        }
    }
}
