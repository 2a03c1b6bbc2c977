/*
 * Callbacks a RowController sends to its owner: horizontal scrolls, cell clicks by view id and
 * position, and background resets.
 */
package app.table;

import com.taltelin.mobilecore.customctrl.CustHorizontalScrollView;

public interface TableAdapterListener {
    public void onScrollChanged(CustHorizontalScrollView scrollView);

    public void onRowClick(int id, int position);

    public void resetOtherRows(int position);
}
