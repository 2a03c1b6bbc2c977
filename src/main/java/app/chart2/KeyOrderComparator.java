/*
 * Comparator with two modes set by kind. Kind 0 orders Map.Entry objects by ascending Integer key.
 * Any other kind treats both arguments as order keys and fetches each order from the owning
 * OrderBookView's data model with its futures and stock-options flags. Those orders are sorted
 * with the latest input time first, and ties are broken by descending key.
 */
package app.chart2;

import android.view.View;

import app.account.Order;
import app.portfolio.OrderBookView;

import java.util.Comparator;
import java.util.Map;

public class KeyOrderComparator implements Comparator
{
  public final int kind;
  public final Object owner;

  /**
   * parent must be an OrderBookView for any kind but 0; kind 0 never reads owner.
   */
  public KeyOrderComparator(View parent, int kind)
  {
    super();
    this.kind = kind;
    owner = parent;
  }

  public int compare(Object o1, Object o2)
  {
    int comparison = 0;
    switch (kind)
    {
      case 0:
        Map.Entry entry1 = (Map.Entry)o1;
        Map.Entry entry2 = (Map.Entry)o2;
        comparison = ((Integer) entry1.getKey()).compareTo((Integer) entry2.getKey());
        break;
      default:
        String orderKey1 = (String)o1;
        String orderKey2 = (String)o2;

        Order order1 = ((OrderBookView)owner).dataModel.getOrder(orderKey1, true, ((OrderBookView)owner).futuresMode, ((OrderBookView)owner).stockOptionsMode);
        Order order2 = ((OrderBookView)owner).dataModel.getOrder(orderKey2, true, ((OrderBookView)owner).futuresMode, ((OrderBookView)owner).stockOptionsMode);

        // Putting order2 before order1 reverses the natural order, so the sort runs newest first.
        int timeCompare = order2.inputTime.compareTo(order1.inputTime);
        if (timeCompare == 0) {
          comparison = order2.key.compareTo(order1.key);
        } else {
          comparison = timeCompare;
        }
        break;
    }

    return comparison;
  }
}
