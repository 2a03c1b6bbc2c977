/*
 * Wraps a table view so that LayoutRunnable kind 0 can rebind one of its rows.
 */
package app.ui2;

import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

public class TableHolder {
    public final TCTableBaseView table;

    public TableHolder(TCTableBaseView table) {
        this.table = table;
    }
}
