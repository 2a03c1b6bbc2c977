/*
 * Shows or hides the second and third price rows of a CancelOrderView and re-anchors its quantity
 * caption below the lowest shown price caption. Each row's caption and value change together, and
 * a null caption skips that row.
 */
package app.melbelio;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class VisibilityRunnable2 implements Runnable {
   public final CancelOrderView view;
   public final boolean showPrice2;
   public final boolean showPrice3;

   public VisibilityRunnable2(CancelOrderView view, boolean showPrice2, boolean showPrice3) {
      this.view = view;
      this.showPrice2 = showPrice2;
      this.showPrice3 = showPrice3;
   }

   @Override
   public void run() {
      // the quantity caption is placed below the lowest visible price caption
      int anchorId = this.view.views.price1Caption.getId();
      TextView price2Caption = this.view.views.price2Caption;
      int hidden = 8;
      if (price2Caption != null) {
         price2Caption.setVisibility(!this.showPrice2 ? 8 : 0);
         this.view.views.price2Value.setVisibility(!this.showPrice2 ? 8 : 0);
         if (this.showPrice2) {
            anchorId = this.view.views.price2Caption.getId();
         }
      }

      // Example: a stop-loss order shows both rows and anchors the quantity under price 3; a
      // trigger order shows row 2 only and anchors it under price 2; otherwise it sits under price
      // 1.
      TextView price3Caption = this.view.views.price3Caption;
      if (price3Caption != null) {
         price3Caption.setVisibility(!this.showPrice3 ? 8 : 0);
         this.view.views.price3Value.setVisibility(this.showPrice3 ? 0 : hidden);
         if (this.showPrice3) {
            anchorId = this.view.views.price3Caption.getId();
         }
      }

      TextView qtyCaption = this.view.views.qtyCaption;
      if (qtyCaption != null) {
         ((RelativeLayout.LayoutParams)qtyCaption.getLayoutParams()).addRule(RelativeLayout.BELOW, anchorId);
      }
   }
}
