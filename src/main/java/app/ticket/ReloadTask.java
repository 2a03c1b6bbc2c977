/*
 * Dismisses a TicketFragment's popover if one exists, then opens the owner's dialog as a popover.
 * The start and end values come from construction and are passed with Alignment.None and two true
 * options.
 */
package app.ticket;

import app.dialog.Alignment;

public class ReloadTask implements Runnable {
    public final TicketFragment owner;
    public final int start;
    public final int end;

    @Override
    public void run() {
        TicketFragment tf = this.owner;
        int pos = TicketFragment.DEFAULT_MODE;
        if (tf.popover != null) tf.popover.dismissIfShown();
        owner.openPopoverFragment(owner.dialog, null, start, end, Alignment.None, true, true);
    }

    public ReloadTask(TicketFragment fragment, int rangeStart, int rangeEnd) {
        owner = fragment; start = rangeStart; end = rangeEnd;
    }
}
