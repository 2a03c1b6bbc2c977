/*
 * Sets a label's text and color on the UI thread, with the target and the meaning of kind and
 * value chosen by mode. Mode 0 fills CancelOrderView's status label and colors it by the
 * OrderStatus in kind and the side of the Order in value. Every other mode fills a
 * HoldingHeaderHolder label and, unless kind is StyleDef, applies the StyleType in kind with value
 * as a Number. A null label skips both steps.
 */
package app.melbelio;

import android.widget.TextView;

import app.account.Order;
import app.milavan.HoldingHeaderHolder;
import app.fields.PriceColorizer;
import app.fields.StyleType;
import app.model4.OrderStatus;

public class LabelUpdateRunnable implements Runnable {
   public final int mode;
   public final Object target;
   public final String text;
   public final Object kind;
   public final Object value;

   public LabelUpdateRunnable(Object target, String text, Enum kind, Object value, int mode) {
      this.mode = mode;
      this.target = target;
      this.text = text;
      this.kind = kind;
      this.value = value;
   }

   @Override
   public void run() {
      switch (this.mode) {
         case 0:
            TextView statusValue = ((CancelOrderView)this.target).views.statusValue;
            if (statusValue != null) {
               statusValue.setText(this.text);
               PriceColorizer.applyOrderStatusColor((OrderStatus)this.kind, ((CancelOrderView)this.target).views.statusValue, ((Order)this.value).bsType, false);
            }
            break;
         default:
            TextView label = ((HoldingHeaderHolder)this.target).viewHolder.label;
            if (label != null) {
               label.setText(this.text);
               StyleType style = (StyleType)this.kind;
               if (style != StyleType.StyleDef) {
                  PriceColorizer.applyTextStyle(style, ((HoldingHeaderHolder)this.target).viewHolder.label, (Number)this.value, false);
               }
            }
      }
   }
}
