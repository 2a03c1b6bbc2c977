/*
 * Waits for a TicketFragment's root view to be laid out with a non-zero size, then unregisters
 * itself and calls resizeQueueViews once. Callbacks that arrive before that point return early and
 * leave the listener registered for the next layout pass.
 */
package app.ticket;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class LayoutWaitListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TicketFragment owner;

    @Override
    @SuppressLint({"NewApi"})
    public void onGlobalLayout() {
        TicketFragment tf = this.owner;
        int pos = TicketFragment.DEFAULT_MODE;
        // With no fragment view yet, nothing can be measured, so the listener waits for a later
        // callback.
        if ((ViewGroup) owner.getView() == null) {
            return;
        }
        int rootWidth = ((ViewGroup) owner.getView()).getMeasuredWidth();
        int rootHeight = ((ViewGroup) owner.getView()).getMeasuredHeight();
        // A width or height of 0 means layout has not produced a size, so sizing is deferred.
        if (rootWidth <= 0 || rootHeight <= 0) {
            return;
        }
        ViewTreeObserver observer = ((ViewGroup) owner.getView()).getViewTreeObserver();
        // Removal happens only on a live observer, which ensures later layout passes do not resize
        // again.
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
        owner.resizeQueueViews();
    }

    public LayoutWaitListener(TicketFragment o) {
        owner = o;
    }
}
