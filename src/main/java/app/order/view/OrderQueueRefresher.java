package app.order.view;

import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

/**
 * Applies a stored queue mode and price visibility to the owner's order queue view, then sets that
 * view's height inside its composite control. The task does nothing when the queue view is
 * missing. The constructor stores mode, price visibility and height in the fields index, flag and
 * count.
 */
public final class OrderQueueRefresher implements Runnable {
    public final boolean flag;
    public final int index;
    public final int count;
    public final TicketEquityFragment owner;
    
    public OrderQueueRefresher(TicketEquityFragment ticketEquityFragment, int mode, boolean priceVisible, int height) {
        this.owner = ticketEquityFragment;
        this.index = mode;
        this.flag = priceVisible;
        this.count = height;
    }

    @Override
    public final void run() {
        TicketEquityFragment ticketEquityFragment = this.owner;
        int mode = this.index;
        boolean priceVisible = this.flag;
        int height = this.count;
        OrderQueueView orderQueueView = ticketEquityFragment.viewHolder3.queueView;
        if (orderQueueView == null) {
            return;
        }
        // The mode is set before the height, so the height applies to the view in its new mode.
        orderQueueView.setQueueMode(mode, priceVisible, true);
        OrderPagerHolder orderPagerHolder = ticketEquityFragment.viewHolder3;
        orderPagerHolder.compositeCtrl.setChildHeight(orderPagerHolder.queueView, height);
    }
}
