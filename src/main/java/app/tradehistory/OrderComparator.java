/*
 * Orders order-ID strings lexically. Descending puts later strings first, for example "B" before
 * "A", and any other SortOrder puts them in ascending order.
 */
package app.tradehistory;

import app.model4.SortOrder;

import java.util.Comparator;

public class OrderComparator implements Comparator {
    public final SortOrder order;

    public OrderComparator(TradeHistoryFragment fragment, SortOrder order) {
        this.order = order;
    }

    @Override
    public int compare(Object o1, Object o2) {
        String orderID1 = (String)o1;
        String orderID2 = (String)o2;
        int value = orderID2.compareTo(orderID1);
        int ret = this.order == SortOrder.Descending?1:-1;
        value *= ret;
        return value;
    }
}
