/*
 * Runnable that performs one of two UI updates chosen by kind, with its three Object fields cast
 * to match. Kind 0 replaces an OrderListAdapter's order and quote lists and schedules a redraw.
 * Any other kind recolours an OrderDetailsFragment's note text from an OrderStatus and an Order.
 */
package app.order.ui;

import java.util.ArrayList;

import app.account.Order;
import app.fields.PriceColorizer;
import app.model4.OrderStatus;
import app.order.view2.OrderDetailsFragment;

public final class ListUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * For kind 0 this is an ArrayList or null; otherwise it is the OrderStatus to show.
     */
    public final Object firstList;
    /**
     * For kind 0 this is an ArrayList or null; otherwise it is the Order whose smf value is passed
     * to the colouring.
     */
    public final Object secondList;

    public ListUpdateTask(final Object target, final Object list1, final Object list2, final int kind) {
        this.kind = kind;
        this.target = target;
        this.firstList = list1;
        this.secondList = list2;
    }

    @Override
    public final void run() {
        switch (kind) {

            case 0: {
                final OrderListAdapter adapter = (OrderListAdapter) target;
                final ArrayList list1 = (ArrayList) firstList;
                final ArrayList list2 = (ArrayList) secondList;
                // ✅ Clear
                adapter.primaryItems.clear();
                // Both lists are cleared first, so a null or empty argument leaves that list empty
                // instead of keeping the previous rows.
                adapter.secondaryItems.clear();

                // ✅ Add list1
                if (list1 != null && list1.size() > 0) {
                    adapter.primaryItems.addAll(list1);
                }

                // ✅ Add list2
                if (list2 != null && list2.size() > 0) {
                    adapter.secondaryItems.addAll(list2);
                }

                // ✅ Refresh
                adapter.postDeferredRefresh();
                return;
            }

            default: {
                // ===== Update status label =====
                final OrderDetailsFragment fragment = (OrderDetailsFragment) target;
                PriceColorizer.applyOrderStatusColor(
                    (OrderStatus) firstList, fragment.views.noteText, ((Order) secondList).smf, false
                );
                return;
            }
        }
    }
}
