/*
 * Syncs a TicketFragment's swipe-to-refresh control and busy flag when run. It enables the control
 * per canRefresh and sets its spinner to the captured refreshing value.
 */
package app.ticket;

import app.chart3.StateUpdater;
import app.fields.AppUtils;

public class RefreshTask implements Runnable {
    public final TicketFragment owner;

    public final boolean refreshing;

    public final boolean flag;

    @Override
    public void run() {
        TicketFragment tf = this.owner;
        if (owner.views.swipeRefresh != null) {
            owner.views.swipeRefresh.setEnabled(owner.canRefresh());
            owner.views.swipeRefresh.setRefreshing(refreshing);
        }
        // The captured flag is stored in owner.busy, and the same value is passed to StateUpdater
        // kind 3, which is posted to the UI thread.
        boolean val = owner.busy = flag;
        AppUtils.runOnUiThread(new StateUpdater(owner, val, 3), owner.activity);
    }

    public RefreshTask(TicketFragment o, boolean b, boolean b1) {
        owner = o; refreshing = b; flag = b1;
    }
}
