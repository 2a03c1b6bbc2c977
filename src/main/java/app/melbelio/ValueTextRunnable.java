/*
 * Writes the status text into the MelbeLioFragment's status label and colors it by the order
 * status and the order's buy or sell side; a null label means nothing happens. It touches views,
 * so it must run on the UI thread.
 */
package app.melbelio;

import android.widget.TextView;

import app.account.Order;
import app.fields.PriceColorizer;
import app.model4.OrderStatus;

public class ValueTextRunnable implements Runnable {
   public final MelbeLioFragment fragment;
   public final String text;
   public final OrderStatus status;
   public final Order order;

   public ValueTextRunnable(MelbeLioFragment fragment, String text, OrderStatus status, Order order) {
      this.fragment = fragment;
      this.text = text;
      this.status = status;
      this.order = order;
   }

   @Override
   public void run() {
      TextView statusValue = this.fragment.viewHolder2.statusValue;
      if (statusValue != null) {
         statusValue.setText(this.text);
         PriceColorizer.applyOrderStatusColor(this.status, this.fragment.viewHolder2.statusValue, this.order.bsType, false);
      }
   }
}
