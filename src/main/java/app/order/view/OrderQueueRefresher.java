package app.order.view;

import com.taltelin.mobilecore.tcworkspace.info.quote.OrderQueueView;

/**
 * Sets the queue mode on the queue view and refreshes it with the stored count; does nothing when
 * the queue view is null.
 */
public final class OrderQueueRefresher implements Runnable {
    public final boolean flag;
    public final int index;
    public final int count;
    public final TicketEquityFragment owner;
    
    public OrderQueueRefresher(TicketEquityFragment ticketEquityFragment, int i, boolean z, int i2) {
        this.owner = ticketEquityFragment;
        this.index = i;
        this.flag = z;
        this.count = i2;
    }

    @Override
    public final void run() {
        TicketEquityFragment ticketEquityFragment = this.owner;
        int i = this.index;
        boolean z = this.flag;
        int i2 = this.count;
        OrderQueueView orderQueueView = ticketEquityFragment.viewHolder3.queueView;
        if (orderQueueView == null) {
            return;
        }
        orderQueueView.setQueueMode(i, z, true);
        OrderPagerHolder orderPagerHolder = ticketEquityFragment.viewHolder3;
        orderPagerHolder.compositeCtrl.setChildHeight(orderPagerHolder.queueView, i2);
    }
}
