/*
 * Listener told which row of an order queue view changed.
 */
package app.orderqueue.rows;

import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

public interface OrderQueueCallback {
    public void onQueueItemChanged(UCOrderQueueView view, int row);
}
