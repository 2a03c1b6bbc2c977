package app.view;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import app.caldalio.GroupedListAdapter;
import app.tlog.TLogFragment;

/**
 * Runnable whose kind selects the work. Kind 0 sets the stock chart's market label, kind 1 sets
 * the TLog market view, and other kinds replace a grouped adapter's rows. target and value are
 * cast per kind, so they must match the kind or the cast throws.
 */
public final class ListVisibilityTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;
    public final boolean visible;

    public ListVisibilityTask(Object target, Object value, boolean visible, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.visible = visible;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int i = 8;
        switch (kind) {
            case 0:
                StockChartFragment page = (StockChartFragment) this.target;
                String value = (String) this.value;
                boolean visible = this.visible;
                PageViews views = page.viewHolder14;
                // Kind 0 also guards against a missing view holder, which kind 1 does not.
                if (views != null) {
                    TextView subtitle = views.marketLabel;
                    if (subtitle != null) {
                        subtitle.setText(value);
                        // Hidden uses 8 (GONE), so the label gives up its layout space rather than
                        // leaving a gap.
                        page.viewHolder14.marketLabel.setVisibility(visible ? 0 : 8);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                TLogFragment page2 = (TLogFragment) this.target;
                String value2 = (String) this.value;
                boolean visible2 = this.visible;
                TextView noteView = page2.views.market;
                if (noteView != null) {
                    noteView.setText(value2);
                    page2.views.market.setVisibility(visible2 ? 0 : 8);
                    return;
                }
                return;
            default:
                GroupedListAdapter page3 = (GroupedListAdapter) this.target;
                ArrayList list = (ArrayList) this.value;
                // Rows are cleared first, so a null or empty list leaves the adapter with no rows.
                page3.groupedRows.clear();
                if (list != null && list.size() > 0) {
                    page3.groupedRows.addAll(list);
                }
                // Total row count over all groups
                page3.rowCount = 0;
                // Every group must be an ArrayList. For example, groups of sizes 2 and 3 give
                // rowCount 5.
                Iterator it = page3.groupedRows.iterator();
                while (it.hasNext()) {
                    page3.rowCount += ((ArrayList) it.next()).size();
                }
                // Notification comes after rowCount is updated, so the adapter reports the new
                // total.
                page3.notifyDataSetChanged();
                return;
        }
    }
}
