/*
 * Handles two kinds of click on a target fixed at construction. Kind 0 moves a row holder to its
 * next sort column and reports the change. Any other kind shows the ticket fragment's tabbed panel
 * with news text in the current language, then hides the keyboard on a later pass of the root
 * view.
 */
package app.equity;

import android.view.View;
import android.view.ViewGroup;

import app.model4.AppDataKey;

import app.order.view.TicketEquityFragment;

public final class RowClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public RowClickListener(Object obj, int k) {
        super();

        this.kind = k;
        this.target = obj;
    }

    @Override
    public final void onClick(View v) {
        Object obj = this.target;
        int kind = this.kind;

        if (kind != 0) {
            TicketEquityFragment fragment = (TicketEquityFragment) obj;

            // Nothing happens without a panel, or when the news cache has no strings.
            if ((fragment.tabbedPanel != null) && fragment.serverUrls.newsCache.hasStrings()) {
                fragment.tabbedPanel.setPayload(fragment.serverUrls.newsCache.getString(fragment.appSettings.language));
                fragment.showOverlay(fragment.tabbedPanel, true);
                ((ViewGroup) fragment.viewHolder.rootView).post(() -> fragment.hideKeyboard((ViewGroup) fragment.viewHolder.rootView));
            }

            return;
        }

        // Switch to the next sort column and report it
        RowHolder holder = (RowHolder) obj;
        // The new key comes from nextValue over the row's sort options and the current column; it
        // is stored before the notify call, so the row already holds the new column when the
        // action is reported.
        AppDataKey dk = holder.nextValue(holder.sortOptions, holder.sortColumn);
        dk = holder.sortColumn = dk;
        holder.notifyCellAction(v, dk, Integer.MIN_VALUE);
    }
}
